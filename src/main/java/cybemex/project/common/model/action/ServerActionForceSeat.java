package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * 同意 拒绝 通用响应
 */

public class ServerActionForceSeat extends ServerActionUpSeat implements Keepable {
}
