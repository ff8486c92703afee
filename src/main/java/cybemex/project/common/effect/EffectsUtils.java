/*
 * Builds reusable view animators, removes a view from a given parent, and publishes room-effect
 * events, mostly through RxToolKit.Emit and once through the default EventBus. The static post
 * methods only fill an event object and emit it, so what happens next is up to whoever subscribes
 * to those event types. The nested FrameCreator classes each render one bitmap for
 * ThreadFramesAnim from an integer result held in lastFrame. They either decode a matching
 * drawable resource or draw the digits over a background image. getDuration returns the display
 * time passed to their constructors.
 */
package cybemex.project.common.effect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.R;
import com.garteria.RxToolKit;

import cybemex.project.common.effect.event.RoomEffectConsoleViewEvent;
import cybemex.project.common.effect.event.RoomEffectEvent;
import cybemex.project.common.effect.event.RoomGameEffectsEvent;
import cybemex.project.common.effect.frames.ThreadFramesAnim;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.voice.manager.GameScoreReflection;
import cybemex.project.voice.popwindow.PopWindowDisplayListener;

import org.greenrobot.eventbus.EventBus;

public class EffectsUtils {

    /**
     * No duration is set, so each animator keeps the ObjectAnimator default. Both animators repeat
     * forever in REVERSE mode, so the shake never ends by itself and the caller must cancel the
     * returned set.
     */
    public static Animator createShakeAnimator(View view) {
        // The view swings horizontally between -6 and +6 pixels. At the same time the next
        // animator rotates it between -2 and +2 degrees.
        ObjectAnimator shakeTraslate = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -6, 6, -6, 6);
        shakeTraslate.setRepeatCount(ObjectAnimator.INFINITE);
        shakeTraslate.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator shakeRotation = ObjectAnimator.ofFloat(view, View.ROTATION, -2, 2, -2, 2);
        shakeRotation.setRepeatCount(ObjectAnimator.INFINITE);
        shakeRotation.setRepeatMode(ObjectAnimator.REVERSE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shakeTraslate).with(shakeRotation);
        return animatorSet;
    }

    /**
     * Fades the view from fully opaque to fully transparent over duration milliseconds. The view's
     * visibility and its parent are left unchanged.
     */
    public static Animator createAlphaOut(View view, long duration) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        alpha.setDuration(duration);
        return alpha;
    }

    public static Animator createTranslationY(View view, float from, float to, long duration) {
        ObjectAnimator ta = ObjectAnimator.ofFloat(view, view.TRANSLATION_Y, from, to);
        ta.setDuration(duration);
        return ta;
    }

    /**
     * The returned set starts both animators together. Neither of them gets a new duration.
     */
    public static Animator combineWithAnimator(Animator animator1, Animator animator2) {
        AnimatorSet animator = new AnimatorSet();
        animator.play(animator1).with(animator2);
        return animator;
    }


    /**
     * Removes view only when its current parent is exactly parent. Nothing happens if either
     * argument is null, if the view is detached, or if it belongs to another group.
     */
    public static void removeViewIfNeed(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            //ignore
        } else {
            ViewParent attachParent = view.getParent();
            if (attachParent != null) {
                if (attachParent instanceof ViewGroup) {
                    ViewGroup attachViewGroup = (ViewGroup) attachParent;
                    if (attachViewGroup == parent) {
                        parent.removeView(view);
                    }
                }
            }
        }
    }

    /**
     * target is passed unchanged into a RemainAnimationTaskRemoveEvent. It is up to subscribers
     * what that number selects.
     */
    public static void postRemoveRemainAnimation(int target) {
        RxToolKit.Emit(new AnimationEvent.RemainAnimationTaskRemoveEvent(target));
    }

    public static void postUpdateRoomRight(EnterRoomResult.RoomRight roomRight) {
        RxToolKit.Emit(new RoomEffectEvent.UpdateRoomRightEvent(roomRight));
    }

    /**
     * Sends the local position, the master position and the availability flag together in one
     * event. Subscribers therefore receive all three values at once.
     */
    public static void postUpdateContextData(int position, int masterPosition, boolean isAvailable) {
        RoomEffectEvent.UpdateEffectContextData updateEffectContextData = new RoomEffectEvent.UpdateEffectContextData();
        updateEffectContextData.mSelfPosition = position;
        updateEffectContextData.mMasterPosition = masterPosition;
        updateEffectContextData.mSelfIsAvailablePosition = isAvailable;
        RxToolKit.Emit(updateEffectContextData);
    }

    public static void postUpdateRoomLevel(int level) {
        RxToolKit.Emit(new RoomEffectEvent.UpdateRoomLevel(level));
    }

    /**
     * This goes through the default EventBus and not RxToolKit. Only EventBus subscribers receive
     * the clear request.
     */
    public static void clearEffects(int position) {
        EventBus.getDefault().post(new RoomGameEffectsEvent.EffectsClear(position));
    }

    /**
     * Emits a one-shot "room_Emotion" member effect with repeatTime fixed to 1. The point, size,
     * type, url and duration are copied into the event unchanged.
     */
    public static void postEmotionEffects(int position, PointF point, int width, int height, String type, String url, long duration) {
        RoomEffectEvent.RoomMemberEffect memberEffect = new RoomEffectEvent.RoomMemberEffect();
        memberEffect.eventType = "room_Emotion";
        memberEffect.position = position;
        memberEffect.point = point;
        memberEffect.width = width;
        memberEffect.height = height;
        memberEffect.type = type;
        memberEffect.url = url;
        memberEffect.repeatTime = 1;
        memberEffect.duration = duration;
        RxToolKit.Emit(memberEffect);
    }

    /**
     * Identical to postEmotionEffects except that scale is also set on the event. The scale has no
     * effect unless subscribers read it.
     */
    public static void postEmotionEffectsWithScale(int position, PointF point, int width, int height, String type, String url, long duration,float scale) {
        RoomEffectEvent.RoomMemberEffect memberEffect = new RoomEffectEvent.RoomMemberEffect();
        memberEffect.eventType = "room_Emotion";
        memberEffect.position = position;
        memberEffect.point = point;
        memberEffect.width = width;
        memberEffect.height = height;
        memberEffect.type = type;
        memberEffect.url = url;
        memberEffect.repeatTime = 1;
        memberEffect.duration = duration;
        memberEffect.scale = scale;
        RxToolKit.Emit(memberEffect);
    }

    /**
     * Flight emoji events carry no url, and their duration is set to 0. Only type and geometry
     * describe the effect.
     */
    public static void postFlightEmojiEffects(int position, PointF point, int width, int height, String type) {
        RoomEffectEvent.RoomMemberEffect memberEffect = new RoomEffectEvent.RoomMemberEffect();
        memberEffect.eventType = "flight_emoji";
        memberEffect.position = position;
        memberEffect.point = point;
        memberEffect.width = width;
        memberEffect.height = height;
        memberEffect.type = type;
        memberEffect.repeatTime = 1;
        memberEffect.duration = 0;
        RxToolKit.Emit(memberEffect);
    }

    public static void postRoomEffectConsoleViewEvent(String text) {
        RxToolKit.Emit(new RoomEffectConsoleViewEvent(text));
    }

    /**
     * The listener goes into the event along with the text. It is up to the handler of
     * RoomEffectConsoleViewEvent to call it.
     */
    public static void postRoomEffectConsoleViewEvent(String test, PopWindowDisplayListener listener) {
        RxToolKit.Emit(new RoomEffectConsoleViewEvent(test, listener));
    }


    /**
     * Each createFrame call decodes a fresh bitmap from the resource id that
     * GameScoreReflection.diceToImageId returns for lastFrame. Frames are not cached here.
     */
    public static class DiceGameFrameCreator implements ThreadFramesAnim.FrameCreator {

        private Context mContext;

        private int lastFrame;

        private long duration;

        public DiceGameFrameCreator(Context context, int lastFrame, long duration) {
            this.mContext = context;
            this.lastFrame = lastFrame;
            this.duration = duration;
        }

        @Override
        public Bitmap createFrame() {
            return BitmapFactory.decodeResource(mContext.getResources(), GameScoreReflection.diceToImageId(lastFrame));
        }

        @Override
        public long getDuration() {
            return duration;
        }
    }

    /**
     * Works like the dice creator, except the resource id comes from
     * GameScoreReflection.guessToImageId(lastFrame).
     */
    public static class GuessGameFrameCreator implements ThreadFramesAnim.FrameCreator {

        private Context mContext;

        private int lastFrame;

        private long duration;

        public GuessGameFrameCreator(Context context, int lastFrame, long duration) {
            this.mContext = context;
            this.lastFrame = lastFrame;
            this.duration = duration;
        }

        @Override
        public Bitmap createFrame() {
            return BitmapFactory.decodeResource(mContext.getResources(), GameScoreReflection.guessToImageId(lastFrame));
        }

        @Override
        public long getDuration() {
            return duration;
        }
    }

    /**
     * Works like the dice creator, except the resource id comes from
     * GameScoreReflection.coinToImageId(lastFrame).
     */
    public static class CoinGameFrameCreator implements ThreadFramesAnim.FrameCreator {
        private Context mContext;

        private int lastFrame;

        private long duration;

        public CoinGameFrameCreator(Context context, int lastFrame, long duration) {
            this.mContext = context;
            this.lastFrame = lastFrame;
            this.duration = duration;
        }

        @Override
        public Bitmap createFrame() {
            return BitmapFactory.decodeResource(mContext.getResources(), GameScoreReflection.coinToImageId(lastFrame));
        }

        @Override
        public long getDuration() {
            return duration;
        }

    }

    /**
     * Draws lastFrame as three separate digits over the octopus machine background, scaled to the
     * width and height given here.
     */
    public static class OctopusMachineGameFrameCreator implements ThreadFramesAnim.FrameCreator {

        private Context mContext;

        private int lastFrame;

        private long duration;

        private int width;

        private int height;

        public OctopusMachineGameFrameCreator(Context context, int lastFrame, long duration, int width, int height) {
            this.mContext = context;
            this.lastFrame = lastFrame;
            this.duration = duration;
            this.width = width;
            this.height = height;
        }

        @Override
        public Bitmap createFrame() {
            // Splits lastFrame into hundreds, tens and units. For example, 472 gives 4, 7 and 2.
            // With 1234, the first slot gets "12", because the division does not limit it to one
            // digit.
            int hStr = lastFrame / 100;
            int mStr = (lastFrame % 100) / 10;
            int lStr = lastFrame % 10;

            Rect mRootRect = new Rect(0, 0, width, height);

            // Each call allocates a new ARGB_4444 bitmap of width by height. The background
            // drawable is stretched over the whole rectangle.
            Bitmap mBaseBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mBaseBit);
            mCanvas.drawBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ico_small_game_octopus_machine), null, mRootRect, null);

            // H
            int hLeft = width * 44 / 167;
            // Slot positions are fractions of a 167-by-166 reference layout. With width 167 and
            // height 166, the first slot starts at x 44 and y 47.
            int hTop = height * 47 / 166;
            int hWidth = width * 24 / 167;
            int hHeight = width * 26 / 166;
            Rect mHRect = new Rect(hLeft, hTop, hLeft + hWidth, hTop + hHeight);
            Paint mHpaint = new Paint();
            mHpaint.setStyle(Paint.Style.FILL);
            mHpaint.setColor(Color.parseColor("#a64d15"));
            mHpaint.setTextSize(hHeight);
            mHpaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics hmetric = mHpaint.getFontMetrics();
            // FontMetrics.top is negative and bottom is positive, so subtracting their average
            // from centerY gives a baseline that centers the glyph vertically. For example, top
            // -20 and bottom 5 with centerY 60 give a baseline of 60 + 10 - 2.5, which is cast to
            // 67.
            int toY = (int) (mHRect.centerY() - hmetric.top / 2 - hmetric.bottom / 2);
            mCanvas.drawText(Integer.toString(hStr), mHRect.centerX(), toY, mHpaint);

            // M
            int mLeft = width * 68 / 167;
            int mWidth = width * 26 / 167;
            // The middle slot reuses the first slot's top and height, so all three digits share
            // one row and one text size.
            Rect mMRect = new Rect(mLeft, hTop, mLeft + mWidth, hTop + hHeight);
            Paint mMpaint = new Paint();
            mMpaint.setStyle(Paint.Style.FILL);
            mMpaint.setColor(Color.parseColor("#4082a1"));
            mMpaint.setTextSize(hHeight);
            mMpaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics mmetric = mMpaint.getFontMetrics();
            int mToY = (int) (mMRect.centerY() - mmetric.top / 2 - mmetric.bottom / 2);
            mCanvas.drawText(Integer.toString(mStr), mMRect.centerX(), mToY, mMpaint);

            // L
            int lLeft = width * 98 / 167;
            int lWidth = width * 24 / 167;
            // The third slot starts at x 98 when width is 167. Its digit is lastFrame modulo 10.
            Rect mLRect = new Rect(lLeft, hTop, lLeft + lWidth, hTop + hHeight);
            Paint mLpaint = new Paint();
            mLpaint.setStyle(Paint.Style.FILL);
            mLpaint.setColor(Color.parseColor("#6515a6"));
            mLpaint.setTextSize(hHeight);
            mLpaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics lmetric = mLpaint.getFontMetrics();
            int lToY = (int) (mLRect.centerY() - lmetric.top / 2 - lmetric.bottom / 2);
            mCanvas.drawText(Integer.toString(lStr), mLRect.centerX(), lToY, mLpaint);

            return mBaseBit;
        }

        @Override
        public long getDuration() {
            return duration;
        }
    }

    /**
     * Draws the whole lastFrame number, not split into digits, centered in one text box over the
     * lottery background.
     */
    public static class LotteryGameFrameCreator implements ThreadFramesAnim.FrameCreator {

        private Context mContext;

        private int lastFrame;

        private long duration;

        private int width;

        private int height;

        public LotteryGameFrameCreator(Context context, int lastFrame, long duration, int width, int height) {
            this.mContext = context;
            this.lastFrame = lastFrame;
            this.duration = duration;
            this.width = width;
            this.height = height;
        }

        @Override
        public Bitmap createFrame() {
            Rect mRootRect = new Rect(0, 0, width, height);

            // Box geometry is a fraction of a 165-by-166 reference layout. The text size equals
            // the box height, which is height * 45 / 166.
            int hLeft = width * 58 / 165;
            int hTop = height * 36 / 166;
            int hHeight = height * 45 / 166;
            int hWidth = width * 40 / 165;

            Paint mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setFakeBoldText(true);
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.parseColor("#df4b7a"));
            mPaint.setTextSize(hHeight);
            mPaint.setTextAlign(Paint.Align.CENTER);

            Rect mTextRect = new Rect(hLeft, hTop, hLeft + hWidth, hTop + hHeight);

            Bitmap mBaseBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mBaseBit);
            mCanvas.drawBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ico_small_game_lottery), null, mRootRect, null);
            Paint.FontMetrics hmetric = mPaint.getFontMetrics();
            // This uses the same vertical centering as the octopus creator: centerY minus the
            // average of the font's top and bottom.
            int toY = (int) (mTextRect.centerY() - hmetric.top / 2 - hmetric.bottom / 2);
            mCanvas.drawText(Integer.toString(lastFrame), mTextRect.centerX(), toY, mPaint);

            // After the fill pass, the same Paint is switched to a 1-pixel white stroke and the
            // text is drawn again in the same place. This outlines the filled digits.
            mPaint.setStrokeWidth(1f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mCanvas.drawText(Integer.toString(lastFrame), mTextRect.centerX(), toY, mPaint);
            return mBaseBit;
        }

        @Override
        public long getDuration() {
            return duration;
        }

    }


}
