package cybemex.project.emotion.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The packages a new user starts with (/emotion_by_fight/get_special).
 */
public class EmotionPackageInitResult implements Keepable {
    public List<EmotionPackage> docs;
}
