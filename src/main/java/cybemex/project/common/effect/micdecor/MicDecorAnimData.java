/*
 * Data for one mic decoration animation: a first frame, a list of repeating frames and a repeat
 * setting that defaults to 200, with each frame naming a local and a remote resource.
 */
package cybemex.project.common.effect.micdecor;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

public class MicDecorAnimData implements Keepable {

    public long repeatIFS = 200;
    public MicDecorFrame firstFrame;
    public List<MicDecorFrame> repeatFrames;

    /**
     * Returns a new list holding the same frame objects, so the frames themselves stay shared, and
     * a null argument throws.
     */
    public List<MicDecorFrame> createCopy(List<MicDecorFrame> originalFrames) {
        return new ArrayList<>(originalFrames);
    }

    public static class MicDecorFrame implements Keepable {
        public String local;
        public String remote;
    }
}
