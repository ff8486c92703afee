/*
 * A floating gift banner for a voice room. The constructor inflates one of two layouts, chosen by
 * whether both a gift effect and its bitmap are given. Callers chain updateData and the update*
 * setters, add the view to a parent, then call moveTo to slide it to mPoint and show to start the
 * dismiss timer. The instance listens to its own path animations to keep isAnimating current and
 * to run the end callback passed to updateData. isEqual lets callers match a repeated gift from
 * the same sender to the same receiver so they can add to the count. destroy resets state and
 * releases the handler, and updateData resumes it before the board is used again.
 */
package cybemex.project.common.exhibition.gift.giftboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.gifts.GivingEffect;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.view.StrokeTextView;

public class VoiceGiftBoardView extends AnimatorListenerAdapter implements Destroyable {
    private static final String TAG = "VoiceGiftBoardView";
    /**
     * Sizes in pixels. DEFAULT_WIDTH also sets how far left of the target point the first slide-in
     * starts.
     */
    public static final int DEFAULT_WIDTH = ScreenUtils.dip2px(310);
    public static final int DEFAULT_HEIGHT = ScreenUtils.dip2px(60);

    /**
     * Default duration in milliseconds used by the no-argument moveTo().
     */
    private static final int PATH_ANIMATION = 500;//画面路径动画时间

    /**
     * These three colours pair by index with BG_1..BG_3 in the random branch of updateData.
     */
    private static final int TEXT_COLOR_1 = Color.parseColor("#fc24e1");
    private static final int TEXT_COLOR_2 = Color.parseColor("#fd7c23");
    private static final int TEXT_COLOR_3 = Color.parseColor("#188dfb");


    private static final int BG_1 = R.mipmap.ico_voice_gift_board_bg_1;
    private static final int BG_2 = R.mipmap.ico_voice_gift_board_bg_2;
    private static final int BG_3 = R.mipmap.ico_voice_gift_board_bg_3;

    /**
     * Delay in milliseconds between show() and the run of mDismissRunnable.
     */
    public static final long DISMISS_SECOND = 5000l;

    /**
     * Set once in the constructor; true only when both effect and bitmap were non-null, which
     * selected the "_new" layout.
     */
    private boolean isSendEffect;//是否发送的是礼物特效

    private View mView;

    private TextView mFromName;
    private TextView mToName;
    private CircleImageView mFromIv;
    private CircleImageView mToIv;
    private StrokeTextView mGiftCount;
    private ImageView mGift;
    private TextView mGiftName;

    /**
     * The number of gifts shown. addCount increments before it renders, so the first addCount on a
     * fresh board shows 1.
     */
    private int mCount = 0;//送了多少次
    /**
     * Set by reference in moveTo; mLastPoint is where the last path animation ended, and the two
     * are compared by identity, not by coordinates.
     */
    private PointF mPoint = null;//当前的坐标
    private PointF mLastPoint = null;//上一次坐标

    private SafeHandler mSafeHandler = new SafeHandler();
    private Action<VoiceGiftBoardView> mDismissListener;
    private boolean isShowing = false;//当前是否正在展示礼物信息

    private int mFromPosition = 0;//发出礼物的人的位置
    private int mToPosition = 0;//收到礼物的人的位置
    private String mGiftType = "";//当前礼物的类型
    private TextView textView1;

    private GiftBoardEvent cacheEvent;

    /**
     * 画面路劲动画进行时候不能被打断
     */
    private boolean isAnimating = false;

    /**
     * 是否正在删除
     */
    private boolean isRemoving = false;

