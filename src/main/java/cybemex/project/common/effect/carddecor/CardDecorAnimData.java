/*
 * Frame data for a card decoration: frame lists for the top and bottom strips, single frames for
 * the dialog and title backgrounds, and repeat intervals of 150 by default.
 */
package cybemex.project.common.effect.carddecor;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

public class CardDecorAnimData implements Keepable {
    public List<CardDecorFrame> topFrames;
    public List<CardDecorFrame> bottomFrames;
    public CardDecorFrame dialogBgFrame;
    public CardDecorFrame titleBgFrame;
    public long topRepeatIFS = 150;
    public long bottomRepeatIFS = 150;

    /**
     * Shallow copy into a new list; a null list throws NullPointerException.
     */
    public List<CardDecorFrame> createCopy(List<CardDecorFrame> frames) {
        return new ArrayList<>(frames);
    }

    public static class CardDecorFrame implements Keepable {
        public String local;
        public String remote;
    }
}
