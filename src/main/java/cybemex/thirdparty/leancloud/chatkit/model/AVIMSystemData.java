package cybemex.thirdparty.leancloud.chatkit.model;

import com.mirezo.action.Keepable;

/**
 * The system message carried in a push or deep link's "message" parameter, as
 * {"type":"app_goto","value":{"url":...}}.
 */
public class AVIMSystemData implements Keepable {

    public static final String TYPE_APP_GOTO = "app_goto";

    public String type;
    public Value value;

    public boolean isAppGoto() {
        return TYPE_APP_GOTO.equals(type) && value != null;
    }

    public static class Value implements Keepable {
        public String url;
    }
}
