/*
 * A versioned list of emotions as received and cached, where each entry holds a name pair, a
 * thumbnail, a resource url, timing, the levels it requires and grouping data. find looks up the
 * first entry whose type matches.
 */
package cybemex.project.common.effect.emotion;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.util.List;

public class EmotionManiFest implements Keepable {

    /**
     * EmotionEffectsManager compares this value with the stored version; when they are equal the
     * cached copy is verified rather than replaced.
     */
    public int version = 0;
    public List<Emotion> data;

    public static class Name implements Keepable {
        public String f;
        public String j;
    }

    public static class Emotion implements Keepable {
        public String type;
        public Name mark;
        public String thumbnail;
        public String url;
        public int delay;
        public int count;
        /**
         * Defaults to 1.0 when the data leaves it out.
         */
        public float scaleAndroid = 1.0f;
        //会员等级
        public int vip_level = 0;
        //房主等级
        public int room_level = 0;
        public boolean special;
        //是否未读
        public boolean newType;
        //是否是新游戏
        public boolean new_game;
        //分组
        public int group = 0;
        //表情分组icon
        public String group_thumb;
        public boolean url_action;
        //动画时长
        public long duration;


        public Emotion() {
        }

        /**
         * Does not set special, newType, new_game, url_action or duration, so callers such as
         * queryEmotionManifest assign those after construction.
         */
        public Emotion(String type, Name mark, String thumbnail, String url, int delay, int count,
                       float scaleAndroid, int vip_level, int room_level, int group, String groupThumb) {
            this.type = type;
            this.mark = mark;
            this.thumbnail = thumbnail;
            this.url = url;
            this.delay = delay;
            this.count = count;
            this.scaleAndroid = scaleAndroid;
            this.vip_level = vip_level;
            this.room_level = room_level;
            this.group = group;
            this.group_thumb = groupThumb;

        }
    }

    /**
     * Linear search. TextUtils.equals treats two nulls as equal, so a null type matches an entry
     * whose type is null. Returns null when data is null or nothing matches.
     */
    public Emotion find(String type) {
        if (data != null) {
            for (Emotion e : data) {
                if (TextUtils.equals(type, e.type)) {
                    return e;
                }
            }
        }
        return null;
    }
}
