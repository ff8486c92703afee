package cybemex.project.common.room.entity;

import com.mirezo.action.Keepable;

// SKELETON
public class OperatorMsgBean implements Keepable {
}
