/*
 * Carries a system message's content, title and duration, with show_type defaulting to toast.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class GlobalServerActionSystemMsg implements Keepable {

    public static final String TYPE = "system_msg";

    public String content = ""; //展示文案
    public String show_type = "toast";
    public String title = "";
    public int duration = 0;
}
