package cybemex.project.emotion.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * One page of the package store (/emotion_by_fight/get_by_page).
 */
public class EmotionPackagePageResult implements Keepable {
    public List<EmotionPackage> docs;
}
