/*
 * Describes a gift animation as plain public-field data: the gift type and kind, default and SVGA
 * resources, named anchor points, and paths between them. Each point or path can carry its own
 * CustomAnim, which holds frame images, a VAP resource with string tags, or an SVGA frame. A point
 * may also hold a CustomRemainAnim, which adds a scale to the CustomAnim fields. The nested
 * classes only hold data; CustomAnimFrame.create is the only method.
 */
package cybemex.project.common.effect.gifts;

import com.garteria.view.ScreenUtils;
import com.mirezo.action.Keepable;

import java.util.HashMap;
import java.util.List;

public class CustomGiftAnim implements Keepable {
    /**
     * These pixel sizes are computed once, when the class is initialised, by passing 75 and 36 to
     * ScreenUtils.dip2px.
     */
    public static final int DEFAULT_WIDTH = ScreenUtils.dip2px(75);
    public static final int DEFAULT_HEIGHT = ScreenUtils.dip2px(75);
    public static final int DEFAULT_PRIASE_WIDTH = ScreenUtils.dip2px(36);
    public static final int DEFAULT_PRIASE_HEIGHT = ScreenUtils.dip2px(36);
    public static final String VAP_TAG_FROM_IMAGE = "fromImage";
    public static final String VAP_TAG_TO_IMAGE = "toImage";
    public static final String VAP_TAG_FROM_TEXT = "fromText";
    public static final String VAP_TAG_TO_TEXT = "toText";


    public String giftType;
    public String type;
    public CustomAnimFrame defaultAndroidFrame;//默认的资源
    public CustomSVGAAnimFrame svgaFrame;//svga资源

    public List<CustomGiftAnimPoint> point;
    public List<CustomGiftAnimPath> path;
    public int svgaCount;//svga数量

    public static class CustomAnimFrame implements Keepable {
        public String local;
        public String remote;

        /**
         * Fills both paths in one call and does no checks, so null or empty values are stored as
         * given.
         */
        public static CustomAnimFrame create(String local, String remote) {
            CustomAnimFrame frame = new CustomAnimFrame();
            frame.local = local;
            frame.remote = remote;
            return frame;
        }
    }

    public static class CustomSVGAAnimFrame implements Keepable {
        public String local;
        public String remote;
        public boolean loop;
        public int staticFrame;
    }

    public static class CustomVAPAnim implements Keepable {
        public String local;
        public String remote;
    }

    public static class CustomAnim implements Keepable {

        /**
         * Unless the data sets them, an animation has duration 0, frameTime 60, does not repeat
         * and does not use VAP.
         */
        public long duration = 0;
        public int frameTime = 60;
        public boolean needRepeat = false;
        public boolean useVAP = false;//以该参数标示,是否使用了vap资源
        public List<CustomAnimFrame> imageAndroid;
        public CustomVAPAnim vapAnim;//vap资源
        public HashMap<String, String> vapTags;
        public CustomSVGAAnimFrame svgaFrame;
    }

    /**
     * Inherits every CustomAnim field and adds only a scale, which defaults to the top of its
     * noted range.
     */
    public static class CustomRemainAnim extends CustomAnim implements Keepable {
        public float scale = 1.0f; //0.0~1.0
    }

    public static class CustomGiftAnimPoint implements Keepable {
        public CustomAnim anim;
        public String location;
        public String scaleType;
        /**
         * Unless the data sets them, a point is unscaled (1.0), has all four start and end offsets
         * at 0 and has no remain animation.
         */
        public float scale = 1.0f;
        public CustomRemainAnim remainAnim = null;
        public int startOffSetX = 0;
        public int startOffSetY = 0;
        public int endOffSetX = 0;
        public int endOffSetY = 0;
    }

    public static class CustomGiftAnimPath implements Keepable {

        public String from;
        public String to;
        /**
         * Both end scales default to 1.0, rotation is off and speed is 0.0 unless the data sets
         * them.
         */
        public float fromScale = 1.0f;
        public float toScale = 1.0f;
        public long duration;
        public CustomAnim anim;
        public boolean supportRotate = false;
        public float speed = 0.0f;
        public String interpolator;
    }
}
