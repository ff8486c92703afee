/*
 * Holds shared string keys and numbers for gift animations: scale types, where a gift was sent
 * from, named anchor locations around seats and on the screen, interpolator names, left and right
 * sides, and animation type names. The from/to locations name spots in front of or above a path's
 * two ends. The screen locations name corners, edge spots and the middle of the screen. The pixel
 * sizes are computed once, when the class loads, from ScreenUtils.dip2px. The rebate duration and
 * scale are plain numbers with no conversion. The comments on the interpolator names give the
 * speed profile each one names, from constant speed to speeding up and then slowing down.
 */
package cybemex.project.common.effect.gifts;

import com.garteria.view.ScreenUtils;

public class GiftAnimConstant {
    public static final String CENTER_CROP = "CENTER_CROP";
    public static final String FIT_CENTER = "FIT_CENTER";
    public static final String GIFT_FROM_TYPE_VOICE = "GIFT_FROM_TYPE_VOICE";
    public static final String GIFT_FROM_TYPE_GAME = "GIFT_FROM_TYPE_GAME";
    public static final String GIFT_FROM_TYPE = "GIFT_FROM_TYPE";
    public static final String LOCATION_FROMFRONT = "fromFront";
    public static final String LOCATION_TOFRONT = "toFront";
    public static final String LOCATION_FROMABOVE = "fromAbove";
    public static final String LOCATION_TOABOVE = "toAbove";
    public static final String LOCATION_SCREENLEFTTOPCORNER = "screenLeftTopCorner";
    public static final String LOCATION_SCREENLEFTTOP = "screenLeftTop";
    public static final String LOCATION_SCREENLEFTMID = "screenLeftMid";
    public static final String LOCATION_SCREENLEFTBOTTOM = "screenLeftBottom";
    public static final String LOCATION_SCREENLEFTBOTTOMCORNER = "screenLeftBottomCorner";
    public static final String LOCATION_SCREENRIGHTTOPCORNER = "screenRightTopCorner";
    public static final String LOCATION_SCREENRIGHTTOP = "screenRightTop";
    public static final String LOCATION_SCREENRIGHTMID = "screenRightMid";
    public static final String LOCATION_SCREENRIGHTBOTTOM = "screenRightBottom";
    public static final String LOCATION_SCREENRIGHTBOTTOMCORNER = "screenRightBottomCorner";
    public static final String LOCATION_SCREENTOPLEFT = "screenTopLeft";
    public static final String LOCATION_SCREENTOPMID = "screenTopMid";
    public static final String LOCATION_SCREENTOPRIGHT = "screenTopRight";
    public static final String LOCATION_SCREENBOTTOMLEFT = "screenBottomLeft";
    public static final String LOCATION_SCREENBOTTOMMID = "screenBottomMid";
    public static final String LOCATION_SCREENBOTTOMRIGHT = "screenBottomRight";
    public static final String LOCATION_SCREENMID = "screenMid";
    public static final int DEFAULT_GAUGE_LARGE = ScreenUtils.dip2px(16);
    public static final int DEFAULT_GAUGE_SMALL = ScreenUtils.dip2px(2);
    public static final int DEFAULT_CHAIR_WIDTH = ScreenUtils.dip2px(65);
    public static final int DEFAULT_CHAIR_HEIGHT = ScreenUtils.dip2px(75);
    public static final long GIFT_REBATE_DURATION = 1200;
    public static final float GIFT_REBATE_SCALE = 1.5f;
    public static final String INTERPOLATOR_LINEAR = "linear";//匀速直线
    public static final String INTERPOLATOR_ACCELERATE = "accelerate";//匀加速
    public static final String INTERPOLATOR_DECELERATE = "decelerate";//匀减速
    public static final String INTERPOLATOR_ACCELERATEDECLERATE = "accelerateDeclerate";//先加速后减速
    public static final String INTERPOLATOR_DECLERATEACCELERATE = "declerateAccelerate";//先减速后加速
    /**
     * 0 and 1 use the same left/right coding as startOrientation and endOrientation in
     * CustomGiftAnimPayload.
     */
    public static final int MEMBER_ORIENTATION_LEFT = 0;
    public static final int MEMBER_ORIENTATION_RIGHT = 1;
    /**
     * These four strings are the values for the type field of CustomGiftAnim, and the comments
     * note which kind of gift each one covers.
     */
    public static final String TYPE_ONEPOINTANIM = "OnePointAnim";//围观礼物
    public static final String TYPE_TWOPOINTANIM = "TwoPointAnim";//普通礼物
    public static final String TYPE_THREEPOINTANIM = "ThreePointAnim";//连送礼物
    public static final String TYPE_TWOPOINT_LINE_ANIM = "TwoPointLineRotateAnim";//普通礼物
}
