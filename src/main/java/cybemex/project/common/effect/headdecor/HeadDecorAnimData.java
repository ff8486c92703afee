/*
 * Plain data for a head-decoration animation: a pre-loop frame list and a looping frame list, the
 * delays around them, scale factors, an owner flag, and per-frame local and remote image
 * locations.
 */
package cybemex.project.common.effect.headdecor;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

public class HeadDecorAnimData implements Keepable {

    public long repeatIFS = 300;//循环之间的延迟
    public long preRepeatIFS = 300;//循环和预循环之间的延迟
    public float scaleX = 1;
    public float scaleY = 1;
    public boolean isOwner;
    public List<HeadDecorFrame> preRepeatFrames;
    public List<HeadDecorFrame> repeatFrames;

    public static class HeadDecorFrame implements Keepable {

        public String local;//本地地址
        public String remote;//远程地址

    }

    /**
     * Returns a new list of the same frame objects, so adding or removing entries leaves the
     * argument alone; a null argument throws.
     */
    public List<HeadDecorFrame> createCopy(List<HeadDecorFrame> frames) {
        return new ArrayList<>(frames);
    }

}
