/*
 * Builds the effect animations for gifts, likes, rebates and a couple scene, and wraps each one in
 * an EffectsTaskManager task inside an AnimationTaskEvent. Gift configs are sent by type to one-,
 * two- or three-point builders. Each builder places an ImageView at positions resolved by
 * EffectsFactory and chains appear, hold, move and disappear animators into one AnimatorSet, with
 * frame or SVGA playback driven by animator listeners. Multi-receiver variants repeat that chain
 * for each payload end and play all chains together. When a hold ends, a remain task is posted
 * through RxToolKit. The enum singleton also keeps the captured screen size, a random source and a
 * per-type view pool.
 */
package cybemex.project.common.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.UIActuator;
import com.garteria.view.ScreenUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qgame.animplayer.AnimView;
import com.mirezo.ToolKit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cybemex.project.common.effect.gifts.CurveType;
import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.effect.gifts.CustomGiftAnimPayload;
import cybemex.project.common.effect.like.LikeEffectsManager;
import cybemex.project.common.effect.like.LikeEffectsManiFestBean;
import cybemex.project.common.exhibition.gift.GiftUtils;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

/**
 * The enum has a single constant, so every caller shares one factory. Its captured screen size,
 * random generator and view pool live for as long as the enum class stays loaded.
 */
public enum EffectsTaskFactory {

    /**
     * This is the only instance. The builder methods also reach helpers through INSTANCE
     * explicitly, which resolves to this same object.
     */
    INSTANCE;
    private static final String TAG = "EffectsTaskManager";
    /**
     * A fixed 25 dp allowance, subtracted from the screen height before halving to find the
     * vertical centre. It is not read from the device.
     */
    private int statsBarHeight = ScreenUtils.dip2px(25);

    /**
     * These are the keys for mViewsPool. Every pool lookup made inside this class uses
     * ANIM_VIEW_TYPE.
     */
    public static final int ANIM_VIEW_TYPE = 0;
    public static final int REBATE_VIEW_TYPE = 1;
    public static final int LIKE_VIEW_TYPE = 2;
    public static final int VAP_VIEW_TYPE = 3;
    public static final int TUYA_VIEW_TYPE = 4;

    private long rotateTime = 2;

    /**
     * One shared generator behind getUpReferencePoint and getDownReferencePoint, so every
     * random-curve animation gets fresh control points.
     */
    private Random rand = new Random();

    /**
     * The view pool is keyed by view type. Each value is a LinkedList used first-in, first-out:
     * addIntoPool appends and getViewFromPool removes index 0. SparseArray and LinkedList are
     * unsynchronised and nothing here locks, so concurrent pool access needs coordination outside
     * this class.
     */
    private SparseArray<List<View>> mViewsPool = new SparseArray<>();

    /**
     * The screen size is read once, when INSTANCE is created, and is never refreshed. The couple
     * animation reads ScreenUtils' current size instead.
     */
    private final int screenWidth = ScreenUtils.getScreenWidth();
    private final int screenHeight = ScreenUtils.getScreenHeight();
    /**
     * This uses integer arithmetic. On a 1080 x 2340 screen, if statsBarHeight were 75 px the
     * centre would be (540, 2265 / 2 = 1132).
     */
    private PointF mCenterPoint = new PointF(screenWidth / 2, (screenHeight - statsBarHeight) / 2);

    /**
     * A rectangle spanning the captured screen, from (0, 0) to (screenWidth, screenHeight).
     */
    private Rect visiableRect = new Rect(0, 0, screenWidth, screenHeight);
    //所有动画插补器
    private Interpolator[] interpolators = new Interpolator[5];

    /**
     * Runs once for INSTANCE. It fills indexes 0 to 3 of the interpolator table with linear,
     * accelerate, decelerate and accelerate-decelerate instances.
     */
    EffectsTaskFactory() {
        interpolators[0] = new LinearInterpolator();
        interpolators[1] = new AccelerateInterpolator();
        interpolators[2] = new DecelerateInterpolator();
        interpolators[3] = new AccelerateDecelerateInterpolator();

    }

    /**
     * Returns the width captured at initialisation, not the current width after a rotation or
     * resize.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    //获取中心点
    public PointF getCenterPoint() {
        // The same PointF object is handed to every caller, so changing its fields moves the
        // centre for all later users.
        return mCenterPoint;
    }

    /**
     * 获取二次贝塞尔曲线的中间参考点
     *
     * @param start
     * @param end
     * @return
     */
    public PointF getMidReferencePoint(PointF start, PointF end) {
        // Builds the control point of a quadratic Bezier by rotating half of the chord 90 degrees
        // around its midpoint. For start (100, 500) and end (300, 500): mid is (200, 500) and tmp
        // is end. The vector (100, 0) becomes (0, -100), so the control point is (200, 400). The
        // curve then peaks 50 px above the chord.
        PointF mid = new PointF((start.x + end.x) / 2f, (start.y + end.y) / 2f);
        // For non-vertical chords the endpoint with the larger x is chosen. The result is
        // therefore the same whichever point is passed as start.
        PointF tmp = start.x > end.x ? start : end;
        // Vertical chords (equal x) pick by screen half so that the curve bows toward the middle.
        // With screenWidth 1080, points (800, 200) and (800, 600) pick the upper point and give
        // control (600, 400), to the left. Points (100, 200) and (100, 600) pick the lower point
        // and give control (300, 400), to the right.
        tmp = start.x == end.x ? start.x > screenWidth / 2 ? start.y < end.y ? start : end : start.y > end.y ? start : end : tmp;
        float[] tmpf = new float[2];
        tmpf[0] = tmp.x - mid.x;
        tmpf[1] = tmp.y - mid.y;
        float[] rotatef = new float[2];
        // (x, y) becomes (y, -x). This is a 90-degree rotation that keeps the length, so the
        // control point lies half the endpoint distance from the midpoint.
        rotatef[0] = tmpf[1];
        rotatef[1] = 0 - tmpf[0];
        return new PointF(rotatef[0] + mid.x, rotatef[1] + mid.y);
    }

    public PointF getGdxMidReferencePoint(PointF start, PointF end) {
        // Uses the same endpoint choice as getMidReferencePoint, but mirrors the offset vector by
        // swapping its components instead of rotating it.
        PointF mid = new PointF((start.x + end.x) / 2f, (start.y + end.y) / 2f);
        PointF tmp = start.x > end.x ? start : end;
        tmp = start.x == end.x ? start.x > screenWidth / 2 ? start.y < end.y ? start : end : start.y > end.y ? start : end : tmp;
        float[] tmpf = new float[2];
        tmpf[0] = tmp.x - mid.x;
        tmpf[1] = tmp.y - mid.y;
        float[] rotatef = new float[2];
        rotatef[0] = tmpf[1];
        // (x, y) becomes (y, x) with no sign change. For start (100, 500) and end (300, 500) the
        // offset (100, 0) becomes (0, 100), so the control point is (200, 600). That lies below
        // the chord, the opposite side from getMidReferencePoint.
        rotatef[1] = tmpf[0];
        return new PointF(rotatef[0] + mid.x, rotatef[1] + mid.y);
    }

    /**
     * Returns the first control point of a cubic Bezier, which is always the one nearer start.
     * When start is lower on screen (larger y), index 0 of getTwoPoint(start, end) is taken.
     * Otherwise the arguments are swapped and index 1 is taken, so the controls always sit above
     * the higher point. With screenWidth 1080, start (100, 800) and end (700, 300) give (100, 30).
     */
    private PointF getFirstReferencePoint(PointF start, PointF end) {
        if (start.y > end.y) {
            return getTwoPoint(start, end)[0];
        } else {
            return getTwoPoint(end, start)[1];
        }
    }

    /**
     * The partner of getFirstReferencePoint; it takes the other element of the same pair. With
     * screenWidth 1080, start (100, 800) and end (700, 300) give (500, 30). Start (700, 300) and
     * end (100, 800) give (100, 30).
     */
    private PointF getSecondReferencePoint(PointF start, PointF end) {
        if (start.y > end.y) {
            return getTwoPoint(start, end)[1];
        } else {
            return getTwoPoint(end, start)[0];
        }
    }

    //转两个参考点
    private PointF[] getTwoPoint(PointF start, PointF end) {
        // Both control points sit a quarter of screenWidth above end.y, since a smaller y is
        // higher on screen. one keeps start's x; two lies two-thirds of the way from start.x to
        // end.x.
        PointF one = new PointF();
        PointF two = new PointF();
        one.x = start.x;
        one.y = end.y - screenWidth / 4.0f;

        // With start.x 100 and end.x 700: 100 + 600 * 2 / 3.0 = 500.
        two.x = start.x + (end.x - start.x) * 2 / 3.0f;
        two.y = end.y - screenWidth / 4.0f;

        return new PointF[]{one, two};
    }


    /**
     * A random control point inside the upper half of the whole captured screen.
     */
    private PointF getUpReferencePoint() {
        return getUpReferencePoint(new PointF(screenWidth, screenHeight));
    }

    /**
     * A random control point inside the lower half of the whole captured screen.
     */
    private PointF getDownReferencePoint() {
        return getDownReferencePoint(new PointF(screenWidth, screenHeight));
    }

    //获取上边参考点
    private PointF getUpReferencePoint(PointF boundary) {
        // x is uniform in [0, boundary.x) and y is uniform in [0, boundary.y / 2), the top half of
        // the boundary box.
        PointF up = new PointF();
        up.x = rand.nextFloat() * boundary.x;
        up.y = boundary.y / 2 * rand.nextFloat();
        return up;
    }

    //获取下边参考点
    private PointF getDownReferencePoint(PointF boundary) {
        // y is uniform in [boundary.y / 2, boundary.y), the bottom half. Paired with an upper
        // point as the two cubic controls, this gives a curve whose shape changes on every call.
        PointF down = new PointF();
        down.x = rand.nextFloat() * boundary.x;
        down.y = boundary.y / 2 * rand.nextFloat() + boundary.y / 2;
        return down;
    }


    /**
     * An appear effect with a 200 ms default. Despite the name, alpha runs from 0 to 1 while scale
     * grows from 0 to the given value.
     */
    public Animator createAlphaOut(View view, float scale) {
        return createAlphaOut(view, scale, 200L);
    }

    /**
     * The same appear effect with a chosen duration; createWereWolfPraiseAnim passes 1000 ms.
     */
    public Animator createAlphaOut(View view, float scale, long duration) {
        return createAlphaAnim(view, 0.0f, scale, 0.0f, 1.0f, duration);
    }

