/*
 * A popularity entry that keeps its score as a string, and whose natural order puts higher scores
 * first. compareTo parses both scores as ints and negates their difference. If either score fails
 * to parse, it falls back to a reversed string comparison.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class VoicePopularBean implements Serializable, Keepable, Comparable<VoicePopularBean> {

    public String user_id = "";
    public String id = "";
    public String score = "0";
    public String sex = "";
    public String name = "";
    public String image = "";
    public long last_time = 0;

    /**
     * Returns the score string unchanged.
     */
    public String getFormatScore() {
        return score;
    }

    @Override
    public String toString() {
        return "VoicePopularBean{" +
                "user_id='" + user_id + '\'' +
                ", id='" + id + '\'' +
                ", score='" + score + '\'' +
                ", sex='" + sex + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", last_time=" + last_time +
                '}';
    }

    @Override
    public int compareTo(VoicePopularBean o) {
        try {
            int left = Integer.parseInt(this.score);
            int right = Integer.parseInt(o.score);
            // For scores 30 and 10 this gives -(30 - 10) = -20, so 30 sorts before 10.
            return -(left - right);
        } catch (Exception e) {
            // String order is reversed too, so "9" comes before "10", because '9' is greater than
            // '1'.
            return -(this.score.compareTo(o.score));
        }
    }
}
