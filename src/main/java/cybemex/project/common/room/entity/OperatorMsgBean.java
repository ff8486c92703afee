package cybemex.project.common.room.entity;

import com.mirezo.action.Keepable;

/**
 * A warning the room's operators send to the room, shown as a dialog.
 */
public class OperatorMsgBean implements Keepable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
