package cybemex.project.emotion.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The packages that have a newer revision on the server (/emotion_by_fight/check).
 */
public class EmotionPackageUpdateResult implements Keepable {
    public List<EmotionPackage> list;
}
