package cybemex.project.emotion.model;

import com.mirezo.action.Keepable;

/**
 * The revision of the server's package list (/emotion_by_fight/get_list_rev).
 */
public class EmotionPackageListRevResult implements Keepable {
    public long list_rev;
}