    /**
     * 定时销毁本View
     */
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // isShowing is cleared only when a listener is set; with no listener the board stays
            // marked as showing after the delay.
            if (mDismissListener != null) {
                mDismissListener.func(VoiceGiftBoardView.this);
                isShowing = false;
            }
        }
    };


    /**
     * Supplied by updateData and run from onAnimationEnd after each path animation started by
     * moveTo.
     */
    private Runnable animationEndListener;
    private Random mRandom = new Random();

    /**
     * root only provides a Context. The view is inflated without a parent and is attached later by
     * addViewToRoot.
     */
    public VoiceGiftBoardView(ViewGroup root, GivingEffect effect, Bitmap bitmap) {
        if (effect!=null&&bitmap!=null){
            isSendEffect=true;
            mView = View.inflate(root.getContext(), R.layout.layout_gift_view_giftboard_voice_new, null);
        }else {
            isSendEffect=false;
            mView = View.inflate(root.getContext(), R.layout.layout_gift_view_giftboard_voice, null);
        }

        mFromIv = mView.findViewById(R.id.id_giftboard_left_iv);
        mToIv = mView.findViewById(R.id.id_giftboard_right_iv);

        mFromName = mView.findViewById(R.id.id_giftboard_from_name);
        mToName = mView.findViewById(R.id.id_giftboard_to_name);
        textView1 = mView.findViewById(R.id.textView1);
        mGift = mView.findViewById(R.id.id_giftboard_gift_iv);
        mGiftCount = mView.findViewById(R.id.id_giftboard_gift_count);
        // The stroke and shadow on the count text are set once here, and updateData changes only
        // its colour.
        mGiftCount.setShadowLayer(12.f, 3.f, 3.f, Color.parseColor("#8fb0a5"));
        mGiftCount.initCustom(2, Color.parseColor("#ffffff"));
        mGiftName = mView.findViewById(R.id.id_giftboard_gift_name);
    }


    /**
     * Resumes the handler first, then stores both callbacks and styles the board. Colour strings
     * from the effect go through Color.parseColor, which throws IllegalArgumentException on a
     * string it cannot parse.
     */
    public VoiceGiftBoardView updateData(GivingEffect effect, Bitmap bitmap, Action<VoiceGiftBoardView> dismisssListener, Runnable animationEndListener) {
        mSafeHandler.resume();
        this.mDismissListener = dismisssListener;
        this.animationEndListener = animationEndListener;

        ImageView view6 = mView.findViewById(R.id.view6);

        if (effect!=null&&bitmap!=null){
            view6.setImageBitmap(bitmap);//背景图片
            //字体颜色
            mGiftCount.setTextColor(Color.parseColor(effect.getAnimate().getTextColor()));
            mFromName.setTextColor(Color.parseColor(effect.getAnimate().getTextColor()));
            mToName.setTextColor(Color.parseColor(effect.getAnimate().getTextColor()));
            mGiftName.setTextColor(Color.parseColor(effect.getAnimate().getTextColor()));
            //阴影色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mFromName.setOutlineSpotShadowColor(Color.parseColor(effect.getAnimate().getShadowColor()));
                mToName.setOutlineSpotShadowColor(Color.parseColor(effect.getAnimate().getShadowColor()));
                mGiftName.setOutlineSpotShadowColor(Color.parseColor(effect.getAnimate().getShadowColor()));
            }
            //送出去字体颜色
            textView1.setTextColor(Color.parseColor(effect.getAnimate().getSendColor()));
        }else {
            // nextInt(3) yields 0, 1 or 2, so one case always runs. For example, 1 gives
            // background BG_2 with the orange count colour.
            int anInt = mRandom.nextInt(3);
            switch (anInt) {
                case 0:
                    view6.setBackgroundResource(BG_1);
                    mGiftCount.setTextColor(TEXT_COLOR_1);
                    break;
                case 1:
                    view6.setBackgroundResource(BG_2);
                    mGiftCount.setTextColor(TEXT_COLOR_2);
                    break;
                case 2:
                    view6.setBackgroundResource(BG_3);
                    mGiftCount.setTextColor(TEXT_COLOR_3);
                    break;

            }
        }
        return this;
    }

    public View getView() {
        return mView;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public boolean isSendEffect() {
        return isSendEffect;
    }

    /**
     * Loads the sender avatar, using the default user head as the placeholder image.
     */
    public VoiceGiftBoardView updateFromIv(String url) {
        if (mView != null) {
            PicassoUtils.loadImage(mView.getContext(), url, mFromIv, AppDecorateKt.getDefaultUserHead());
        }
        return this;
    }

    public VoiceGiftBoardView cacheEvent(GiftBoardEvent event) {
        cacheEvent = event;
        return this;
    }

    public VoiceGiftBoardView updateFromName(String name) {
        mFromName.setText(name);
        return this;
    }

    public VoiceGiftBoardView updateToName(String name) {
        mToName.setText(name);
        return this;
    }

    public VoiceGiftBoardView updateToIv(String url) {
        if (mView != null) {
            PicassoUtils.loadImage(mView.getContext(), url, mToIv, AppDecorateKt.getDefaultUserHead());
        }
        return this;
    }

    public VoiceGiftBoardView updateFromPosition(int position) {
        mFromPosition = position;
        return this;
    }

    public VoiceGiftBoardView updateToPosition(int position) {
        mToPosition = position;
        return this;
    }


    /**
     * Fills the gift image and name from the gift type through EffectsManager, and records the
     * type that isEqual compares.
     */
    public VoiceGiftBoardView updateGiftIv(String giftType, String imagePath, String text) {
        mGiftType = giftType;
        EffectsManager.FillGiftImageView(giftType, imagePath, mGift);
        mGiftName.setText(EffectsManager.GetSupportTypeName(giftType, text));
        return this;
    }

    /**
     * A resourceId of 0 means no local image. An empty giftType skips EffectsManager, so the image
     * stays resourceId and the gift name keeps its old text.
     */
    public VoiceGiftBoardView updateGiftIv(String giftType, String imagePath, String text, int resourceId) {
        mGiftType = giftType;
        if (resourceId != 0) {
            mGift.setImageResource(resourceId);
        }
        if (!TextUtils.isEmpty(giftType)) {
            EffectsManager.FillGiftImageView(giftType, imagePath, mGift);
            mGiftName.setText(EffectsManager.GetSupportTypeName(giftType, text));
        }
        return this;
    }

    /**
     * Zero is ignored, so the previous count is kept. The label is not redrawn here; the new value
     * shows only after the next addCount.
     */
    public VoiceGiftBoardView updateCount(int count) {
        if (count != 0) {
            mCount = count;
        }
        return this;
    }

    /**
     * Increments, then renders. For example, updateCount(4) followed by addCount(true) shows 5 and
     * plays the 500 ms text animator.
     */
    public VoiceGiftBoardView addCount(boolean animation) {
        mCount += 1;
        mGiftCount.setBorderText(MessageUtils.getString(R.string.gifts_record_item_number_string, Integer.toString(mCount)));
        if (animation) {
            GiftBoardAnimFactory.CreateTextAddAnimator(mGiftCount, 500l).start();
            PLog.d(TAG, mGiftType + " onAddCount");
        }
        return this;
    }

    public void addViewToRoot(ViewGroup viewGroup) {
        if (viewGroup != null) viewGroup.addView(mView);
    }

    /**
     * Only the reference is stored. Passing the same PointF object again makes moveTo do nothing,
     * while a new object with equal coordinates still animates.
     */
    public VoiceGiftBoardView updatePoint(PointF point) {
        mPoint = point;
        return this;
    }

    public PointF getPoint() {
        return mPoint;
    }

    public VoiceGiftBoardView moveTo() {
        return moveTo(PATH_ANIMATION);
    }

    /**
     * On the first call the board is placed at mPoint and slides from DEFAULT_WIDTH to its left.
     * For a target of (20, 100) it starts at (20 - DEFAULT_WIDTH, 100). Later calls animate from
     * mLastPoint to mPoint.
     */
    public VoiceGiftBoardView moveTo(long duration) {
        if (mPoint != mLastPoint) {
            // Set before the animator starts so callers checking isAnimating right after this call
            // already see true.
            isAnimating = true;
        }
        // If both points are null, nothing is animated and isAnimating keeps its previous value.
        if (mLastPoint == null) {
            if (mPoint != null) {
                mView.setX(mPoint.x);
                mView.setY(mPoint.y);
                Animator animator = GiftBoardAnimFactory.CreatePathAnimator(mView, new PointF((mPoint.x - DEFAULT_WIDTH), mPoint.y), mPoint, duration);
                animator.addListener(this);
                animator.start();
                mLastPoint = mPoint;
            }
        } else {
            if (mPoint != mLastPoint) {
                Animator animator = GiftBoardAnimFactory.CreatePathAnimator(mView, mLastPoint, mPoint, duration);
                animator.addListener(this);
                animator.start();
                mLastPoint = mPoint;
            }
        }
        return this;
    }

    /**
     * Removing the pending callback first makes each show restart the full DISMISS_SECOND window
     * instead of queuing a second dismissal.
     */
    public void show() {
        isShowing = true;
        mSafeHandler.removeCallbacks(mDismissRunnable);
        mSafeHandler.postDelaySafely(mDismissRunnable, DISMISS_SECOND);
    }

    public VoiceGiftBoardView setVisibility(boolean visible) {
        mView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Cancels the timed dismissal so mDismissRunnable cannot fire during the fade. isRemoving
     * stays true until the animator ends, then removeAnimFinish runs if it is non-null.
     */
    public void dismissAnimator(final Runnable removeAnimFinish) {
        isRemoving = true;
        mSafeHandler.removeCallbacks(mDismissRunnable);
        Animator animator = GiftBoardAnimFactory.CreateAlphaIn(mView, 1.f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isRemoving = false;
                if (removeAnimFinish != null) {
                    removeAnimFinish.run();
                }
            }
        });
        animator.start();
    }


    public int getFromPosition() {
        return mFromPosition;
    }

    public int getToPosition() {
        return mToPosition;
    }

    public String getGiftType() {
        return mGiftType;
    }

    public GiftBoardEvent getCacheEvent() {
        return cacheEvent;
    }

    public int getCount() {
        return mCount;
    }


    /**
     * TextUtils.equals treats two null types as equal, and positions must match exactly.
     */
    public boolean isEqual(int fromPosition, int toPosition, String type) {
        return mFromPosition == fromPosition && mToPosition == toPosition && TextUtils.equals(mGiftType, type);
    }

    /**
     * This object is added as a listener only to the path animators created in moveTo; the count
     * and dismiss animators do not report here.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimating = false;
        if (animationEndListener != null) {
            animationEndListener.run();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        isAnimating = true;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public boolean isRemoving() {
        return isRemoving;
    }

    /**
     * Returns the counters, points, flags and callbacks to their initial values. The views and
     * isSendEffect are kept, so the layout choice made by the constructor stays the same.
     */
    @Override
    public void destroy() {
        mCount = 0;
        mPoint = null;
        mLastPoint = null;
        isShowing = false;
        mFromPosition = 0;
        mToPosition = 0;
        mGiftType = "";
        isAnimating = false;
        isRemoving = false;
        mDismissListener = null;
        animationEndListener = null;
        mSafeHandler.release();
        cacheEvent = null;
    }

}
