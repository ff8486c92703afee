/*
 * Carries the user id, seat position and EnterRoomResult call-in state of a call-in response.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * 同意 拒绝 通用响应
 */

public class ServerActionAcceptCallIn implements Keepable {

    public String user_id;
    public int position;
    public EnterRoomResult.CallInState callin_state;
}