    /**
     * 创建渐隐动画
     *
     * @param view
     * @return
     */
    public Animator createAlphaAnim(View view, float fromScale, float scale, float alpha, float toValue, long duration) {
        // Alpha runs from alpha to toValue and both scale axes run from fromScale to scale, all
        // over the same duration. The pair is returned as one AnimatorSet, so callers sequence it
        // as a single step.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", alpha, toValue);
        objectAnimator.setDuration(duration);
        //同时执行一个变大效果
        ObjectAnimator ScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", fromScale, scale),
                PropertyValuesHolder.ofFloat("scaleY", fromScale, scale)).setDuration(duration);
        // play().with() starts both children together. Because their durations are equal, they
        // also end together.
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimator).with(ScaleAnimator);
        return set;
    }

    /**
     * A disappear effect that mirrors createAlphaOut: scale shrinks from the given value to 0
     * while alpha falls from 1 to 0, over 200 ms by default.
     */
    private Animator createAlphaIn(View view, float scale) {
        return createAlphaIn(view, scale, 200L);
    }

    /**
     * The argument order matters here. fromScale is the given scale and the target scale is 0;
     * alpha starts at 1 and ends at 0.
     */
    private Animator createAlphaIn(View view, float scale, long duration) {
        return createAlphaAnim(view, scale, 0.0f, 1.0f, 0.0f, duration);
    }

    /**
     * Entry point for a gift shown on one receiver. It returns null when the config is missing,
     * has an empty type or has an unrecognised type. The four builders it dispatches to also
     * return null when their point and path counts do not match.
     */
    public AnimationEvent.AnimationTaskEvent createAnimByGiftAnim(String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {
        // A null config has nothing to play.
        if (customGiftAnim == null) return null;

        if (TextUtils.isEmpty(customGiftAnim.type)) return null;

        // A config that declares exactly one SVGA and supplies its frame skips the type switch and
        // is played as one full SVGA animation.
        if (customGiftAnim.svgaCount == 1 && customGiftAnim.svgaFrame != null) {
            return createSvgaAnim(giftType, context, customGiftAnim, payload);
        }

        // Type strings are matched exactly, so any other spelling or case yields null.
        switch (customGiftAnim.type) {
            case "OnePointAnim":
                return createOnePointAnim(giftType, context, customGiftAnim, payload);
            case "ThreePointAnim":
                return createThreePointAnim(giftType, context, customGiftAnim, payload);
            case "TwoPointAnim":
                return createTwoPointAnim(giftType, context, customGiftAnim, payload);
            case "TwoPointLineRotateAnim":
                return createTwoPointLineWithRotateAnim(giftType, context, customGiftAnim, payload);
            default:
                return null;
        }
    }

    /**
     * Does the same validation and dispatch as createAnimByGiftAnim, but routes to builders that
     * create one view and chain per payload.ends entry and play them together. The SVGA shortcut
     * still produces a single-view task.
     */
    public AnimationEvent.AnimationTaskEvent createAnimByGiftMoreAnim(String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {
        if (customGiftAnim == null) return null;

        if (TextUtils.isEmpty(customGiftAnim.type)) return null;

        if (customGiftAnim.svgaCount == 1 && customGiftAnim.svgaFrame != null) {
            return createSvgaAnim(giftType, context, customGiftAnim, payload);
        }

        switch (customGiftAnim.type) {
            case "OnePointAnim":
                return createOnePointAnimMore(giftType, context, customGiftAnim, payload);
            case "ThreePointAnim":
                return createThreePointAnimMore(giftType, context, customGiftAnim, payload);
            case "TwoPointAnim":
                return createTwoPointAnimMore(giftType, context, customGiftAnim, payload);
            case "TwoPointLineRotateAnim":
                return createTwoPointLineWithRotateAnimMore(giftType, context, customGiftAnim, payload);
            default:
                return null;
        }
    }

    /**
     * Builds a fixed couple effect: a full-width frame animation in the centre, two point markers
     * over the payload's start and end views, and two path sprites that fly from the centre to
     * each marker. Listeners chain the timing, and each view leaves contentView as its part
     * finishes. The task gets a fixed 6500 ms duration. The payload must carry start, end,
     * viewWidth and viewHeight.
     */
    public EffectsTaskManager.CoupleAnimTask createCoupleAnimTaskForWereWolfNormal(ViewGroup contentView, CustomGiftAnimPayload payload) {
        EffectsTaskManager.CoupleAnimTask task = new EffectsTaskManager.CoupleAnimTask(contentView);

        // These locals shadow the fields and read the current screen size, so the layout follows
        // the size at call time rather than at class initialisation.
        int screenWidth = ScreenUtils.getCurrentScreenWidth();
        int screenHeight = ScreenUtils.getCurrentScreenHeight();
        // The central frame is a square whose side equals the full screen width.
        int wholeFrameWidth = (int) (screenWidth * (1.0f));
        int wholeFrameHeight = wholeFrameWidth;

        // The top-left corner that centres the square. On a 1080 x 2340 screen the 1080 px square
        // sits at (0, 1170 - 540 = 630).
        int wholeFrameX = screenWidth / 2 - wholeFrameWidth / 2;
        int wholeFrameY = screenHeight / 2 - wholeFrameWidth / 2;

        /************路径图层**************/
        PointF middle = new PointF(screenWidth / 2 - payload.viewWidth / 2, screenHeight / 2 - payload.viewWidth / 2);
        // In either orientation, y is moved down by half of (viewHeight - viewWidth). This centres
        // a viewWidth-sized square vertically in the payload view; a 200 x 260 view moves the
        // point 30 px down.
        PointF start = payload.startOrientation == 0 ? new PointF(payload.start.x, payload.start.y + (payload.viewHeight - payload.viewWidth) / 2)
                : new PointF(payload.start.x, payload.start.y + (payload.viewHeight - payload.viewWidth) / 2);
        PointF end = payload.endOrientation == 0 ? new PointF(payload.end.x, payload.end.y + (payload.viewHeight - payload.viewWidth) / 2)
                : new PointF(payload.end.x, payload.end.y + (payload.viewHeight - payload.viewWidth) / 2);


        /************正常动画图层**************/
        List<CustomGiftAnim.CustomAnimFrame> frames = new ArrayList<>();
        // Frame names are a fixed prefix plus a 1-based index. The central animation therefore has
        // 32 frames, the markers 34 and the path sprite 18.
        for (int i = 1; i <= 32; ++i) {
            frames.add(CustomGiftAnim.CustomAnimFrame.create("ico_couple_room_anim_mid_type1_" + i, ""));
        }

        /************点图层**************/
        List<CustomGiftAnim.CustomAnimFrame> pointFrame = new ArrayList<>();
        for (int i = 1; i <= 34; ++i) {
            pointFrame.add(CustomGiftAnim.CustomAnimFrame.create("ico_couple_room_anim_mid_type1_point_" + i, ""));
        }


        /************路径图层**************/
        List<CustomGiftAnim.CustomAnimFrame> pathFrame = new ArrayList<>();
        for (int i = 1; i <= 18; ++i) {
            pathFrame.add(CustomGiftAnim.CustomAnimFrame.create("ico_couple_room_anim_mid_type1_path_" + i, ""));
        }
        // A placeholder frame is appended as the 19th path frame, after the 18 numbered ones.
        pathFrame.add(CustomGiftAnim.CustomAnimFrame.create("gift_placeholder", ""));


        // The central frame view, sized and positioned as the centred square computed above.
        ImageView imageView = new ImageView(contentView.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(wholeFrameWidth, wholeFrameHeight));
        imageView.setX(wholeFrameX);
        imageView.setY(wholeFrameY);

        // The view is registered with the task here; all views are attached to contentView
        // together further down.
        task.addView(imageView);

        // Each marker keeps the payload view's size and sits at the payload's start or end
        // position.
        ImageView startImage = new ImageView(contentView.getContext());
        startImage.setLayoutParams(new ViewGroup.LayoutParams(payload.viewWidth, payload.viewHeight));
        startImage.setX(payload.start.x);
        startImage.setY(payload.start.y);
        // The markers are enlarged 2.5 times. The default pivot is the view centre, so each marker
        // stays centred on its payload view.
        startImage.setScaleX(2.5f);
        startImage.setScaleY(2.5f);

        task.addView(startImage);

        ImageView endImage = new ImageView(contentView.getContext());
        endImage.setLayoutParams(new ViewGroup.LayoutParams(payload.viewWidth, payload.viewHeight));
        endImage.setX(payload.end.x);
        endImage.setY(payload.end.y);
        endImage.setScaleX(2.5f);
        endImage.setScaleY(2.5f);

        task.addView(endImage);


        /**
         * start 点动画
         */
        CoupleFramesAnim startFrameAnim = CoupleFramesAnim.create(startImage, true);
        // Each marker frame gets 100 ms. The same pointFrame list is shared by both markers.
        startFrameAnim.addAllFrames(pointFrame, 100);

        task.addFramesAnim(startFrameAnim);

        /**
         * end 点动画
         */
        CoupleFramesAnim endFramesAnim = CoupleFramesAnim.create(endImage, true);
        // The end marker uses the same 34 frames and 100 ms timing as the start marker.
        endFramesAnim.addAllFrames(pointFrame, 100);

        task.addFramesAnim(endFramesAnim);


        /**
         * start 路径动画
         */
        ImageView startPathImage = new ImageView(contentView.getContext());
        // FIT_XY stretches each path frame to fill the square view, whatever the frame's aspect
        // ratio.
        startPathImage.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView endPathImage = new ImageView(contentView.getContext());
        endPathImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The path sprites are viewWidth squares placed at the centre position and enlarged three
        // times.
        startPathImage.setLayoutParams(new ViewGroup.LayoutParams(payload.viewWidth, payload.viewWidth));
        startPathImage.setX(middle.x);
        startPathImage.setY(middle.y);
        startPathImage.setScaleX(3.0f);
        startPathImage.setScaleY(3.0f);

        // Turns the sprite to face its target: the helper's angle from middle to start, minus 90,
        // is added to the existing rotation.
        float startPathAngle = ToolKit.getRotationBetweenPoint(middle.x, middle.y, start.x, start.y) - 90;
        startPathImage.setRotation(startPathImage.getRotation() + startPathAngle);


        task.addView(startPathImage);

        //start点框框Animator
        Animator mAnimatorStart = this.createStraightLineAnim(startPathImage, middle, start, 700);
        CoupleFramesAnim pathStartFramAnim = CoupleFramesAnim.create(startPathImage, false);
        // 19 path frames at 25 ms each take 475 ms, within the 700 ms flight.
        pathStartFramAnim.addAllFrames(pathFrame, 25);

        mAnimatorStart.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The path frames run only while the sprite is moving.
                pathStartFramAnim.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On arrival the path frames stop and the sprite is detached from contentView.
                pathStartFramAnim.stop();
                contentView.removeView(startPathImage);
                // The start marker's second frame range (17 to 34, flag false) begins only after
                // its path has landed.
                startFrameAnim.start(17, 34, false);
            }

        });


        // The flight animator is also started from the central frame listener below, when frame 21
        // is reached.
        task.addAnimator(mAnimatorStart);
        task.addFramesAnim(pathStartFramAnim);


        /**
         * end 路径动画
         */
        endPathImage.setLayoutParams(new ViewGroup.LayoutParams(payload.viewWidth, payload.viewWidth));
        endPathImage.setX(middle.x);
        endPathImage.setY(middle.y);
        endPathImage.setScaleX(3.0f);
        endPathImage.setScaleY(3.0f);

        // The end sprite is turned toward end the same way the start sprite is turned toward
        // start.
        float endPathAngle = ToolKit.getRotationBetweenPoint(middle.x, middle.y, end.x, end.y) - 90;
        endPathImage.setRotation(endPathImage.getRotation() + endPathAngle);

        task.addView(endPathImage);

        //end点框框Animator
        Animator mAnimatorEnd = this.createStraightLineAnim(endPathImage, middle, end, 700);
        // The end sprite uses the same 19 path frames at 25 ms each.
        CoupleFramesAnim pathEndFramAnim = CoupleFramesAnim.create(endPathImage, false);
        pathEndFramAnim.addAllFrames(pathFrame, 25);
        mAnimatorEnd.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pathEndFramAnim.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Arrival at end stops the end sprite's frames, detaches it and starts the end
                // marker's second range.
                pathEndFramAnim.stop();
                contentView.removeView(endPathImage);
                endFramesAnim.start(17, 34, false);
            }

        });
        task.addAnimator(mAnimatorEnd);
        task.addFramesAnim(pathEndFramAnim);


        /**
         * 整体帧动画
         */
        CoupleFramesAnim framesAnim = CoupleFramesAnim.create(imageView, false);
        // 32 frames at 100 ms each make the central animation about 3.2 s long.
        framesAnim.addAllFrames(frames, 100);

        // Frame changes of the central animation are what launch both path flights.
        framesAnim.setOnAnimationFrameChangedListener(new CoupleFramesAnim.OnAnimationFrameChangedListener() {
            @Override
            public void onAnimationFrameChanged(int currentIndex) {
                // Index 21 arrives about 2.1 s into the central animation at 100 ms a frame. Both
                // flights start there together.
                if (currentIndex == 21) {
                    mAnimatorStart.start();
                    mAnimatorEnd.start();
                }
            }
        });


        framesAnim.setOnAnimationFinishListener(new CoupleFramesAnim.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                // Each finish listener removes only its own view, so contentView is cleared piece
                // by piece.
                contentView.removeView(imageView);
            }
        });

        task.addFramesAnim(framesAnim);


        // The add order sets the drawing order: the path sprites go first (underneath), then the
        // central frame, then both markers on top.
        contentView.addView(startPathImage);
        contentView.addView(endPathImage);
        contentView.addView(imageView);
        contentView.addView(startImage);
        contentView.addView(endImage);


        // The callback given to setStart starts the central frame and the first frame range of
        // both markers (0 to 16, flag true).
        task.setStart(new EffectsTaskManager.CouplePointAnimStart() {
            @Override
            public void preStart() {
                // That start is posted 16 ms later through UIActuator instead of running inside
                // preStart.
                UIActuator.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        framesAnim.start();
                        startFrameAnim.start(0, 16, true);
                        endFramesAnim.start(0, 16, true);
                    }
                }, 16L);
            }
        });

        // Each marker leaves contentView when its frame animation reports finished.
        startFrameAnim.setOnAnimationFinishListener(new CoupleFramesAnim.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                contentView.removeView(startImage);
            }
        });

        endFramesAnim.setOnAnimationFinishListener(new CoupleFramesAnim.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                contentView.removeView(endImage);
            }
        });

        // A fixed task length of 6500 ms, independent of the frame timings above.
        task.setDuration(6500);

        return task;
    }


    /**
     * Builds the lingering effect left at a point after its hold ends and delivers it as a
     * RemainAnimationTaskAddEvent through RxToolKit. mIndex is stored in the RemainTask. Nothing
     * is posted when point is null, when the point has no remainAnim, or when remainAnim has no
     * Android frames. Any exception is printed and swallowed, and nothing is posted.
     */
    private void createAndPostPointRemainAnim(Context context, PointF point, int mIndex, CustomGiftAnim.CustomGiftAnimPoint customGiftAnimPoint, CustomGiftAnimPayload payload) {
        if (point == null) return;
        try {
            // An empty frame list counts the same as no remain animation at all.
            if (customGiftAnimPoint.remainAnim == null || customGiftAnimPoint.remainAnim.imageAndroid.size() == 0)
                return;
            ImageView imageView;
            // viewWidth and viewHeight both -1 means the payload gives no size, so the
            // CustomGiftAnim defaults are used. Every builder below makes the same test.
            if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                imageView = INSTANCE.createAnimImageView(context, point,
                        CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
            } else {
                imageView = INSTANCE.createAnimImageView(context, point, payload.viewWidth, payload.viewHeight);
            }
            EffectsTaskManager.RemainTask task = new EffectsTaskManager.RemainTask(mIndex);
            // A constant-scale hold lasting remainAnim.duration ms. It only provides a timed slot
            // for frame or SVGA playback.
            Animator animator = INSTANCE.createStaticAnim(imageView, customGiftAnimPoint.remainAnim.duration
                    , customGiftAnimPoint.remainAnim.scale);
            // createAnimImageView returns a pooled or new plain ImageView. This SVGA branch
            // therefore runs only when the pool hands back an SVGAImageView; otherwise frames are
            // used.
            if (customGiftAnimPoint.remainAnim.svgaFrame != null && imageView instanceof SVGAImageView) {
                useSVGA((SVGAImageView) imageView, animator, customGiftAnimPoint.remainAnim.svgaFrame);
            } else {
                // Two or more frames play as a frame animation hooked to the hold animator's
                // listener and kept on the task.
                if (customGiftAnimPoint.remainAnim.imageAndroid.size() >= 2) {
                    FasterAnimByCustomAnimFrame asn = FasterAnimByCustomAnimFrame.create(imageView, customGiftAnimPoint.remainAnim.needRepeat);
                    asn.addAllFrames(customGiftAnimPoint.remainAnim.imageAndroid, customGiftAnimPoint.remainAnim.frameTime);
                    animator.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(asn));
                    task.setIFasterAnim(asn);
                } else {
                    // A single frame is drawn as a still image, filled from the gift image cache
                    // by its local and remote references.
                    CustomGiftAnim.CustomAnimFrame frame = customGiftAnimPoint.remainAnim.imageAndroid.get(0);
                    EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(imageView, frame.local, frame.remote);
                }
            }
            // The task carries the hold animator and the view it animates.
            task.setAnimator(animator);
            task.setView(imageView);
            // The remain task is delivered as an event rather than returned to the caller.
            RxToolKit.Emit(new AnimationEvent.RemainAnimationTaskAddEvent(task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A two-point gift that flies in a straight line and turns to face its destination during the
     * flight. The sequence is startToMiddle (appear, then start hold), then middleToEnd (flight
     * plus scale), then endSet (end hold, then disappear). It needs exactly two points and one
     * path. Otherwise, or when any step throws, it returns null.
     */
    private AnimationEvent.AnimationTaskEvent createTwoPointLineWithRotateAnim(String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {

        //规章 数组长度要相同
        if (customGiftAnim.point.size() != 2 || customGiftAnim.path.size() != 1) return null;

        // point.get(0) configures the start point, point.get(1) the end point, and path.get(0) the
        // flight.
        CustomGiftAnim.CustomGiftAnimPoint startPoint = customGiftAnim.point.get(0);
        CustomGiftAnim.CustomGiftAnimPoint endPoint = customGiftAnim.point.get(1);

        CustomGiftAnim.CustomGiftAnimPath path = customGiftAnim.path.get(0);

        // The outer set that sequences the three phase sets; it becomes the task's animator.
        AnimatorSet mAnimator = new AnimatorSet();

        // Every frame player created below is collected here and attached to the task.
        List<IFasterAnim> fasterAnimList = new ArrayList<>();

        try {
            // EffectsFactory resolves screen positions from the payload's sender and receiver
            // points and from each point's own config.
            PointF start = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, payload.end, customGiftAnim, payload, startPoint);
            PointF end = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, payload.end, customGiftAnim, payload, endPoint);

            ImageView imageView;
            if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                imageView = INSTANCE.createAnimImageView(context, start,
                        CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
            } else {
                imageView = INSTANCE.createAnimImageView(context, start, payload.viewWidth, payload.viewHeight);
            }

            // When a default frame is configured, it is drawn before any animation starts so the
            // view is not blank.
            if (customGiftAnim.defaultAndroidFrame != null)
                EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(imageView, customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote);

            // These are the phase containers. startToMiddle stays empty when the start point has
            // no positive hold duration, and endSet stays empty when the end point has none. In
            // those cases their appear or disappear effect is not part of the sequence.
            AnimatorSet startToMiddle = new AnimatorSet();
            AnimatorSet middleToEnd = new AnimatorSet();
            AnimatorSet endSet = new AnimatorSet();

            // The appear effect: alpha 0 to 1 and scale 0 to the start point's scale, over 200 ms.
            Animator endToStartAlphaAnim = INSTANCE.createAlphaOut(imageView, startPoint.scale);

            // The rotation is saved so it can be restored after the flight.
            float orginRotate = imageView.getRotation();

            //起始点动画
            if (startPoint.anim != null && startPoint.anim.duration > 0) {
                // A hold of startPoint.anim.duration ms at the start point's scale, played after
                // the appear effect.
                Animator animator = INSTANCE.createStaticAnim(imageView, startPoint.anim.duration, startPoint.scale);
                if (startPoint.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, animator, startPoint.anim.svgaFrame);
                } else {
                    FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(imageView, startPoint.anim.needRepeat);
                    // Frame players are listed for the task and hooked to the hold through an
                    // EffectsFactory listener.
                    fasterAnimList.add(far);
                    far.addAllFrames(startPoint.anim.imageAndroid, startPoint.anim.frameTime);
                    animator.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far));
                }

                // The facing angle is fixed at build time from start to end, minus 90. A straight
                // flight never changes direction, so one rotation covers the whole path.
                float newRotate = orginRotate + (ToolKit.getRotationBetweenPoint(start.x, start.y, end.x, end.y) - 90);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end of the start hold: post the remain effect at start, blank the
                        // view with the placeholder, then turn it toward end before the flight.
                        createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                        imageView.setImageResource(R.mipmap.gift_placeholder);
                        imageView.setRotation(newRotate);
                    }
                });
                // after() makes the hold wait for the appear effect to finish.
                startToMiddle.play(animator).after(endToStartAlphaAnim);
            }

            if (path.anim != null) {
                long duration;
                // A speed of 0 or less means the configured duration is used; otherwise duration
                // is distance / speed. A 600 px flight at speed 2 lasts 300 ms. The cast
                // truncates, so a distance shorter than the speed gives 0 ms.
                if (path.speed <= 0) {
                    duration = path.duration;
                } else {
                    // Here the distance is in raw pixels; the multi-receiver versions divide it by
                    // screen density first.
                    duration = (long) (ToolKit.getDistanceBetweenPoint(start.x, start.y, end.x, end.y) / path.speed);
                }
                // The straight flight and the scale change share one duration and run together.
                Animator lineAnim = INSTANCE.createStraightLineAnim(imageView, start, end, duration);
                // The interpolator comes from the path's interpolator setting, through
                // EffectsFactory.
                lineAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                Animator scaleAnim = INSTANCE.createScaleAnim(imageView, path.fromScale, path.toScale, duration);
                // As in the other branches, SVGA needs a pooled SVGAImageView. SVGA is tied to the
                // scale animator, which lasts exactly as long as the flight.
                if (path.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, scaleAnim, path.anim.svgaFrame);
                } else {
                    //设置动画
                    FasterAnimByCustomAnimFrame fasterAnim = FasterAnimByCustomAnimFrame.create(imageView, path.anim.needRepeat);
                    fasterAnim.addAllFrames(path.anim.imageAndroid, path.anim.frameTime);
                    // The path frame player is hooked to the scale animator, not to the movement
                    // animator.
                    fasterAnimList.add(fasterAnim);
                    //监听动画
                    scaleAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(fasterAnim));
                }

                AnimatorSet set = new AnimatorSet();
                set.play(lineAnim).with(scaleAnim);
                middleToEnd.play(set);
            } else {
                //线性移动动画
                Animator lineAnim = INSTANCE.createStraightLineAnim(imageView, start, end, path.duration);
                // Without path frames the flight always uses path.duration; path.speed is not
                // consulted in this branch.
                lineAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                Animator scaleAnim = INSTANCE.createScaleAnim(imageView, path.fromScale, path.toScale, path.duration);
                AnimatorSet set = new AnimatorSet();
                set.play(lineAnim).with(scaleAnim);
                middleToEnd.play(set);
            }

            // When the flight ends the view shows the placeholder and returns to its saved
            // rotation, before the end hold.
            middleToEnd.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Going back to the placeholder clears the last flight frame before the end
                    // point's own frames start.
                    imageView.setImageResource(R.mipmap.gift_placeholder);
                    imageView.setRotation(orginRotate);
                }
            });

            //结束动画
            CustomGiftAnim.CustomGiftAnimPoint gpoint = endPoint;
            // The disappear effect: scale from the end point's scale to 0 and alpha 1 to 0, over
            // 200 ms. It plays only after an end hold.
            Animator startAlphaAnim = INSTANCE.createAlphaIn(imageView, gpoint.scale);
            if (gpoint.anim != null && gpoint.anim.duration > 0) {
                Animator animator = INSTANCE.createStaticAnim(imageView, gpoint.anim.duration, gpoint.scale);
                if (gpoint.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, animator, gpoint.anim.svgaFrame);
                    // Both the SVGA branch and the frame branch post the end point's remain
                    // effect, under payload.endPosition, when the hold finishes.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createAndPostPointRemainAnim(context, end, payload.endPosition, gpoint, payload);
                        }
                    });
                } else {
                    // The end frame player is collected for the task like the start and path
                    // players.
                    FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(imageView, gpoint.anim.needRepeat);
                    fasterAnimList.add(far);
                    far.addAllFrames(gpoint.anim.imageAndroid, gpoint.anim.frameTime);
                    animator.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createAndPostPointRemainAnim(context, end, payload.endPosition, gpoint, payload);
                        }
                    });
                }
                // before() runs the hold ahead of the disappear effect.
                endSet.play(animator).before(startAlphaAnim);
            }
            //起始点
            if (start.equals(end)) {
                // When both points coincide the flight is skipped and the start phase runs
                // straight into the end phase. PointF.equals compares coordinates, so the floats
                // must be exactly equal.
                mAnimator.play(startToMiddle).before(endSet);
            } else {
                // The normal order is start phase, then flight, then end phase.
                mAnimator.play(middleToEnd).after(startToMiddle).before(endSet);
            }
            // The priority comes from the gift type through EffectsManager, and the single view
            // becomes the task's view.
            return createAnimationTask(imageView, mAnimator, EffectsManager.GetGiftPriority(customGiftAnim.giftType), customGiftAnim.giftType, fasterAnimList);
        } catch (Exception e) {
            // Any exception drops the whole gift, so the caller receives null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Multi-receiver version of createTwoPointLineWithRotateAnim. It builds one view and one
     * three-phase chain per payload.ends entry, and one outer set starts all the chains together.
     * payload.endPositions needs at least as many entries as payload.ends, because index j is read
     * from both. Unlike the single version, path.speed also applies when no path animation is
     * configured.
     */
    private AnimationEvent.AnimationTaskEvent createTwoPointLineWithRotateAnimMore(String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {


        //规章 数组长度要相同
        if (customGiftAnim.point.size() != 2 || customGiftAnim.path.size() != 1) return null;

        List<View> moreImage = new ArrayList<>();
        List<AnimatorSet> animatorSetList = new ArrayList<>();
        List<IFasterAnim> fasterAnims = new ArrayList<>();

        // Positions are resolved per receiver. The sender point stays payload.start while endPoint
        // changes.
        for (int j = 0; j < payload.ends.size(); j++) {
            // Index j pairs each receiver point with its position index.
            PointF endPoint = payload.ends.get(j);
            int mIndex = payload.endPositions.get(j);
            CustomGiftAnim.CustomGiftAnimPoint startPoint = customGiftAnim.point.get(0);
            CustomGiftAnim.CustomGiftAnimPoint endGiftPoint = customGiftAnim.point.get(1);

            CustomGiftAnim.CustomGiftAnimPath path = customGiftAnim.path.get(0);

            AnimatorSet mAnimator = new AnimatorSet();
            // The chain is listed before the try block. A receiver whose build throws still adds
            // an empty set to the parallel group.
            animatorSetList.add(mAnimator);

            try {
                // Both points are resolved against this receiver's end, so every receiver gets its
                // own start and end pair.
                PointF start = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, endPoint, customGiftAnim, payload, startPoint);
                PointF end = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, endPoint, customGiftAnim, payload, endGiftPoint);

                ImageView moreImageView;
                if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                    moreImageView = INSTANCE.createAnimImageView(context, start,
                            CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
                } else {
                    moreImageView = INSTANCE.createAnimImageView(context, start, payload.viewWidth, payload.viewHeight);
                }
                moreImage.add(moreImageView);

                if (customGiftAnim.defaultAndroidFrame != null)
                    EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(moreImageView, customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote);

                AnimatorSet startToMiddle = new AnimatorSet();
                AnimatorSet middleToEnd = new AnimatorSet();
                AnimatorSet endSet = new AnimatorSet();

                // The appear effect for this receiver's view, at the start point's scale.
                Animator endToStartAlphaAnim = INSTANCE.createAlphaOut(moreImageView, startPoint.scale);

                float orginRotate = moreImageView.getRotation();

                //起始点动画 动画时间不为空
                if (startPoint.anim != null && startPoint.anim.duration > 0) {
                    Animator animator = INSTANCE.createStaticAnim(moreImageView, startPoint.anim.duration, startPoint.scale);
                    if (startPoint.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, animator, startPoint.anim.svgaFrame);
                    } else {
                        FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(moreImageView, startPoint.anim.needRepeat);
                        far.addAllFrames(startPoint.anim.imageAndroid, startPoint.anim.frameTime);
                        fasterAnims.add(far);
                        animator.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far));
                    }
                    // The facing angle is computed per receiver, so each view turns toward its own
                    // destination.
                    float newRotate = orginRotate + (ToolKit.getRotationBetweenPoint(start.x, start.y, end.x, end.y) - 90);

                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Each receiver's chain posts its own start remain effect, all of them
                            // under payload.startPosition.
                            createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                            moreImageView.setImageResource(R.mipmap.gift_placeholder);
                            moreImageView.setRotation(newRotate);
                        }
                    });
                    startToMiddle.play(animator).after(endToStartAlphaAnim);
                }

                long duration;

                if (path.speed <= 0) {
                    duration = path.duration;
                } else {
                    // Speed here is in density-independent units, because the pixel distance is
                    // divided by the screen density first. A 600 px flight at density 3 and speed
                    // 2 lasts 600 / 3 / 2 = 100 ms.
                    duration = (long) ((ToolKit.getDistanceBetweenPoint(start.x, start.y, end.x, end.y)) / ScreenUtils.getScreenDensity() / path.speed);
                }

                if (path.anim != null) {
                    // The flight uses the speed-derived duration whenever the speed is positive.
                    Animator lineAnim = INSTANCE.createStraightLineAnim(moreImageView, start, end, duration);
                    lineAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                    Animator scaleAnim = INSTANCE.createScaleAnim(moreImageView, path.fromScale, path.toScale, duration);

                    if (path.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, scaleAnim, path.anim.svgaFrame);
                    } else {
                        FasterAnimByCustomAnimFrame fasterAnim = FasterAnimByCustomAnimFrame.create(moreImageView, path.anim.needRepeat);
                        fasterAnim.addAllFrames(path.anim.imageAndroid, path.anim.frameTime);
                        fasterAnims.add(fasterAnim);
                        scaleAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(fasterAnim));
                    }

                    AnimatorSet set = new AnimatorSet();
                    set.play(lineAnim).with(scaleAnim);
                    middleToEnd.play(set);
                } else {
                    Animator lineAnim = INSTANCE.createStraightLineAnim(moreImageView, start, end, duration);
                    lineAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                    Animator scaleAnim = INSTANCE.createScaleAnim(moreImageView, path.fromScale, path.toScale, duration);
                    AnimatorSet set = new AnimatorSet();
                    set.play(lineAnim).with(scaleAnim);
                    middleToEnd.play(set);
                }

                // The placeholder is shown and the saved rotation restored when this receiver's
                // flight ends.
                middleToEnd.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        moreImageView.setImageResource(R.mipmap.gift_placeholder);
                        moreImageView.setRotation(orginRotate);
                    }
                });


                //结束动画
                CustomGiftAnim.CustomGiftAnimPoint gpoint = endGiftPoint;
                // The disappear effect at the end point's scale, played only after a positive end
                // hold.
                Animator startAlphaAnim = INSTANCE.createAlphaIn(moreImageView, gpoint.scale);
                if (gpoint.anim != null && gpoint.anim.duration > 0) {
                    Animator animator = INSTANCE.createStaticAnim(moreImageView, gpoint.anim.duration, gpoint.scale);

                    if (gpoint.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, animator, gpoint.anim.svgaFrame);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The end remain effect uses this receiver's own position, mIndex,
                                // rather than payload.endPosition.
                                createAndPostPointRemainAnim(context, end, mIndex, gpoint, payload);
                            }
                        });
                    } else {
                        FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(moreImageView, gpoint.anim.needRepeat);
                        far.addAllFrames(gpoint.anim.imageAndroid, gpoint.anim.frameTime);
                        fasterAnims.add(far);
                        animator.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                createAndPostPointRemainAnim(context, end, mIndex, gpoint, payload);
                            }
                        });
                    }
                    endSet.play(animator).before(startAlphaAnim);
                }
                //起始点
                if (start.equals(end)) {
                    // Coinciding points skip the flight, as in the single version.
                    mAnimator.play(startToMiddle).before(endSet);
                } else {
                    // Otherwise the order is start phase, flight, end phase.
                    mAnimator.play(middleToEnd).after(startToMiddle).before(endSet);
                }
            } catch (Exception e) {
                // A failing receiver is skipped. Its empty set still joins the parallel group.
                e.printStackTrace();
            }
        }

        // Builder.with plays every receiver's chain alongside the first one, so all receivers
        // animate in parallel.
        AnimatorSet moreAnim = new AnimatorSet();
        if (animatorSetList.size() > 0) {
            AnimatorSet.Builder builder = moreAnim.play(animatorSetList.get(0));
            for (int i = 1; i < animatorSetList.size(); i++) {
                builder.with(animatorSetList.get(i));
            }
        } else {
            // With no receivers there is no task.
            return null;
        }

        return createAnimationTaskMore(moreImage, moreAnim, EffectsManager.GetGiftPriority(customGiftAnim.giftType), customGiftAnim.giftType, fasterAnims);
    }

    /**
     * A like effect: a small image pops in, then drifts along a random curve from payload.start to
     * payload.end while fading out. The image is the custom effect named by payload.ledt when a
     * manifest exists, otherwise a built-in heart. The task is typed "task_praise" and gets no
     * gift priority.
     */
    public AnimationEvent.AnimationTaskEvent createPraiseAnim(Context context, CustomGiftAnimPayload payload) {

        // Reads the like-effects manifest each call; a null bean means no manifest is available.
        LikeEffectsManager manager = EffectsManager.INSTANCE.getLikeEffectsManager();
        LikeEffectsManiFestBean bean = manager.queryLikeEffectsManiFest();
        View imageView;

        // The custom image is used only when the payload names one and the manifest exists;
        // bean.getItemData picks the entry by that name.
        if (!TextUtils.isEmpty(payload.ledt) && bean != null) {
            // A null bitmap from the manager is handled inside the bitmap overload, which falls
            // back to the heart.
            Bitmap bitmap = manager.getLikeEffectsBitmap(context, bean.getItemData(payload.ledt));
            if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                imageView = INSTANCE.createAnimImageView(context, bitmap, payload.start,
                        CustomGiftAnim.DEFAULT_PRIASE_WIDTH, CustomGiftAnim.DEFAULT_PRIASE_HEIGHT);
            } else {
                imageView = INSTANCE.createAnimImageView(context, bitmap, payload.start, payload.viewWidth, payload.viewHeight);
            }
        } else {
            if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                imageView = INSTANCE.createAnimImageView(context, R.mipmap.ico_private_room_little_heart, payload.start,
                        CustomGiftAnim.DEFAULT_PRIASE_WIDTH, CustomGiftAnim.DEFAULT_PRIASE_HEIGHT);
            } else {
                imageView = INSTANCE.createAnimImageView(context, R.mipmap.ico_private_room_little_heart, payload.start,
                        payload.viewWidth, payload.viewHeight);
            }
            // In the heart fallback, ResetDownLoadLikeEffects is called only when the manifest is
            // missing. An empty ledt with a manifest present does not call it.
            if (bean == null) EffectsManager.ResetDownLoadLikeEffects();
        }

        AnimatorSet set = new AnimatorSet();

        // First a 200 ms appear at full size.
        Animator alphaOut = INSTANCE.createAlphaOut(imageView, 1f);

        // An 8 s fade from 1 to 0.
        Animator alphaAnim = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.0f);
        alphaAnim.setDuration(8000L);

        // An 8 s cubic curve with random controls in the upper and lower screen halves. Rotation
        // is off.
        Animator curveAnim = INSTANCE.createCurvePathAnimator(imageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), payload.start, payload.end, 8000, false);
        // Accelerate-decelerate timing slows the drift near both ends of the curve.
        curveAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // with() ties the fade to the curve, so both start after the 200 ms appear, making 8.2 s
        // in total.
        set.play(curveAnim).after(alphaOut).with(alphaAnim);

        // The task holds only the set and the view; the praise type tells it apart from gift
        // tasks.
        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        task.mAnimator = set;
        task.mView = imageView;
        task.setType("task_praise");

        return new AnimationEvent.AnimationTaskEvent(task);
    }

    /**
     * 狼人杀点赞动画
     *
     * @param context
     * @param payload
     * @return
     */
    public AnimationEvent.AnimationTaskEvent createWereWolfPraiseAnim(Context context, CustomGiftAnimPayload payload) {
        // A like for the werewolf room. A heart at payload.start grows from 0 to twice its size
        // while appearing over 1 s, then shrinks back to 0 while fading over 1 s, 2 s in total.
        // There is no curve and no custom like image.
        AnimatorSet set = new AnimatorSet();

        View imageView;

        if (payload.viewWidth == -1 && payload.viewHeight == -1) {
            imageView = INSTANCE.createAnimImageView(context, R.mipmap.ico_private_room_little_heart, payload.start,
                    CustomGiftAnim.DEFAULT_PRIASE_WIDTH, CustomGiftAnim.DEFAULT_PRIASE_HEIGHT);
        } else {
            imageView = INSTANCE.createAnimImageView(context, R.mipmap.ico_private_room_little_heart, payload.start,
                    payload.viewWidth, payload.viewHeight);
        }

        // Appear: scale 0 to 2 and alpha 0 to 1 over 1000 ms.
        Animator alphaOut = INSTANCE.createAlphaOut(imageView, 2f, 1000L);
        // Disappear: scale 2 to 0 and alpha 1 to 0 over 1000 ms.
        Animator alphaIn = INSTANCE.createAlphaIn(imageView, 2f, 1000);
        // The disappear effect waits for the appear effect to end.
        set.play(alphaIn).after(alphaOut);

        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        task.mAnimator = set;
        task.mView = imageView;
        task.setType("task_praise");

        return new AnimationEvent.AnimationTaskEvent(task);
    }


    //rebate 数字滚动动画
    public AnimationEvent.AnimationTaskEvent createRebateAnim(Context context, String rebateNum, String rebateImage, CustomGiftAnimPayload payload) {
        // A rebate counter at payload.end. For 1.2 s the number flickers through random values
        // with the same digit count, then settles on "+rebateNum". After that the number moves up,
        // fades and changes colour in repeated passes while the background image pulses. With an
        // empty rebateNum the set stays empty.
        AnimatorSet set = new AnimatorSet();

        PointF end = payload.end;

        View animView;

        // The layout must contain the backgroundNum, backgroundDim, animNum and animLayout ids
        // used below.
        if (payload.viewWidth == -1 && payload.viewHeight == -1) {
            animView = INSTANCE.createRebateAnimView(context, R.layout.layout_gift_view_rebate, end,
                    CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
        } else {
            animView = INSTANCE.createRebateAnimView(context, R.layout.layout_gift_view_rebate, end, payload.viewWidth, payload.viewHeight);
        }

        if (!TextUtils.isEmpty(rebateNum) && animView != null) {

            // backgroundNum shows the flickering value; animNum shows the final value that moves
            // and changes colour.
            TextView backgroundNum = animView.findViewById(R.id.backgroundNum);
            ImageView backgroundDim = animView.findViewById(R.id.backgroundDim);
            TextView animNum = animView.findViewById(R.id.animNum);
            View animLayout = animView.findViewById(R.id.animLayout);

            // The background image is loaded only when rebateImage is non-empty; otherwise the
            // layout's own image stays.
            if (!TextUtils.isEmpty(rebateImage))
                PicassoUtils.loadImage(context, rebateImage, backgroundDim);


            // The view has just been inflated and not laid out, so getHeight() is 0. The movement
            // therefore runs from translationY 0 to -20 dp, moving the number up.
            PointF startPoint = new PointF(0, animView.getHeight());
            PointF endPoint = new PointF(0, startPoint.y - ScreenUtils.dip2px(20));

            final int max;
            final int min;

            // The character count picks the random range and text size. More than 3 characters
            // gives 1000 to 9999 at 15 dip, and 3 characters gives 100 to 999 at 18 dip. 2
            // characters gives 10 to 99, and 1 character gives 0 to 9. The last two cases keep the
            // layout's text size.
            if (rebateNum.length() > 3) {
                max = 9999;
                min = 1000;

                backgroundNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                animNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            } else if (rebateNum.length() > 2) {
                max = 999;
                min = 100;

                backgroundNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                animNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (rebateNum.length() > 1) {
                max = 99;
                min = 10;
            } else {
                max = 9;
                min = 0;
            }

            Runnable numberAnim = new Runnable() {
                @Override
                public void run() {
                    int number = new Random().nextInt(max);
                    // Folds nextInt(max) into the range. For max 999 and min 100, nextInt gives 0
                    // to 998, % 900 gives 0 to 899, and + 100 gives 100 to 999. For max 9999 and
                    // min 1000 the same steps give 1000 to 9999.
                    number = number % (max - min + 1) + min;
                    String text = "+" + String.valueOf(number);
                    backgroundNum.setText(text);
                    // The Runnable posts itself again every 50 ms on backgroundNum until
                    // removeCallbacks stops it.
                    backgroundNum.postDelayed(this, 50);
                }
            };


            // The first random value is shown on the next turn of the message loop.
            backgroundNum.post(numberAnim);

            // After 1200 ms the flicker is cancelled and both texts show the real value.
            animView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backgroundNum.removeCallbacks(numberAnim);
                    backgroundNum.setText("+" + rebateNum);
                    animNum.setText("+" + rebateNum);
                    // animNum gets a fixed colour at the moment the real value appears.
                    animNum.setTextColor(Color.parseColor("#5E63FB"));
                }
            }, 1200);

            // A 400 ms movement with repeat count 4: five passes, 2 s in all.
            Animator animator = INSTANCE.createRebateLineAnim(animLayout, startPoint, endPoint, 400);

            int[] colors = new int[]{Color.parseColor("#DA64EA"), Color.parseColor("#9DFB6A"),
                    Color.parseColor("#D85F58"), Color.parseColor("#E4A723")};

            // A single-element array, so the anonymous listener can advance the counter.
            final int[] index = {0};

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // onAnimationRepeat fires 4 times for a repeat count of 4. index therefore
                    // runs 0 to 3, exactly covering the four colours.
                    animNum.setTextColor(colors[index[0]]);
                    index[0]++;
                }
            });

            // The background pulses from scale 1 to 0.8 in 200 ms passes with repeat count 10,
            // which gives eleven passes and 2.2 s. In the default restart mode each pass begins
            // again at 1.
            Animator animScaleX = ObjectAnimator.ofFloat(backgroundDim, "scaleX", 1f, 0.8f).setDuration(200);
            ((ObjectAnimator) animScaleX).setRepeatCount(10);
            Animator animScaleY = ObjectAnimator.ofFloat(backgroundDim, "scaleY", 1f, 0.8f).setDuration(200);
            ((ObjectAnimator) animScaleY).setRepeatCount(10);
            // The number fades from 1 to 0 in 400 ms passes, five in all, in step with the
            // movement.
            Animator alpha = ObjectAnimator.ofFloat(animLayout, "alpha", 1f, 0f).setDuration(400);
            ((ObjectAnimator) alpha).setRepeatCount(4);
            // after(1200) delays the whole group until the final number is set, and all four
            // animators start together.
            set.play(animator).with(alpha).with(animScaleX).with(animScaleY).after(1200);
        }
        // Rebate tasks are typed "task_rebate" and get no priority.
        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        task.mAnimator = set;
        task.mView = animView;
        task.setType("task_rebate");

        return new AnimationEvent.AnimationTaskEvent(task);
    }


    /**
     * A gift that visits three points along two random cubic curves. startToMiddle holds the
     * appear effect, the start hold and the first curve; middleToEnd holds only the middle hold.
     * end2 holds the second curve, the end hold and the disappear effect. It needs exactly three
     * points and two paths, otherwise null; any exception also yields null.
     */
    private AnimationEvent.AnimationTaskEvent createThreePointAnim(String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {
        if (customGiftAnim.point.size() != 3 || customGiftAnim.path.size() != 2) return null;

        // The points are read in order: start, middle, end.
        CustomGiftAnim.CustomGiftAnimPoint startPoint = customGiftAnim.point.get(0);
        CustomGiftAnim.CustomGiftAnimPoint middlePoint = customGiftAnim.point.get(1);
        CustomGiftAnim.CustomGiftAnimPoint endPoint = customGiftAnim.point.get(2);

        // path.get(0) drives start to middle and path.get(1) drives middle to end, whatever the
        // local names suggest.
        CustomGiftAnim.CustomGiftAnimPath endPath = customGiftAnim.path.get(0);
        CustomGiftAnim.CustomGiftAnimPath midPath = customGiftAnim.path.get(1);

        AnimatorSet mAnimator = new AnimatorSet();

        List<IFasterAnim> iFasterAnims = new ArrayList<>();

        try {
            // All three positions are resolved against the payload's single sender and receiver.
            PointF start = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, payload.end, customGiftAnim, payload, startPoint);
            PointF middle = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, payload.end, customGiftAnim, payload, middlePoint);
            PointF end = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, payload.end, customGiftAnim, payload, endPoint);

            ImageView imageView;
            if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                imageView = INSTANCE.createAnimImageView(context, start,
                        CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
            } else {
                imageView = INSTANCE.createAnimImageView(context, start, payload.viewWidth, payload.viewHeight);
            }
            if (customGiftAnim.defaultAndroidFrame != null)
                EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(imageView, customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote);

            AnimatorSet startToMiddle = new AnimatorSet();
            AnimatorSet middleToEnd = new AnimatorSet();
            // end2 is the final phase: second curve, end hold, disappear.
            AnimatorSet end2 = new AnimatorSet();

            Animator endToStartAlphaAnim = INSTANCE.createAlphaOut(imageView, startPoint.scale);
            // The disappear effect at the end point's scale; it is the last step of end2.
            Animator middleToEndAlphaAnim = INSTANCE.createAlphaIn(imageView, endPoint.scale);

            // This builder is anchored on the last step before the first curve, so s2M.before(set)
            // below starts the curve after that step.
            AnimatorSet.Builder s2M;

            //起始点
            if (startPoint.anim != null && startPoint.anim.duration > 0) {
                Animator startPointAnim = INSTANCE.createStaticAnim(imageView, startPoint.anim.duration, startPoint.scale);
                if (startPoint.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, startPointAnim, startPoint.anim.svgaFrame);
                    // The start remain effect is posted when the start hold ends, in both
                    // branches.
                    startPointAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                        }
                    });
                } else {
                    FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(imageView, startPoint.anim.needRepeat);
                    far.addAllFrames(startPoint.anim.imageAndroid, startPoint.anim.frameTime);
                    startPointAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                        }
                    });
                    // The start frame player is kept on the task.
                    iFasterAnims.add(far);
                }
                // With a start hold the order is appear, then hold, and the builder points at the
                // hold.
                s2M = startToMiddle.play(startPointAnim).after(endToStartAlphaAnim);
            } else {
                // Without a start hold the curve follows the appear effect directly.
                s2M = startToMiddle.play(endToStartAlphaAnim);
            }

            //起始点到中间点
            Animator curveFromStartToMiddleAnim = INSTANCE.createCurvePathAnimator(imageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), start, middle, endPath.duration, endPath.supportRotate);
            // The curve gets fresh random controls and rotates only if the path's supportRotate is
            // set.
            curveFromStartToMiddleAnim.setInterpolator(EffectsFactory.CreateInterpolator(endPath.interpolator));

            // Scale changes from the path's fromScale to toScale over the same duration as the
            // curve.
            Animator scalaAnim = INSTANCE.createScaleAnim(imageView, endPath.fromScale, endPath.toScale, endPath.duration);
            AnimatorSet set = new AnimatorSet();
            set.play(curveFromStartToMiddleAnim).with(scalaAnim);

            // Path frames, or SVGA on a pooled SVGAImageView, play during the curve. Frames hook
            // to the curve animator and SVGA to the scale animator of equal length.
            if (endPath.anim != null) {
                if (endPath.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, scalaAnim, endPath.anim.svgaFrame);
                } else {
                    FasterAnimByCustomAnimFrame asn = FasterAnimByCustomAnimFrame.create(imageView, endPath.anim.needRepeat);
                    asn.addAllFrames(endPath.anim.imageAndroid, endPath.anim.frameTime);
                    curveFromStartToMiddleAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(asn));
                    iFasterAnims.add(asn);
                }
            }

            // The first curve starts when the anchor step ends.
            s2M.before(set);

            //中间点动画
            if (middlePoint.anim != null && middlePoint.anim.duration > 0) {
                // The middle hold uses the middle point's duration and scale.
                Animator middlePointAnim = INSTANCE.createStaticAnim(imageView, middlePoint.anim.duration, middlePoint.scale);
                if (middlePoint.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, middlePointAnim, middlePoint.anim.svgaFrame);
                } else {
                    FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(imageView, middlePoint.anim.needRepeat);
                    far.addAllFrames(middlePoint.anim.imageAndroid, middlePoint.anim.frameTime);
                    middlePointAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far));
                }
                // The middle hold, if there is one, is the whole middleToEnd phase. Without it
                // that phase is empty and the second curve follows the first at once.
                middleToEnd.play(middlePointAnim);
            }

            AnimatorSet.Builder m2E;

            //结束点
            if (endPoint.anim != null && endPoint.anim.duration > 0) {

                Animator endPointAnim = INSTANCE.createStaticAnim(imageView, endPoint.anim.duration, endPoint.scale);
                if (endPoint.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, endPointAnim, endPoint.anim.svgaFrame);
                    endPointAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createAndPostPointRemainAnim(context, end, payload.endPosition, endPoint, payload);
                        }
                    });
                } else {
                    FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(imageView, endPoint.anim.needRepeat);
                    far.addAllFrames(endPoint.anim.imageAndroid, endPoint.anim.frameTime);
                    endPointAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createAndPostPointRemainAnim(context, end, payload.endPosition, endPoint, payload);
                        }
                    });
                    iFasterAnims.add(far);
                }
                // This builder is anchored on the end hold, which comes before the disappear
                // effect; m2E.after(set2) below puts the second curve ahead of it.
                m2E = end2.play(endPointAnim).before(middleToEndAlphaAnim);
            } else {
                // Without an end hold the anchor is the disappear effect itself.
                m2E = end2.play(middleToEndAlphaAnim);
            }

            //中间点到结束点
            Animator midToEnd = INSTANCE.createCurvePathAnimator(imageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), middle, end, midPath.duration, midPath.supportRotate);
            // The second curve and its scale run together over midPath.duration.
            Animator scalaMid2EndAnim = INSTANCE.createScaleAnim(imageView, midPath.fromScale, midPath.toScale, midPath.duration);

            midToEnd.setInterpolator(EffectsFactory.CreateInterpolator(midPath.interpolator));

            if (midPath.anim != null) {
                if (midPath.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, scalaMid2EndAnim, midPath.anim.svgaFrame);
                } else {
                    FasterAnimByCustomAnimFrame fasterAnimByCustomAnimFrame = FasterAnimByCustomAnimFrame.create(imageView, midPath.anim.needRepeat);
                    fasterAnimByCustomAnimFrame.addAllFrames(midPath.anim.imageAndroid, midPath.anim.frameTime);
                    // Frames for the second path hook to the curve animator, as on the first path.
                    midToEnd.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(fasterAnimByCustomAnimFrame));
                }
            }
            AnimatorSet set2 = new AnimatorSet();
            set2.play(midToEnd).with(scalaMid2EndAnim);
            // The resulting order in end2 is second curve, then end hold if any, then disappear.
            m2E.after(set2);

            //组装动画
            mAnimator.play(middleToEnd).after(startToMiddle).before(end2);
            // The outer order is startToMiddle, then middleToEnd, then end2.
            return createAnimationTask(imageView, mAnimator, EffectsManager.GetGiftPriority(customGiftAnim.giftType), customGiftAnim.giftType, iFasterAnims);
        } catch (Exception e) {
            // Any failure drops the whole gift.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Multi-receiver version of createThreePointAnim. It builds one view and one chain per
     * payload.ends entry, all played together. All three points are resolved with that receiver as
     * the target, while the point and path configs are shared. payload.endPositions must cover
     * every index of payload.ends.
     */
    private AnimationEvent.AnimationTaskEvent createThreePointAnimMore(String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {
        if (customGiftAnim.point.size() != 3 || customGiftAnim.path.size() != 2) return null;


        List<View> moreImage = new ArrayList<>();
        List<AnimatorSet> animatorSetList = new ArrayList<>();


        List<IFasterAnim> fasterAnims = new ArrayList<>();

        for (int j = 0; j < payload.ends.size(); j++) {
            PointF endPoint = payload.ends.get(j);
            int mIndex = payload.endPositions.get(j);

            // The configs are read again on each pass, but every receiver gets the same point and
            // path configs.
            CustomGiftAnim.CustomGiftAnimPoint startPoint = customGiftAnim.point.get(0);
            CustomGiftAnim.CustomGiftAnimPoint middlePoint = customGiftAnim.point.get(1);
            CustomGiftAnim.CustomGiftAnimPoint endGiftPoint = customGiftAnim.point.get(2);

            CustomGiftAnim.CustomGiftAnimPath endPath = customGiftAnim.path.get(0);
            CustomGiftAnim.CustomGiftAnimPath midPath = customGiftAnim.path.get(1);

            AnimatorSet mAnimator = new AnimatorSet();
            animatorSetList.add(mAnimator);

            try {
                PointF start = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, endPoint, customGiftAnim, payload, startPoint);
                // The middle point depends on this receiver too, because it is resolved against
                // endPoint.
                PointF middle = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, endPoint, customGiftAnim, payload, middlePoint);
                PointF end = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, endPoint, customGiftAnim, payload, endGiftPoint);

                ImageView moreImageView;
                if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                    moreImageView = INSTANCE.createAnimImageView(context, start,
                            CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
                } else {
                    moreImageView = INSTANCE.createAnimImageView(context, start, payload.viewWidth, payload.viewHeight);
                }

                moreImage.add(moreImageView);

                if (customGiftAnim.defaultAndroidFrame != null)
                    EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(moreImageView, customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote);

                AnimatorSet startToMiddle = new AnimatorSet();
                AnimatorSet middleToEnd = new AnimatorSet();
                AnimatorSet end2 = new AnimatorSet();

                // Appear and disappear effects for this receiver's view, using the start and end
                // point scales.
                Animator endToStartAlphaAnim = INSTANCE.createAlphaOut(moreImageView, startPoint.scale);
                Animator middleToEndAlphaAnim = INSTANCE.createAlphaIn(moreImageView, endGiftPoint.scale);

                AnimatorSet.Builder s2M;

                //起始点 动画时间大于0
                if (startPoint.anim != null && startPoint.anim.duration > 0) {
                    Animator startPointAnim = INSTANCE.createStaticAnim(moreImageView, startPoint.anim.duration, startPoint.scale);

                    if (startPoint.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, startPointAnim, startPoint.anim.svgaFrame);
                        startPointAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                            }
                        });
                    } else {
                        FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(moreImageView, startPoint.anim.needRepeat);
                        far.addAllFrames(startPoint.anim.imageAndroid, startPoint.anim.frameTime);
                        fasterAnims.add(far);
                        startPointAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                            }
                        });
                    }
                    s2M = startToMiddle.play(startPointAnim).after(endToStartAlphaAnim);
                } else {
                    s2M = startToMiddle.play(endToStartAlphaAnim);
                }

                //起始点到中间点
                Animator curveFromStartToMiddleAnim = INSTANCE.createCurvePathAnimator(moreImageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), start, middle, endPath.duration, endPath.supportRotate);
                // The curve's interpolator comes from the first path config.
                curveFromStartToMiddleAnim.setInterpolator(EffectsFactory.CreateInterpolator(endPath.interpolator));

                Animator scalaAnim = INSTANCE.createScaleAnim(moreImageView, endPath.fromScale, endPath.toScale, endPath.duration);
                AnimatorSet set = new AnimatorSet();
                set.play(curveFromStartToMiddleAnim).with(scalaAnim);

                if (endPath.anim != null) {
                    if (endPath.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, scalaAnim, endPath.anim.svgaFrame);
                    } else {
                        FasterAnimByCustomAnimFrame asn = FasterAnimByCustomAnimFrame.create(moreImageView, endPath.anim.needRepeat);
                        asn.addAllFrames(endPath.anim.imageAndroid, endPath.anim.frameTime);
                        curveFromStartToMiddleAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(asn));
                        fasterAnims.add(asn);
                    }
                }
                s2M.before(set);

                //中间点动画
                if (middlePoint.anim != null && middlePoint.anim.duration > 0) {
                    Animator middlePointAnim = INSTANCE.createStaticAnim(moreImageView, middlePoint.anim.duration, middlePoint.scale);
                    if (middlePoint.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, middlePointAnim, middlePoint.anim.svgaFrame);
                    } else {
                        FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(moreImageView, middlePoint.anim.needRepeat);
                        far.addAllFrames(middlePoint.anim.imageAndroid, middlePoint.anim.frameTime);
                        middlePointAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far));
                    }
                    middleToEnd.play(middlePointAnim);
                }

                AnimatorSet.Builder m2E;

                //结束点
                if (endGiftPoint.anim != null && endGiftPoint.anim.duration > 0) {

                    Animator endPointAnim = INSTANCE.createStaticAnim(moreImageView, endGiftPoint.anim.duration, endGiftPoint.scale);
                    if (endGiftPoint.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, endPointAnim, endGiftPoint.anim.svgaFrame);
                        endPointAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The end remain effect uses this receiver's own position.
                                createAndPostPointRemainAnim(context, end, mIndex, endGiftPoint, payload);
                            }
                        });
                    } else {
                        FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(moreImageView, endGiftPoint.anim.needRepeat);
                        far.addAllFrames(endGiftPoint.anim.imageAndroid, endGiftPoint.anim.frameTime);
                        endPointAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                createAndPostPointRemainAnim(context, end, mIndex, endGiftPoint, payload);
                            }
                        });
                        fasterAnims.add(far);
                    }
                    m2E = end2.play(endPointAnim).before(middleToEndAlphaAnim);
                } else {
                    m2E = end2.play(middleToEndAlphaAnim);
                }

                //中间点到结束点
                Animator midToEnd = INSTANCE.createCurvePathAnimator(moreImageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), middle, end, midPath.duration, midPath.supportRotate);
                Animator scalaMid2EndAnim = INSTANCE.createScaleAnim(moreImageView, midPath.fromScale, midPath.toScale, midPath.duration);

                midToEnd.setInterpolator(EffectsFactory.CreateInterpolator(midPath.interpolator));

                if (midPath.anim != null) {
                    if (midPath.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, scalaMid2EndAnim, midPath.anim.svgaFrame);
                    } else {
                        FasterAnimByCustomAnimFrame fasterAnimByCustomAnimFrame = FasterAnimByCustomAnimFrame.create(moreImageView, midPath.anim.needRepeat);
                        fasterAnimByCustomAnimFrame.addAllFrames(midPath.anim.imageAndroid, midPath.anim.frameTime);
                        midToEnd.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(fasterAnimByCustomAnimFrame));
                    }
                }
                AnimatorSet set2 = new AnimatorSet();
                set2.play(midToEnd).with(scalaMid2EndAnim);
                m2E.after(set2);

                // The order for each receiver matches the single version.
                mAnimator.play(middleToEnd).after(startToMiddle).before(end2);
            } catch (Exception e) {
                // A receiver that fails leaves its empty set in the parallel group.
                e.printStackTrace();
            }
        }

        // All chains run in parallel. With no receivers the result is null.
        AnimatorSet moreAnim = new AnimatorSet();

        if (animatorSetList.size() > 0) {
            AnimatorSet.Builder builder = moreAnim.play(animatorSetList.get(0));
            for (int i = 1; i < animatorSetList.size(); i++) {
                builder.with(animatorSetList.get(i));
            }
        } else {
            return null;
        }

        return createAnimationTaskMore(moreImage, moreAnim, EffectsManager.GetGiftPriority(customGiftAnim.giftType), customGiftAnim.giftType, fasterAnims);
    }

    /**
     * A two-point gift whose path shape comes from GiftUtils.NeedCurvePathAnimator(path.from,
     * path.to): 1 is a straight line, 0 a random cubic curve, -1 returns null, and any other value
     * means no movement. Unlike the rotating variant, appear and disappear always run.
     * startToMiddle is appear followed by the optional start hold, and endSet is the optional end
     * hold followed by disappear. The flight duration is always path.duration.
     */
    private AnimationEvent.AnimationTaskEvent createTwoPointAnim(final String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {

        //规章 数组长度要相同
        if (customGiftAnim.point.size() != 2 || customGiftAnim.path.size() != 1) return null;

        CustomGiftAnim.CustomGiftAnimPoint startPoint = customGiftAnim.point.get(0);
        CustomGiftAnim.CustomGiftAnimPoint endPoint = customGiftAnim.point.get(1);

        CustomGiftAnim.CustomGiftAnimPath path = customGiftAnim.path.get(0);

        AnimatorSet mAnimator = new AnimatorSet();

        List<IFasterAnim> fasterAnims = new ArrayList<>();

        try {
            // Start and end come from the payload's single sender and receiver.
            PointF start = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, payload.end, customGiftAnim, payload, startPoint);
            PointF end = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, payload.end, customGiftAnim, payload, endPoint);

            ImageView imageView;
            if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                imageView = INSTANCE.createAnimImageView(context, start,
                        CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
            } else {
                imageView = INSTANCE.createAnimImageView(context, start, payload.viewWidth, payload.viewHeight);
            }

            if (customGiftAnim.defaultAndroidFrame != null)
                EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(imageView, customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote);


            AnimatorSet startToMiddle = new AnimatorSet();
            AnimatorSet middleToEnd = new AnimatorSet();
            AnimatorSet endSet = new AnimatorSet();

            Animator endToStartAlphaAnim = INSTANCE.createAlphaOut(imageView, startPoint.scale);
            // Disappear uses the end point's scale, while appear uses the start point's scale.
            Animator startAlphaAnim = INSTANCE.createAlphaIn(imageView, endPoint.scale);

            // The builders are anchored on appear and disappear, so the start hold goes after
            // appear and the end hold goes before disappear.
            AnimatorSet.Builder s2M = startToMiddle.play(endToStartAlphaAnim);
            AnimatorSet.Builder m2E = endSet.play(startAlphaAnim);

            //起始点动画 动画时间不为空
            if (startPoint.anim != null && startPoint.anim.duration > 0) {
                Animator animator = INSTANCE.createStaticAnim(imageView, startPoint.anim.duration, startPoint.scale);
                if (startPoint.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, animator, startPoint.anim.svgaFrame);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The start remain effect is posted when the start hold ends, in both
                            // branches.
                            createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                        }
                    });
                } else {
                    FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(imageView, startPoint.anim.needRepeat);
                    fasterAnims.add(far);
                    far.addAllFrames(startPoint.anim.imageAndroid, startPoint.anim.frameTime);

                    animator.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                        }
                    });
                }
                s2M.before(animator);
            }

            //-1: 不支持, 0: 曲线路径, 1: 直线路径, 其他: 无路径动画
            int type = GiftUtils.NeedCurvePathAnimator(path.from, path.to);

            // Results other than -1, 0 and 1 leave middleToEnd empty. The view then stays at start
            // and the end phase follows at once.
            switch (type) {
                case 1:
                    if (path.anim != null) {
                        // The straight case uses path.duration; path.speed is not consulted
                        // anywhere in this method.
                        Animator lineAnim = INSTANCE.createStraightLineAnim(imageView, start, end, path.duration);
                        lineAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                        Animator scaleAnim = INSTANCE.createScaleAnim(imageView, path.fromScale, path.toScale, path.duration);

                        if (path.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                            useSVGA((SVGAImageView) imageView, scaleAnim, path.anim.svgaFrame);
                        } else {
                            FasterAnimByCustomAnimFrame fasterAnim = FasterAnimByCustomAnimFrame.create(imageView, path.anim.needRepeat);
                            fasterAnim.addAllFrames(path.anim.imageAndroid, path.anim.frameTime);
                            fasterAnims.add(fasterAnim);
                            scaleAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(fasterAnim));
                        }

                        AnimatorSet set = new AnimatorSet();
                        set.play(lineAnim).with(scaleAnim);
                        middleToEnd.play(set);
                    } else {
                        Animator lineAnim = INSTANCE.createStraightLineAnim(imageView, start, end, path.duration);
                        lineAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                        Animator scaleAnim = INSTANCE.createScaleAnim(imageView, path.fromScale, path.toScale, path.duration);
                        AnimatorSet set = new AnimatorSet();
                        set.play(lineAnim).with(scaleAnim);
                        middleToEnd.play(set);
                    }
                    break;
                case 0:
                    if (path.anim != null) {
                        // In the curved case the controls are random upper and lower points, so
                        // the arc differs on every gift.
                        Animator lineCurveAnim = INSTANCE.createCurvePathAnimator(imageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), start, end, path.duration, path.supportRotate);
                        lineCurveAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                        Animator scaleCurveAnim = INSTANCE.createScaleAnim(imageView, path.fromScale, path.toScale, path.duration);

                        if (path.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                            useSVGA((SVGAImageView) imageView, scaleCurveAnim, path.anim.svgaFrame);
                        } else {
                            FasterAnimByCustomAnimFrame fasterAnimByCustomAnimFrame = FasterAnimByCustomAnimFrame.create(imageView, path.anim.needRepeat);
                            fasterAnimByCustomAnimFrame.addAllFrames(path.anim.imageAndroid, path.anim.frameTime);
                            fasterAnims.add(fasterAnimByCustomAnimFrame);
                            scaleCurveAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(fasterAnimByCustomAnimFrame));
                        }

                        AnimatorSet set = new AnimatorSet();
                        set.play(lineCurveAnim).with(scaleCurveAnim);
                        middleToEnd.play(set);
                    } else {
                        // The curve without path frames is the same, with only the movement and
                        // scale.
                        Animator lineCurveAnim = INSTANCE.createCurvePathAnimator(imageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), start, end, path.duration, path.supportRotate);
                        lineCurveAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                        Animator scaleCurveAnim = INSTANCE.createScaleAnim(imageView, path.fromScale, path.toScale, path.duration);
                        AnimatorSet set = new AnimatorSet();
                        set.play(lineCurveAnim).with(scaleCurveAnim);
                        middleToEnd.play(set);
                    }
                    break;
                case -1:
                    // This returns from inside the try block, so no task at all is built for an
                    // unsupported pair.
                    return null;
            }

            //结束点
            if (endPoint.anim != null && endPoint.anim.duration > 0) {
                Animator endPointAnim = INSTANCE.createStaticAnim(imageView, endPoint.anim.duration, endPoint.scale);
                if (endPoint.anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    useSVGA((SVGAImageView) imageView, endPointAnim, endPoint.anim.svgaFrame);
                    CustomGiftAnim.CustomGiftAnimPoint gpoint = endPoint;
                    endPointAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The end remain effect is posted under payload.endPosition at the
                            // resolved end point.
                            createAndPostPointRemainAnim(context, end, payload.endPosition, gpoint, payload);
                        }
                    });
                } else {
                    FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(imageView, endPoint.anim.needRepeat);
                    fasterAnims.add(far);
                    far.addAllFrames(endPoint.anim.imageAndroid, endPoint.anim.frameTime);
                    CustomGiftAnim.CustomGiftAnimPoint gpoint = endPoint;
                    endPointAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            createAndPostPointRemainAnim(context, end, payload.endPosition, gpoint, payload);
                        }
                    });
                }
                // The end hold is placed before disappear in endSet.
                m2E.after(endPointAnim);
            }
            //起始点
            mAnimator.play(middleToEnd).after(startToMiddle).before(endSet);
            // The outer order is startToMiddle, then middleToEnd, then endSet.
            return createAnimationTask(imageView, mAnimator, EffectsManager.GetGiftPriority(customGiftAnim.giftType), customGiftAnim.giftType, fasterAnims);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Multi-receiver version of createTwoPointAnim. For each receiver it also reads
     * payload.curveTypes[j] to choose the curve shape. When path.speed is positive, it derives the
     * flight time from the speed in density-independent units. payload.endPositions and
     * payload.curveTypes must be at least as long as payload.ends.
     */
    private AnimationEvent.AnimationTaskEvent createTwoPointAnimMore(String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {
        //规章 数组长度要相同
        if (customGiftAnim.point.size() != 2 || customGiftAnim.path.size() != 1) return null;

        List<View> moreImage = new ArrayList<>();
        List<AnimatorSet> animatorSetList = new ArrayList<>();
        List<IFasterAnim> fasterAnims = new ArrayList<>();

        for (int j = 0; j < payload.ends.size(); j++) {
            PointF endPoint = payload.ends.get(j);
            int endPosition = payload.endPositions.get(j);
            // The per-receiver curve choice is used only when the path type is 0.
            CurveType curveType = payload.curveTypes.get(j);
            CustomGiftAnim.CustomGiftAnimPoint startPoint = customGiftAnim.point.get(0);
            CustomGiftAnim.CustomGiftAnimPoint endGiftPoint = customGiftAnim.point.get(1);

            CustomGiftAnim.CustomGiftAnimPath path = customGiftAnim.path.get(0);

            AnimatorSet mAnimator = new AnimatorSet();
            animatorSetList.add(mAnimator);

            try {
                // Both points are resolved against this receiver's end.
                PointF start = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, endPoint, customGiftAnim, payload, startPoint);
                PointF end = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, endPoint, customGiftAnim, payload, endGiftPoint);

                ImageView moreImageView;
                if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                    moreImageView = INSTANCE.createAnimImageView(context, start,
                            CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
                } else {
                    moreImageView = INSTANCE.createAnimImageView(context, start, payload.viewWidth, payload.viewHeight);
                }
                moreImage.add(moreImageView);

                if (customGiftAnim.defaultAndroidFrame != null)
                    EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(moreImageView, customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote);


                AnimatorSet startToMiddle = new AnimatorSet();
                AnimatorSet middleToEnd = new AnimatorSet();
                AnimatorSet endSet = new AnimatorSet();

                Animator endToStartAlphaAnim = INSTANCE.createAlphaOut(moreImageView, startPoint.scale);
                // Disappear for this receiver uses the end point's scale.
                Animator startAlphaAnim = INSTANCE.createAlphaIn(moreImageView, endGiftPoint.scale);

                AnimatorSet.Builder s2M = startToMiddle.play(endToStartAlphaAnim);
                AnimatorSet.Builder m2E = endSet.play(startAlphaAnim);

                //起始点动画 动画时间不为空
                if (startPoint.anim != null) {
                    // A start hold is added only for a positive duration, the same rule as the
                    // combined check used elsewhere.
                    if (startPoint.anim.duration > 0) {
                        Animator animator = INSTANCE.createStaticAnim(moreImageView, startPoint.anim.duration, startPoint.scale);
                        if (startPoint.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                            useSVGA((SVGAImageView) moreImageView, animator, startPoint.anim.svgaFrame);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The start remain effect is posted under
                                    // payload.startPosition for each receiver.
                                    createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                                }
                            });
                        } else {
                            FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(moreImageView, startPoint.anim.needRepeat);
                            far.addAllFrames(startPoint.anim.imageAndroid, startPoint.anim.frameTime);
                            animator.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    createAndPostPointRemainAnim(context, start, payload.startPosition, startPoint, payload);
                                }
                            });
                            fasterAnims.add(far);
                        }
                        s2M.before(animator);
                    }
                }

                long duration;

                // The same density-adjusted timing as createTwoPointLineWithRotateAnimMore: 600 px
                // at density 3 and speed 2 gives 100 ms.
                if (path.speed <= 0) {
                    duration = path.duration;
                } else {
                    duration = (long) ((ToolKit.getDistanceBetweenPoint(start.x, start.y, end.x, end.y)) / ScreenUtils.getScreenDensity() / path.speed);
                }

                //-1: 不支持, 0: 曲线路径, 1: 直线路径, 其他: 无路径动画
                int type = GiftUtils.NeedCurvePathAnimator(path.from, path.to);

                switch (type) {
                    case 1:
                        if (path.anim != null) {
                            // The straight path uses the computed duration for both movement and
                            // scale.
                            Animator lineAnim = INSTANCE.createStraightLineAnim(moreImageView, start, end, duration);
                            lineAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                            Animator scaleAnim = INSTANCE.createScaleAnim(moreImageView, path.fromScale, path.toScale, duration);

                            if (path.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                                useSVGA((SVGAImageView) moreImageView, scaleAnim, path.anim.svgaFrame);
                            } else {
                                FasterAnimByCustomAnimFrame fasterAnim = FasterAnimByCustomAnimFrame.create(moreImageView, path.anim.needRepeat);
                                fasterAnim.addAllFrames(path.anim.imageAndroid, path.anim.frameTime);
                                fasterAnims.add(fasterAnim);
                                scaleAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(fasterAnim));
                            }

                            AnimatorSet set = new AnimatorSet();
                            set.play(lineAnim).with(scaleAnim);
                            middleToEnd.play(set);
                        } else {
                            Animator lineAnim = INSTANCE.createStraightLineAnim(moreImageView, start, end, duration);
                            lineAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                            Animator scaleAnim = INSTANCE.createScaleAnim(moreImageView, path.fromScale, path.toScale, duration);
                            AnimatorSet set = new AnimatorSet();
                            set.play(lineAnim).with(scaleAnim);
                            middleToEnd.play(set);
                        }
                        break;
                    case 0:
                        if (path.anim != null) {
                            Animator lineCurveAnim = null;

                            // QUADRATIC places one control point half a chord off the midpoint
                            // (getMidReferencePoint), so the arc height is predictable.
                            if (curveType == CurveType.QUADRATIC) {
                                lineCurveAnim = INSTANCE.createQuadraticCurvePathAnimator(moreImageView, INSTANCE.getMidReferencePoint(start, end), start, end, duration, path.supportRotate);
                            } else if (curveType == CurveType.CUBIC) {
                                // CUBIC places two control points a quarter of the screen width
                                // above the higher endpoint.
                                lineCurveAnim = INSTANCE.createCurvePathAnimator(moreImageView, INSTANCE.getFirstReferencePoint(start, end), INSTANCE.getSecondReferencePoint(start, end), start, end, duration, path.supportRotate);
                            } else if (curveType == CurveType.LINEAR) {
                                // LINEAR moves in a straight line even though the path type asked
                                // for a curve.
                                lineCurveAnim = INSTANCE.createStraightLineAnim(moreImageView, start, end, duration);
                            } else {
                                // Any other value, including null, falls back to random controls.
                                lineCurveAnim = INSTANCE.createCurvePathAnimator(moreImageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), start, end, duration, path.supportRotate);
                            }

                            // The path interpolator applies to whichever movement animator was
                            // chosen.
                            lineCurveAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                            Animator scaleCurveAnim = INSTANCE.createScaleAnim(moreImageView, path.fromScale, path.toScale, duration);

                            if (path.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                                useSVGA((SVGAImageView) moreImageView, scaleCurveAnim, path.anim.svgaFrame);
                            } else {
                                FasterAnimByCustomAnimFrame fasterAnimByCustomAnimFrame = FasterAnimByCustomAnimFrame.create(moreImageView, path.anim.needRepeat);
                                fasterAnimByCustomAnimFrame.addAllFrames(path.anim.imageAndroid, path.anim.frameTime);
                                fasterAnims.add(fasterAnimByCustomAnimFrame);
                                scaleCurveAnim.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(fasterAnimByCustomAnimFrame));
                            }

                            AnimatorSet set = new AnimatorSet();
                            set.play(lineCurveAnim).with(scaleCurveAnim);
                            middleToEnd.play(set);
                        } else {
                            Animator lineCurveAnim = null;

                            if (curveType == CurveType.QUADRATIC) {
                                lineCurveAnim = INSTANCE.createQuadraticCurvePathAnimator(moreImageView, INSTANCE.getMidReferencePoint(start, end), start, end, duration, path.supportRotate);
                            } else if (curveType == CurveType.CUBIC) {
                                lineCurveAnim = INSTANCE.createCurvePathAnimator(moreImageView, INSTANCE.getFirstReferencePoint(start, end), INSTANCE.getSecondReferencePoint(start, end), start, end, duration, path.supportRotate);
                            } else if (curveType == CurveType.LINEAR) {
                                lineCurveAnim = INSTANCE.createStraightLineAnim(moreImageView, start, end, duration);
                            } else {
                                lineCurveAnim = INSTANCE.createCurvePathAnimator(moreImageView, INSTANCE.getUpReferencePoint(), INSTANCE.getDownReferencePoint(), start, end, duration, path.supportRotate);
                            }
                            lineCurveAnim.setInterpolator(EffectsFactory.CreateInterpolator(path.interpolator));
                            Animator scaleCurveAnim = INSTANCE.createScaleAnim(moreImageView, path.fromScale, path.toScale, duration);
                            AnimatorSet set = new AnimatorSet();
                            set.play(lineCurveAnim).with(scaleCurveAnim);
                            middleToEnd.play(set);
                        }
                        break;
                    case -1:
                        // This returns null for the whole call from inside the loop, dropping
                        // every receiver already built.
                        return null;
                }

                //结束点 动画时长大于0
                if (endGiftPoint.anim != null && endGiftPoint.anim.duration > 0) {
                    // The end hold uses the end point's duration and scale.
                    Animator animator = INSTANCE.createStaticAnim(moreImageView, endGiftPoint.anim.duration, endGiftPoint.scale);
                    if (endGiftPoint.anim.svgaFrame != null && moreImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) moreImageView, animator, endGiftPoint.anim.svgaFrame);
                        CustomGiftAnim.CustomGiftAnimPoint gpoint = endGiftPoint;
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The end remain effect uses this receiver's endPosition.
                                createAndPostPointRemainAnim(context, end, endPosition, gpoint, payload);
                            }
                        });
                    } else {
                        FasterAnimByCustomAnimFrame far = FasterAnimByCustomAnimFrame.create(moreImageView, endGiftPoint.anim.needRepeat);
                        fasterAnims.add(far);
                        far.addAllFrames(endGiftPoint.anim.imageAndroid, endGiftPoint.anim.frameTime);

                        CustomGiftAnim.CustomGiftAnimPoint gpoint = endGiftPoint;

                        animator.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(far) {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                createAndPostPointRemainAnim(context, end, endPosition, gpoint, payload);
                            }
                        });
                    }
                    // The end hold is placed before disappear for this receiver.
                    m2E.after(animator);
                }
                //起始点
                mAnimator.play(middleToEnd).after(startToMiddle).before(endSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All chains run in parallel. With no receivers the result is null.
        AnimatorSet moreAnim = new AnimatorSet();

        if (animatorSetList.size() > 0) {
            AnimatorSet.Builder builder = moreAnim.play(animatorSetList.get(0));
            for (int i = 1; i < animatorSetList.size(); i++) {
                builder.with(animatorSetList.get(i));
            }
        } else {
            return null;
        }

        return createAnimationTaskMore(moreImage, moreAnim, EffectsManager.GetGiftPriority(customGiftAnim.giftType), customGiftAnim.giftType, fasterAnims);
    }


    /**
     * A gift shown at one point. Without a point animation it plays appear then disappear. When
     * the point asks for VAP and the file is cached, it hands off to a VAP task. Otherwise it
     * plays appear, a timed hold with frames or SVGA, and disappear. It returns null for a point
     * count other than one, for an uncached VAP file (after requesting downloads), for a hold
     * duration of 0 or less, and on any exception.
     */
    public AnimationEvent.AnimationTaskEvent createOnePointAnim(final String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {

        if (customGiftAnim.point.size() != 1) return null;

        CustomGiftAnim.CustomGiftAnimPoint point = customGiftAnim.point.get(0);

        try {
            AnimatorSet mAnim = new AnimatorSet();
            // The start position is resolved from the payload's sender and receiver and the point
            // config.
            PointF start = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, payload.end, customGiftAnim, payload, point);
            CustomGiftAnim.CustomAnim anim = point.anim;

            Float scale = point.scale;
            ImageView imageView;

            // Full-screen mode: location "screenMid" together with a scale type fills the real
            // screen size instead of using the resolved point.
            if (TextUtils.equals(point.location, "screenMid") && !TextUtils.isEmpty(point.scaleType)) {

                // Any declared SVGA count gives an SVGAImageView, which makes the SVGA branches
                // below reachable. Otherwise a pooled or new ImageView is used.
                if (customGiftAnim.svgaCount != 0) {
                    imageView = INSTANCE.createAnimSVGAImageViewWithScaleType(context, point.scaleType);
                } else {
                    imageView = INSTANCE.createAnimImageViewWithScaleType(context, point.scaleType);
                }
                // Full-screen views use scale 1 as the target for appear, hold and disappear.
                scale = 1.0f;
            } else {
                if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                    if (customGiftAnim.svgaCount != 0) {
                        imageView = INSTANCE.createAnimSVGAImageView(context, start,
                                CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
                    } else {
                        imageView = INSTANCE.createAnimImageView(context, start,
                                CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
                    }
                } else {
                    if (customGiftAnim.svgaCount != 0) {
                        imageView = INSTANCE.createAnimSVGAImageView(context, start, payload.viewWidth, payload.viewHeight);
                    } else {
                        imageView = INSTANCE.createAnimImageView(context, start, payload.viewWidth, payload.viewHeight);
                    }
                }
            }
            if (customGiftAnim.defaultAndroidFrame != null)
                EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(imageView, customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote);


            // Appear comes before and disappear after, both at the chosen scale and each 200 ms
            // long.
            Animator startAlphaOutAnim = INSTANCE.createAlphaOut(imageView, scale);
            Animator endAlphaInAnim = INSTANCE.createAlphaIn(imageView, scale);

            // The priority is looked up once and shared by every return below.
            int priority = EffectsManager.GetGiftPriority(customGiftAnim.giftType);

            // With no animation configured the gift pops in and out in 400 ms and posts no remain
            // effect.
            if (anim == null) {
                mAnim.play(endAlphaInAnim).after(startAlphaOutAnim);
                return createAnimationTask(imageView, mAnim, priority, customGiftAnim.giftType);
            }

            // The VAP path needs both the flag and the VAP frame.
            if (anim.useVAP && anim.vapAnim != null) {

                // Looks up the cache path derived from the VAP remote reference. Only an existing,
                // readable regular file is played.
                File file = new File(EffectsMainFestManager.GetImageCacheFilePath(anim.vapAnim.remote));
                if (file.exists() && file.isFile() && file.canRead()) {
                    Map<String, String> vapTagMap = null;
                    // The tag map is filled only when the point defines VAP tags; otherwise the
                    // task gets null tags.
                    if (!ToolKit.isEmpty(anim.vapTags)) {
                        vapTagMap = new HashMap<>();
                        initVapTags(vapTagMap, anim.vapTags, payload.fromImage, payload.fromName, payload.toImage, payload.toName);
                    }
                    // VAP tasks carry no animator, view or priority, only the file, the scale
                    // type, the tags and the gift type.
                    return createVAPTask(vapTagMap, file, point.scaleType, customGiftAnim.giftType);
                }
                try {
                    // When the file is not cached, downloads are requested for the gift image, the
                    // VAP file and any graffiti icon. The code then falls through to return null,
                    // so nothing plays this time.
                    GiftManifestItem giftManifestItem = EffectsManager.getGiftManifestItem(customGiftAnim.giftType);
                    if (giftManifestItem != null) {
                        EffectsMainFestManager.aManager.mGiftsManifestHolder.downloadAndSaveIfNeed(giftManifestItem.localImage, giftManifestItem.image, true);
                        // The VAP file is requested through its own download method.
                        EffectsMainFestManager.aManager.mGiftsManifestHolder.downloadAndSaveIfNeedForVap(anim.vapAnim.local, anim.vapAnim.remote, true);
                        if (giftManifestItem.option != null && giftManifestItem.option.graffiti != null) {
                            EffectsMainFestManager.aManager.mGiftsManifestHolder.downloadAndSaveIfNeed(giftManifestItem.option.graffiti.localIcon, giftManifestItem.option.graffiti.icon, true);
                        }
                    }
                } catch (Exception e) {
                    // A failed download request is printed and the call still ends in null.
                    e.printStackTrace();
                }


            } else if (anim.duration > 0) {

                //创建一个维持时长的动画
                Animator duration = INSTANCE.createStaticAnim(imageView, anim.duration, scale);

                //实现给定的动画效果
                if (anim.svgaFrame != null && imageView instanceof SVGAImageView) {
                    // SVGA plays on an SVGAImageView, and the remain effect is posted when the
                    // hold ends.
                    useSVGA((SVGAImageView) imageView, duration, anim.svgaFrame);
                    duration.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The remain effect is placed at the start point and indexed by
                            // payload.endPosition.
                            createAndPostPointRemainAnim(context, start, payload.endPosition, point, payload);
                        }
                    });
                } else {
                    // Frame playback for the hold, repeating when the animation asks for it.
                    FasterAnimByCustomAnimFrame asn = FasterAnimByCustomAnimFrame.create(imageView, anim.needRepeat);
                    asn.addAllFrames(anim.imageAndroid, anim.frameTime);

                    duration.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(asn) {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            //动画播放完成后在接收端生成对应的动画
                            createAndPostPointRemainAnim(context, start, payload.endPosition, point, payload);
                        }
                    });
                    // The frame branch returns here so that its frame player is attached to the
                    // task.
                    mAnim.play(duration).after(startAlphaOutAnim).before(endAlphaInAnim);
                    return createAnimationTask(imageView, mAnim, priority, customGiftAnim.giftType, asn);
                }
                // The SVGA branch uses the same order but has no frame player.
                mAnim.play(duration).after(startAlphaOutAnim).before(endAlphaInAnim);
                return createAnimationTask(imageView, mAnim, priority, customGiftAnim.giftType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when a VAP file is not cached, when the duration is 0 or less, or after an
        // exception.
        return null;
    }

    /**
     * 创建多个接收端的单点动画
     *
     * @param giftType
     * @param context
     * @param customGiftAnim
     * @param payload
     * @return
     */
    public AnimationEvent.AnimationTaskEvent createOnePointAnimMore(final String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {
        // Multi-receiver version of createOnePointAnim, with one view per payload.ends entry and
        // all chains played together. A "screenMid" point returns null, and the VAP settings are
        // not consulted. Unlike the other multi builders, having no receivers yields a task with
        // an empty set rather than null.
        if (customGiftAnim.point.size() != 1) return null;
        List<View> moreImage = new ArrayList<>();
        List<AnimatorSet> animatorSetList = new ArrayList<>();
        List<IFasterAnim> fasterAnims = new ArrayList<>();
        try {
            // The point, its animation and its scale are shared by every receiver.
            CustomGiftAnim.CustomGiftAnimPoint point = customGiftAnim.point.get(0);
            CustomGiftAnim.CustomAnim anim = point.anim;
            Float scale = point.scale;

            // Full-screen points are not supported for several receivers.
            if (TextUtils.equals(point.location, "screenMid"))
                return null;

            // payload.endPositions must be at least as long as payload.ends.
            for (int i = 0; i < payload.ends.size(); i++) {
                PointF endPoint = payload.ends.get(i);
                int mIndex = payload.endPositions.get(i);
                AnimatorSet mAnim = new AnimatorSet();
                animatorSetList.add(mAnim);
                //创建起始点
                PointF start = EffectsFactory.GetPointByGiftAnimPoint(giftType, payload.start, endPoint, customGiftAnim, payload, point);
                ImageView mImageView;

                // Each receiver gets its own pooled or new view at its own start position.
                if (payload.viewWidth == -1 && payload.viewHeight == -1) {
                    mImageView = INSTANCE.createAnimImageView(context, start,
                            CustomGiftAnim.DEFAULT_WIDTH, CustomGiftAnim.DEFAULT_HEIGHT);
                } else {
                    mImageView = INSTANCE.createAnimImageView(context, start, payload.viewWidth, payload.viewHeight);
                }
                moreImage.add(mImageView);

                if (customGiftAnim.defaultAndroidFrame != null)
                    EffectsMainFestManager.FillImageViewByGiftImageCacheUrl(mImageView, customGiftAnim.defaultAndroidFrame.local, customGiftAnim.defaultAndroidFrame.remote);

                Animator startAlphaOutAnim = INSTANCE.createAlphaOut(mImageView, scale);
                Animator endAlphaInAnim = INSTANCE.createAlphaIn(mImageView, scale);

                // With no animation, this receiver gets appear then disappear and the loop moves
                // on.
                if (anim == null) {
                    mAnim.play(endAlphaInAnim).after(startAlphaOutAnim);
                    continue;
                }

                // A duration of 0 or less leaves this receiver's set empty, although its view is
                // still listed.
                if (anim.duration > 0) {
                    //创建一个维持时长的动画
                    Animator duration = INSTANCE.createStaticAnim(mImageView, anim.duration, scale);
                    //实现给定的动画效果
                    if (anim.svgaFrame != null && mImageView instanceof SVGAImageView) {
                        useSVGA((SVGAImageView) mImageView, duration, anim.svgaFrame);
                        duration.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                //动画播放完成后在接收端生成对应的动画
                                createAndPostPointRemainAnim(context, start, mIndex, point, payload);
                            }
                        });
                    } else {
                        // Each receiver's frame player is collected for the task.
                        FasterAnimByCustomAnimFrame asn = FasterAnimByCustomAnimFrame.create(mImageView, anim.needRepeat);
                        fasterAnims.add(asn);
                        asn.addAllFrames(anim.imageAndroid, anim.frameTime);

                        duration.addListener(new EffectsFactory.AnimatorAdapterWithFasterAnim(asn) {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                //动画播放完成后在接收端生成对应的动画
                                createAndPostPointRemainAnim(context, start, mIndex, point, payload);
                            }
                        });
                    }
                    // The order is appear, hold, disappear.
                    mAnim.play(duration).after(startAlphaOutAnim).before(endAlphaInAnim);
                }
            }


            AnimatorSet moreAnim = new AnimatorSet();

            // With no receivers moreAnim has no children, and it is still wrapped in a task below.
            if (animatorSetList.size() > 0) {
                AnimatorSet.Builder builder = moreAnim.play(animatorSetList.get(0));
                for (int i = 1; i < animatorSetList.size(); i++) {
                    builder.with(animatorSetList.get(i));
                }
            }

            // All receiver views go into the task's moreViews.
            return createAnimationTaskMore(moreImage, moreAnim, EffectsManager.GetGiftPriority(customGiftAnim.giftType), customGiftAnim.giftType, fasterAnims);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Plays the whole gift as SVGA on a new SVGAImageView, with no size or position set here. The
     * AnimatorSet has no children and only carries useSVGA's listener, so starting the set is what
     * decodes and plays the SVGA.
     */
    public AnimationEvent.AnimationTaskEvent createSvgaAnim(String giftType, Context context, CustomGiftAnim customGiftAnim, CustomGiftAnimPayload payload) {
        try {
            // This view is always new and does not come from the pool.
            SVGAImageView imageView = new SVGAImageView(context);
            int priority = EffectsManager.GetGiftPriority(customGiftAnim.giftType);
            AnimatorSet mAnim = new AnimatorSet();
            useSVGA(imageView, mAnim, customGiftAnim.svgaFrame);
            return createAnimationTask(imageView, mAnim, priority, customGiftAnim.giftType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Attaches SVGA playback to an animator: decoding starts in onAnimationStart and playback
     * stops in onAnimationEnd. Decode errors are ignored, leaving the view as it was.
     */
    private void useSVGA(SVGAImageView imageView, Animator animator, CustomGiftAnim.CustomSVGAAnimFrame frame) {
        // One parser is created per call and used by that animator's start callback.
        SVGAParser parser = new SVGAParser(imageView.getContext());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    // The stream comes from the gift image cache, looked up by the frame's remote
                    // reference. frame.local is passed to the parser as its cache key.
                    InputStream inputStream = EffectsMainFestManager.GetGiftImageInputStream(frame.remote);
                    parser.decodeFromInputStream(inputStream, frame.local, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            // The decoded entity becomes the view's drawable before looping or
                            // frame stepping is set.
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            imageView.setImageDrawable(drawable);
                            // loop true sets loops to 0, which the SVGA player treats as endless;
                            // false plays once.
                            imageView.setLoops(frame.loop ? 0 : 1);
                            // A non-negative staticFrame shows that single frame without playing;
                            // otherwise playback starts.
                            if (frame.staticFrame >= 0) {
                                imageView.stepToFrame(frame.staticFrame, false);
                            } else {
                                imageView.startAnimation();
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    }, true, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Playback ends when the driving animator ends, so the SVGA runs no longer than
                // the hold or scale animator.
                imageView.stopAnimation();
            }
        });
    }

    /**
     * 创建rebate动画view
     *
     * @param context
     * @param imageRes
     * @param end
     * @param width
     * @param height
     * @return
     */
    public View createRebateAnimView(Context context, int imageRes, PointF end, int width, int height) {
        // Inflated with no parent, so the layout's root attributes do not supply the size. The
        // size comes from the params set here.
        View view = View.inflate(context, imageRes, null);
        // end is used as the view's top-left corner.
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        view.setX(end.x);
        view.setY(end.y);
        return view;
    }


    /**
     * 创建不考虑缓存的View
     *
     * @param context
     * @param imageRes
     * @param start
     * @param width
     * @param height
     * @return
     */
    public View createAnimImageViewWithoutCache(Context context, int imageRes, PointF start, int width, int height) {

        // Never touches the pool: always a fresh ImageView, stretched to its bounds with FIT_XY.
        ImageView imageView = createAnimImageViewWithoutCache(context, start, width, height);
        imageView.setImageResource(imageRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    /**
     * 创建View
     *
     * @param context
     * @param imageRes
     * @param start
     * @param width
     * @param height
     * @return
     */
    public View createAnimImageView(Context context, int imageRes, PointF start, int width, int height) {

        // The pooled variant of the resource view. FIT_XY replaces the CENTER_INSIDE set by the
        // base method.
        ImageView imageView = createAnimImageView(context, start, width, height);
        imageView.setImageResource(imageRes);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    /**
     * The bitmap variant used for like effects.
     */
    public View createAnimImageView(Context context, Bitmap bitmap, PointF start, int width, int height) {

        ImageView imageView = createAnimImageView(context, start, width, height);
        // A null bitmap falls back to the heart resource and calls ResetDownLoadLikeEffects.
        if (bitmap == null) {
            imageView.setImageResource(R.mipmap.ico_private_room_little_heart);
            EffectsManager.ResetDownLoadLikeEffects();
        } else {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    /**
     * The base image view for gift effects. It reuses a pooled ANIM_VIEW_TYPE view when one exists
     * and otherwise creates one from context. Each call overwrites layout params, position,
     * adjustViewBounds and scale type. Scale is left as the pool stored it.
     */
    public ImageView createAnimImageView(Context context, PointF start, int width, int height) {
        // context is used only when the pool is empty.
        ImageView imageView = INSTANCE.getImageViewFromPool(ANIM_VIEW_TYPE);
        if (imageView == null) imageView = new ImageView(context);
        // start is the view's top-left corner, not its centre.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        imageView.setX(start.x);
        imageView.setY(start.y);
        imageView.setAdjustViewBounds(true);
        // CENTER_INSIDE shrinks large frames to fit and never enlarges small ones.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * Always a new SVGAImageView, never taken from the pool.
     */
    public ImageView createAnimSVGAImageView(Context context, PointF start, int width, int height) {
        ImageView imageView = new SVGAImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        imageView.setX(start.x);
        imageView.setY(start.y);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * 创建不加入缓存池的View
     *
     * @param context
     * @param start
     * @param width
     * @param height
     * @return
     */
    public ImageView createAnimImageViewWithoutCache(Context context, PointF start, int width, int height) {
        // The same setup as createAnimImageView, but always a new view.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        imageView.setX(start.x);
        imageView.setY(start.y);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * A view the size of the real screen, for centred effects. Only "CENTER_CROP" and "FIT_CENTER"
     * are recognised. Any other string keeps the current scale type: FIT_CENTER for a new
     * ImageView, or whatever a pooled view last had. Position is not set; pooled ImageViews come
     * back at 0, 0 from addIntoPool.
     */
    public ImageView createAnimImageViewWithScaleType(Context context, String scaleType) {
        ImageView imageView = INSTANCE.getImageViewFromPool(ANIM_VIEW_TYPE);
        if (imageView == null) imageView = new ImageView(context);
        // Uses the real screen size, not the size captured at initialisation.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight()));
        imageView.setAdjustViewBounds(true);
        if ("CENTER_CROP".equals(scaleType)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("FIT_CENTER".equals(scaleType)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return imageView;
    }

    /**
     * The SVGA counterpart of createAnimImageViewWithScaleType; it always creates a new
     * SVGAImageView.
     */
    public ImageView createAnimSVGAImageViewWithScaleType(Context context, String scaleType) {
        ImageView imageView = new SVGAImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight()));
        imageView.setAdjustViewBounds(true);
        if ("CENTER_CROP".equals(scaleType)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("FIT_CENTER".equals(scaleType)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return imageView;
    }

    /**
     * Turns the config's tag table into VAP replacement values. Each source entry maps a role
     * (fromImage, fromText, toImage, toText) to a tag name inside the VAP file, and target
     * receives tag name -> payload value. A source entry ("fromText", "tagA") adds ("tagA",
     * fromText). Unknown roles are skipped. When two roles name the same tag, the later entry in
     * iteration order wins.
     */
    private void initVapTags(Map<String, String> target, Map<String, String> source, String fromImage, String fromText, String toImage, String toText) {
        for (Map.Entry<String, String> tag : source.entrySet()) {
            String key = tag.getKey();
            String value = tag.getValue();
            // The roles are compared exactly, with TextUtils.equals.
            if (TextUtils.equals(key, "fromImage"))
                target.put(value, fromImage);
            else if (TextUtils.equals(key, "fromText"))
                target.put(value, fromText);
            else if (TextUtils.equals(key, "toImage"))
                target.put(value, toImage);
            else if (TextUtils.equals(key, "toText"))
                target.put(value, toText);
        }
    }

    /**
     * A VAP task backed by assets; isAssets marks assetsPath as an asset path rather than a file.
     */
    private AnimationEvent.AnimationTaskEvent createVAPTask(Map<String, String> vapTagMap,
                                                            String assetsPath,
                                                            String scaleType,
                                                            String giftType) {
        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        // A VAP task carries no animator or view; it is told apart by isVAP.
        task.isVAP = true;
        task.isAssets = true;
        task.assetsPath = assetsPath;
        task.scaleType = scaleType;
        task.tagMaps = vapTagMap;
        task.mGiftType = giftType;
        return new AnimationEvent.AnimationTaskEvent(task);
    }

    /**
     * A VAP task backed by a file, used by createOnePointAnim for cached downloads.
     */
    private AnimationEvent.AnimationTaskEvent createVAPTask(Map<String, String> vapTagMap,
                                                            File file,
                                                            String scaleType,
                                                            String giftType) {
        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        task.isVAP = true;
        task.isAssets = false;
        task.vapFile = file;
        task.scaleType = scaleType;
        task.tagMaps = vapTagMap;
        task.mGiftType = giftType;
        return new AnimationEvent.AnimationTaskEvent(task);
    }

    /**
     * A gift task with a list of frame players; the single-view builders use this shape.
     */
    private AnimationEvent.AnimationTaskEvent createAnimationTask(View view, AnimatorSet set, int priority,
                                                                  String giftType, List<IFasterAnim> faster) {
        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        task.mAnimator = set;
        task.mPriority = priority;
        task.mGiftType = giftType;
        task.addIFasterAnim(faster);
        task.mView = view;
        return new AnimationEvent.AnimationTaskEvent(task);
    }

    /**
     * A gift task with no frame players, used when playback is SVGA or absent.
     */
    private AnimationEvent.AnimationTaskEvent createAnimationTask(View view, AnimatorSet set, int priority, String giftType) {
        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        task.mAnimator = set;
        task.mPriority = priority;
        task.mGiftType = giftType;
        task.mView = view;
        return new AnimationEvent.AnimationTaskEvent(task);
    }

    /**
     * The varargs form, for a single frame player.
     */
    private AnimationEvent.AnimationTaskEvent createAnimationTask(View view, AnimatorSet set, int priority,
                                                                  String giftType, IFasterAnim... iFasterAnims) {
        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        task.mAnimator = set;
        task.mPriority = priority;
        task.mGiftType = giftType;
        task.addIFasterAnim(iFasterAnims);
        task.mView = view;
        return new AnimationEvent.AnimationTaskEvent(task);
    }

    /**
     * A multi-view task: the views go to moreViews and mView is left unset.
     */
    private AnimationEvent.AnimationTaskEvent createAnimationTaskMore(List<View> views, AnimatorSet set, int priority,
                                                                      String giftType, List<IFasterAnim> faster) {
        EffectsTaskManager.Task task = new EffectsTaskManager.Task();
        task.mAnimator = set;
        task.mPriority = priority;
        task.mGiftType = giftType;
        task.addIFasterAnim(faster);
        task.moreViews = views;
        return new AnimationEvent.AnimationTaskEvent(task);
    }

    /**
     * A quadratic Bezier evaluator with one fixed control point. It returns a new PointF on each
     * call.
     */
    public static class QuadraticCurvePathEvaluator implements TypeEvaluator<PointF> {

        private PointF midPoint;

        public QuadraticCurvePathEvaluator(PointF midPoint) {
            // The control point is kept by reference, so changing it later reshapes the curve.
            this.midPoint = midPoint;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            float one = 1.0f - t;
            PointF point = new PointF();
            // B(t) = (1 - t)^2 P0 + 2(1 - t)t P1 + t^2 P2. With P0 (100, 500), P1 (200, 400), P2
            // (300, 500) and t = 0.5: x = 25 + 100 + 75 = 200 and y = 125 + 200 + 125 = 450.
            point.x = one * one * startValue.x + 2 * one * t * midPoint.x + t * t * endValue.x;
            point.y = one * one * startValue.y + 2 * one * t * midPoint.y + t * t * endValue.y;
            return point;
        }
    }

    /**
     * Moves the view along a quadratic curve. Positions are applied with setX/setY, so start and
     * end are absolute positions, like createAnimImageView's start. When needRotate is set, the
     * view turns toward the direction of each step.
     */
    public ValueAnimator createQuadraticCurvePathAnimator(final View view, final PointF midPoint, PointF startPoint, PointF endPoint, long duration, boolean needRotate) {

        // ofObject runs the evaluator between startPoint and endPoint over the duration.
        ValueAnimator animator = ValueAnimator.ofObject(new QuadraticCurvePathEvaluator(midPoint), startPoint, endPoint);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float oldX = view.getX();
            float oldY = view.getY();
            // The previous position is read from the view before it moves, so the step direction
            // is measured frame to frame.
            PointF pointF = (PointF) animation.getAnimatedValue();
            float newX = pointF.x;
            float newY = pointF.y;
            view.setX(pointF.x);
            view.setY(pointF.y);
            // Steps that are purely horizontal, purely vertical or zero skip the rotation update
            // and keep the previous angle.
            if (needRotate && newX - oldX != 0 && newY - oldY != 0) {
                // The angle comes from ToolKit, using the same helper as the path sprites.
                float rotation = ToolKit.getRotationBetweenPoint(oldX, oldY, newX, newY);
                view.setRotation(rotation);
            }
        });
        return animator;
    }

    /**
     * A linear evaluator that writes into the PointF given to its constructor and returns that
     * same object every time, so callers must copy any value they keep. It is an inner class, so
     * instances need an enclosing EffectsTaskFactory. With t = 0.25 from (0, 0) to (400, 800) it
     * yields (100, 200).
     */
    public class PointEvaluator implements TypeEvaluator<PointF> {

        private PointF pointF;

        public PointEvaluator(PointF pointF) {
            this.pointF = pointF;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            float x = startValue.x + (endValue.x - startValue.x) * t;
            float y = startValue.y + (endValue.y - startValue.y) * t;
            // Writing into the shared object avoids an allocation per frame.
            pointF.x = x;
            pointF.y = y;
            return pointF;
        }
    }


    /**
     * A cubic Bezier evaluator with two fixed control points. It returns a new PointF on each
     * call.
     */
    public static class CurvePathEvaluator implements TypeEvaluator<PointF> {

        private PointF pointF1, pointF2;

        public CurvePathEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            float one = 1.0f - t;
            PointF pointF = new PointF();
            // At t = 0.5 the weights are 1/8, 3/8, 3/8, 1/8. For P0 (0, 0), P1 (0, 400), P2 (400,
            // 400), P3 (400, 0), the point is (200, 300).
            pointF.x = one * one * one * startValue.x + 3 * one * one * t * pointF1.x + 3 * one * t * t * pointF2.x + t * t * t * endValue.x;
            pointF.y = one * one * one * startValue.y + 3 * one * one * t * pointF1.y + 3 * one * t * t * pointF2.y + t * t * t * endValue.y;
            return pointF;
        }
    }

    /**
     * 记录曲线运动的两个参考点,也就是贝塞尔曲线的两个控制点
     *
     * @param view
     * @param rePointF1
     * @param rePointF2
     * @param startPoint
     * @param endPoint
     * @param duration
     * @return
     */
    public ValueAnimator createCurvePathAnimator(final View view, final PointF rePointF1, PointF rePointF2, PointF startPoint, PointF endPoint, long duration, boolean needRotate) {
        // Uses the same update logic as createQuadraticCurvePathAnimator, with the cubic
        // evaluator.
        ValueAnimator animator = ValueAnimator.ofObject(new CurvePathEvaluator(rePointF1, rePointF2), startPoint, endPoint);
        animator.setDuration(duration);
        // Like the quadratic version, it sets absolute x and y and turns only on diagonal steps.
        animator.addUpdateListener(animation -> {
            float oldX = view.getX();
            float oldY = view.getY();
            PointF pointF = (PointF) animation.getAnimatedValue();
            float newX = pointF.x;
            float newY = pointF.y;
            view.setX(pointF.x);
            view.setY(pointF.y);
            if (needRotate && newX - oldX != 0 && newY - oldY != 0) {
                float rotation = ToolKit.getRotationBetweenPoint(oldX, oldY, newX, newY);
                view.setRotation(rotation);
            }
        });
        return animator;
    }

    //创建静止的动画 只有scale 有动画效果
    public Animator createStaticAnim(View view, long duration, float scale) {
        // Holds both axes at the same scale for duration ms. Apart from setting that scale when it
        // starts, it changes nothing visible. The builders use it as a timed slot whose start and
        // end callbacks drive frames, SVGA and remain effects.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", scale, scale),
                PropertyValuesHolder.ofFloat("scaleY", scale, scale)).setDuration(duration);
        return objectAnimator;
    }

    /**
     * 围绕中心点平旋转
     *
     * @param view
     * @param duration
     * @param start
     * @param end
     * @return
     */
    public Animator createRotateAnim(View view, long duration, float start, float end) {
        // Rotation in degrees from start to end, about the view's pivot, which is the centre by
        // default.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, start, end);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * 直线平移动画
     *
     * @param view
     * @param start
     * @param end
     * @param duration
     * @return
     */
    public Animator createStraightLineAnim(View view, PointF start, PointF end, long duration) {
        // Moves by translationX/Y, not by x/y. The values match screen positions only while the
        // view's layout left and top are 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, start.x, end.x),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, start.y, end.y)).setDuration(duration);
        return objectAnimator;
    }

    public Animator createScaleAnim(View view, float from, float to, long duration) {
        // Scales both axes together from from to to.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to)).setDuration(duration);
        return objectAnimator;
    }

    /**
     * 创建rebate线性动画
     *
     * @param view
     * @param start
     * @param end
     * @param duration
     * @return
     */
    public Animator createRebateLineAnim(View view, PointF start, PointF end, long duration) {
        // The same translation move as createStraightLineAnim, with repeats added.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, start.x, end.x),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, start.y, end.y)).setDuration(duration);
        // A repeat count of 4 means five passes. createRebateAnim counts its colour changes off
        // these four repeats.
        objectAnimator.setRepeatCount(4);
        return objectAnimator;
    }

    /**
     * 清除全部对象池
     */
    public void clearPool() {
        // Drops every pooled list. Views are not reset or detached here.
        mViewsPool.clear();
        PLog.debug(TAG, "clearViewPool()");
    }


    /**
     * Returns a view to the pool for reuse. Null is ignored, and a list is created the first time
     * a type is seen. Nothing checks for duplicates, so a view added twice can be handed out
     * twice.
     */
    public void addIntoPool(int viewType, View view) {
        if (view == null) return;
        // A LinkedList is used because getViewFromPool always removes from the head.
        List<View> listViews = mViewsPool.get(viewType);
        if (listViews == null) {
            listViews = new LinkedList<>();
            mViewsPool.put(viewType, listViews);
        }
        //设置初始状态
        if (view instanceof ImageView) {
            // ImageViews are reset to rotation 0, alpha 1 and position 0, 0; their scale and scale
            // type are kept.
            view.setRotation(0);
            view.setAlpha(1.0f);
            view.setX(0);
            view.setY(0);
            ImageView imageView = (ImageView) view;
            // clearAnimation cancels legacy view animations only, not property animators.
            imageView.clearAnimation();
            imageView.setImageResource(R.mipmap.gift_placeholder);
        }
        // Views that are not ImageViews are stored as they are, without any reset.
        listViews.add(view);
        PLog.debug(TAG, "addIntoViewPool type:" + viewType + " size:" + listViews.size());
    }


    public View getViewFromPool(int viewType) {
        List<View> listView = mViewsPool.get(viewType);
        // A missing or empty list gives null, and callers then create a new view.
        if (listView == null || listView.isEmpty()) return null;
        PLog.debug(TAG, "useFromViewPool type:" + viewType + " size:" + listView.size());
        // The oldest entry comes out first; remove(0) on a LinkedList takes constant time.
        return listView.remove(0);
    }

    /**
     * The pooled view is removed even when it is not an AnimView; in that case it is dropped and
     * null is returned.
     */
    public AnimView getAnimViewFromPool(int viewType){
        View view = getViewFromPool(viewType);
        if(view instanceof  AnimView) return  (AnimView) view;
        return  null;
    }

    /**
     * The same rule applies for ImageView: a pooled view of another class is removed and lost.
     */
    public ImageView getImageViewFromPool(int viewType) {
        View view = getViewFromPool(viewType);
        if (view instanceof ImageView) return (ImageView) view;
        return null;
    }

    /**
     * Logs the pool size for each view type.
     */
    private void printPool() {
        for (int i = 0; i < mViewsPool.size(); i++) {
            PLog.debug(TAG, "Pool viewType:" + mViewsPool.keyAt(i) + " size:" + mViewsPool.valueAt(i).size());
        }
    }

}
