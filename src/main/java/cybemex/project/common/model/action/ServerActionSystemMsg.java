package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A system notice: type "text" goes into the chat, "toast" is shown briefly, "dialog"
 * is shown for duration ms.
 */
public class ServerActionSystemMsg implements Keepable {

    public String type;
    public String content;
    public int duration;
}
