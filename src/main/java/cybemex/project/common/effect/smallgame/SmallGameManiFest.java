/*
 * Wraps a list of SmallGame entries, each reusing the fields of EmotionManiFest.Emotion and adding
 * a private cost; the list starts out null.
 */
package cybemex.project.common.effect.smallgame;

import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.effect.emotion.EmotionManiFest;

public class SmallGameManiFest implements Keepable {
    public List<SmallGame> data;

    public static class SmallGame extends EmotionManiFest.Emotion implements Keepable {
        private int cost;
    }
}
