package cybemex.project.emotion.model;

import com.mirezo.action.Keepable;

/**
 * What /emotion_by_fight/check is sent: the type and revision of each local package.
 */
public class EmotionPackageUpdate implements Keepable {

    public static class EmotionPackageUpdateItem implements Keepable {
        public String type;
        public long rev;
    }
}
