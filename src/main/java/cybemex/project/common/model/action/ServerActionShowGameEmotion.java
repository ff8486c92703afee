package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A small game played at this seat (dice, coins ...): mark names the game, data its result.
 */
public class ServerActionShowGameEmotion extends ServerActionContainsPosition implements Keepable {

    public String mark;
    public String group_image;
    public int duration;
    public ShowGameEmotionData data;

    public static class ShowGameEmotionData implements Keepable {
        public int code;
        public String msg;
        public String res;
        public String sound;
        public int repeat_time;
        public int stay_time;
    }
}
