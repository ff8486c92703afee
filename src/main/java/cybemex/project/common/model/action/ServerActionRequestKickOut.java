package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

// SKELETON
public class ServerActionRequestKickOut implements Keepable {
}
