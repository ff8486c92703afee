/*
 * One fans-rank entry with user id, like, score and time, where the name and image sit in a nested
 * Info.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class VoiceFansRankBean implements Serializable, Keepable {

    public String user_id;
    public int like;
    public int score;
    public int time;
    /**
     * Created eagerly so toString can read ui.name directly, unless ui is later set to null.
     */
    public Info ui = new Info();

    @Override
    public String toString() {
        // Score is not printed.
        return "VoicePopularBean{" +
                "user_id='" + user_id + '\'' +
                ", name='" + ui.name + '\'' +
                ", image='" + ui.image + '\'' +
                ", like='" + like + '\'' +
                ", time=" + time +
                '}';
    }

    public static class Info implements Serializable, Keepable {
        public String name;
        public String image;
    }

}
