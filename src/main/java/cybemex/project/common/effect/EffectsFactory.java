/*
 * Static helpers that turn gift-animation settings into Android animation objects and screen
 * coordinates. A listener adapter ties an IFasterAnim's start and stop to an Animator's lifecycle,
 * and an interpolator is chosen from a name. GetPointByGiftAnimPoint shifts the given start and
 * end points by dp offsets in place, then maps a location name to a point outside a screen edge,
 * at the screen centre, or beside those points. Screen size and centre come from
 * EffectsTaskFactory.INSTANCE, and view size comes from the payload or from CustomGiftAnim
 * defaults.
 */
package cybemex.project.common.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.garteria.view.ScreenUtils;

import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.effect.gifts.CustomGiftAnimPayload;
import cybemex.project.common.effect.gifts.GiftAnimConstant;

public class EffectsFactory {

    /**
     * Starts the wrapped animation when the Animator starts and stops it on both end and cancel;
     * with a null wrapped animation every callback does nothing.
     */
    public static class AnimatorAdapterWithFasterAnim extends AnimatorListenerAdapter {

        private IFasterAnim mFasterAnim;

        public AnimatorAdapterWithFasterAnim(IFasterAnim fasterAnim) {
            mFasterAnim = fasterAnim;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (mFasterAnim != null) mFasterAnim.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mFasterAnim != null) mFasterAnim.stop();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (mFasterAnim != null) mFasterAnim.stop();
        }

    }

    /**
     * Null, empty and unknown names fall back to linear; both spellings of the
     * accelerate-then-decelerate name give the same interpolator.
     */
    public static Interpolator CreateInterpolator(String interpolator) {
        if (TextUtils.isEmpty(interpolator)) {
            return new LinearInterpolator();
        }
        switch (interpolator) {
            case "linear": {
                return new LinearInterpolator();
            }
            case "accelerate": {
                return new AccelerateInterpolator();
            }
            case "declerateAccelerate":
            case "accelerateDeclerate": {
                return new AccelerateDecelerateInterpolator();
            }
            default: {
                return new LinearInterpolator();
            }
        }
    }

    /**
     * Shifts the point in place by x and y given in dp. Each sign is handled separately so dip2px
     * only receives positive values: x = -10 subtracts dip2px(10) from the x coordinate, and zero
     * leaves that axis untouched.
     */
    public static void wrapPointOffSet(PointF pointF, int x, int y) {
        float mX = pointF.x;
        float mY = pointF.y;
        if (x != 0) {
            if (x > 0) {
                mX += ScreenUtils.dip2px(x);
            } else {
                mX -= ScreenUtils.dip2px(Math.abs(x));
            }
        }
        if (y != 0) {
            if (y > 0) {
                mY += ScreenUtils.dip2px(y);
            } else {
                mY -= ScreenUtils.dip2px(Math.abs(y));
            }
        }
        pointF.set(mX, mY);
    }

    /**
     * Both points passed in are shifted by their offsets before use, so passing the same objects
     * twice applies the offsets twice. The toAbove and fromAbove cases return those same objects
     * rather than copies. A location name not handled below gives null.
     */
    public static PointF GetPointByGiftAnimPoint(String fromType, PointF startPosition, PointF endPosition, CustomGiftAnim customGiftAnim,
                                                 CustomGiftAnimPayload customGiftAnimPayload, CustomGiftAnim.CustomGiftAnimPoint animPoint) {
        final int startOrientation = customGiftAnimPayload.startOrientation;
        final int endOrientation = customGiftAnimPayload.endOrientation;

        wrapPointOffSet(startPosition, animPoint.startOffSetX, animPoint.startOffSetY);
        wrapPointOffSet(endPosition, animPoint.endOffSetX, animPoint.endOffSetY);

        float startX = startPosition.x;
        float startY = startPosition.y;

        float endX = endPosition.x;
        float endY = endPosition.y;

        float customWidth = CustomGiftAnim.DEFAULT_WIDTH;
        float customHeight = CustomGiftAnim.DEFAULT_HEIGHT;
        // A payload size of -1 means unset and keeps the default.
        if (customGiftAnimPayload.viewWidth != -1)customWidth = customGiftAnimPayload.viewWidth;
        if (customGiftAnimPayload.viewHeight != -1)customHeight = customGiftAnimPayload.viewHeight;

        float screenWidth = EffectsTaskFactory.INSTANCE.getScreenWidth();
        float screenHeight = EffectsTaskFactory.INSTANCE.getScreenHeight();

        // in voice rooms "front" positions are shown above instead
        String location = animPoint.location;
        try {
            if (!TextUtils.isEmpty(animPoint.location)){
                if (TextUtils.equals(fromType, "GIFT_FROM_TYPE_VOICE")){
                    if ((TextUtils.equals(animPoint.location, "toFront") || TextUtils.equals(animPoint.location, "fromFront"))){
                        if (TextUtils.equals(animPoint.location, "toFront"))location = "toAbove";
                        if (TextUtils.equals(animPoint.location, "fromFront"))location = "fromAbove";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The location must be non-null here, since a switch on a null String throws
        // NullPointerException; the try above only covers the remapping.
        switch (location) {
            // Edge and corner cases place the view just outside the screen using its own size:
            // with a 200 px wide view, the left cases use x = -200 so its right edge meets the
            // screen's left edge.
            case "screenLeftTopCorner": {
                return new PointF(-customWidth, -customHeight);
            }
            case "screenLeftBottomCorner": {
                return new PointF(-customWidth, screenHeight);
            }
            case "screenRightTopCorner": {
                return new PointF(screenWidth + customWidth, -customHeight);
            }
            case "screenRightBottomCorner": {
                return new PointF(screenWidth + customWidth, screenHeight + customHeight);
            }
            // Centred horizontally: on a 1080 px screen with a 200 px view, x = 540 - 100 = 440,
            // above the top edge.
            case "screenTopMid": {
                return new PointF(screenWidth / 2f - customWidth / 2f, -customHeight);
            }
            // Unlike the left side, the right-edge cases use screenWidth without adding the view
            // width, so the view starts exactly at the right edge.
            case "screenRightMid": {
                return new PointF(screenWidth, screenHeight / 2f - customHeight / 2f);
            }
            case "screenBottomMid": {
                return new PointF(screenWidth / 2f - customWidth / 2f, screenHeight + customHeight);
            }
            case "screenLeftMid": {
                return new PointF(-customWidth, screenHeight / 2f - customHeight / 2f);
            }
            // Centres the view on the centre point from EffectsTaskFactory; outside voice rooms it
            // is raised a further 50 dp.
            case "screenMid": {
                float centerX = EffectsTaskFactory.INSTANCE.getCenterPoint().x;
                float centerY = EffectsTaskFactory.INSTANCE.getCenterPoint().y;
                float mCenterX = centerX - customWidth / 2;
                float mCenterY = TextUtils.equals(fromType, "GIFT_FROM_TYPE_VOICE")
                        ? centerY - customHeight / 2
                        : centerY - customHeight / 2 - ScreenUtils.dip2px(50f);
                return new PointF(mCenterX, mCenterY);
            }
            // Quarter cases centre the view on a quarter line: with a 1080 px screen and 200 px
            // view, screenTopLeft gives x = 270 - 100 = 170 and screenTopRight gives x = 810 - 100
            // = 710.
            case "screenTopLeft": {
                return new PointF(screenWidth / 4f - customWidth / 2f, -customHeight);
            }
            case "screenTopRight": {
                return new PointF(screenWidth / 4f * 3f - customWidth / 2f, -customHeight);
            }
            case "screenBottomLeft": {
                return new PointF(screenWidth / 4f - customWidth / 2f, screenHeight + customHeight);
            }
            case "screenBottomRight": {
                return new PointF(screenWidth / 4f * 3f - customWidth / 2f, screenHeight + customHeight);
            }
            case "screenLeftTop": {
                return new PointF(-customWidth, screenHeight / 4f - customHeight / 2f);
            }
            case "screenLeftBottom": {
                return new PointF(-customWidth, screenHeight / 4f * 3f - customHeight / 2f);
            }
            case "screenRightTop": {
                return new PointF(screenWidth, screenHeight / 4f - customHeight / 2f);
            }
            case "screenRightBottom": {
                return new PointF(screenWidth, screenHeight / 4f * 3f - customHeight / 2f);
            }
            // Places the point beside the end point by the view width plus a small gap, keeping
            // the same y. It goes to the right when endOrientation is 0 and to the left for any
            // other value.
            case "toFront": {
                if (endOrientation == 0) {
                    return new PointF(endX + customWidth + GiftAnimConstant.DEFAULT_GAUGE_SMALL, endY);
                } else {
                    return new PointF(endX - customWidth - GiftAnimConstant.DEFAULT_GAUGE_SMALL, endY);
                }
            }
            case "toAbove": {
                return endPosition;
            }
            // Mirrors toFront, using the start point and startOrientation instead.
            case "fromFront": {
                if (startOrientation == 0) {
                    return new PointF(startX + customWidth + GiftAnimConstant.DEFAULT_GAUGE_SMALL, startY);
                } else {
                    return new PointF(startX - (customWidth + GiftAnimConstant.DEFAULT_GAUGE_SMALL), startY);
                }
            }
            case "fromAbove": {
                return startPosition;
            }
        }
        return null;
    }

    /**
     * Uses the game type, so front locations are never remapped to above and screenMid keeps the
     * 50 dp lift.
     */
    public static PointF GetPointByGiftAnimPoint(PointF startPosition, PointF endPosition, CustomGiftAnim customGiftAnim,
                                                 CustomGiftAnimPayload customGiftAnimPayload, CustomGiftAnim.CustomGiftAnimPoint animPoint) throws Exception {
        return GetPointByGiftAnimPoint("GIFT_FROM_TYPE_GAME", startPosition, endPosition, customGiftAnim, customGiftAnimPayload, animPoint);
    }

}
