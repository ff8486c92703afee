/*
 * Describes a popup event with level, tag and callback URL; needCallback is an int flag defaulting
 * to 0.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class PopData implements Keepable {

    public String event_id;
    public int popup_level;
    public String tag;
    public int needCallback = 0;
    public String callback_url;

}
