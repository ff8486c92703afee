package cybemex.project.emotion.model;

import com.mirezo.action.Keepable;

/**
 * The payload of an emotion sent in a room.
 */
public class SendEmotionInRoom implements Keepable {
    public EmotionPackage.EmotionPackageItem emotionByFight;
}
