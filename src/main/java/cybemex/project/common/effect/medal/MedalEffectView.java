/*
 * Draws a medal as three stacked layers: a background image, outlined shimmering text, and a small
 * light image that sweeps across. startAnim looks up the medal's type in the effects manifest. It
 * then either builds a looping frame animation from cached frame streams or falls back to a static
 * image through playDefault. The sweep is an AnimatorSet that restarts itself after a pause, and
 * shimmerSet holds the current one so a new startAnim, a detach or an attach can stop or resume
 * it. Sizes, offsets and text size are scaled by ratio.
 */
package cybemex.project.common.effect.medal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.alibaba.android.arouter.utils.TextUtils;
import com.garteria.PLog;
import com.garteria.PicassoUtils;

import java.io.InputStream;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.model.UserInfoResult;

/**
 * Medal 效果
 */

public class MedalEffectView extends FrameLayout {

    private static final String TAG = "MedalEffectView";

    private ImageView tvBg;
    private MedalTextView tvShimmer;
    private ImageView viewShimmer;

    /**
     * Margin start of the text and the sweep in px; after setShimmerStart it holds the value
     * already multiplied by ratio.
     */
    private float shimmerStart = 70;
    /**
     * Scale for sizes, offsets and text size in this view; only the two-argument constructor sets
     * it, and it does so before init.
     */
    private float ratio = 1;
    /**
     * Shimmer speed that playDefault passes to the text's own shimmer.
     */
    private int speed = 100;
    // The shown medal's shimmer loop, kept while detached so that attach starts it again; null if none.
    private AnimatorSet shimmerSet;

    public MedalEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This constructor keeps ratio at 1, so the shimmer image is 54 x 38 px.
        init(context);
    }

    /**
     * 光效，宽高按 ratio 缩放
     */
    public MedalEffectView(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
        // init runs here, once, after ratio is set so the shimmer size uses it. For example, ratio
        // 0.5 gives 27 x 19 px.
        init(context);
    }

    /**
     * Children are added in draw order: background first, then text, then the shimmer image, so
     * the sweep is drawn over the text and the text over the background.
     */
    private void init(Context context) {
        tvBg = new ImageView(context);
        this.addView(tvBg, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 文字
        {
            tvShimmer = new MedalTextView(context);
            tvShimmer.setTextColor(Color.BLACK);
            tvShimmer.setIncludeFontPadding(false);
            tvShimmer.setGravity(Gravity.CENTER_VERTICAL);
            tvShimmer.setTypeface(Typeface.DEFAULT_BOLD);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
            tvShimmer.setLayoutParams(params);
            this.addView(tvShimmer);
        }

        // 光效
        {
            viewShimmer = new ImageView(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setForegroundGravity needs API 23, hence the version check.
                viewShimmer.setForegroundGravity(Gravity.END);
            }
            viewShimmer.setImageResource(R.drawable.ic_shimmer1);
            // FIXME 光效宽高比例僵硬地写死了
            viewShimmer.setLayoutParams(new FrameLayout.LayoutParams((int) (54 * ratio), (int) (38 * ratio), Gravity.CENTER_VERTICAL));
            this.addView(viewShimmer);
        }
    }

    public void setTextColor(int color) {
        tvShimmer.setTextColor(color);
    }

    public void setTextSize(float sizePx) {
        // The size is applied in px after scaling, so 20 with ratio 0.5 sets 10 px.
        tvShimmer.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx * ratio);
    }

    public void setShimmerStart(float shimmerStart) {
        // The scaled value is stored because startShimmerEffect uses it when the bean's start is
        // negative. The same margin goes on both text and sweep image so they begin at one offset;
        // for example, 70 with ratio 1.5 gives 105 px.
        this.shimmerStart = shimmerStart * ratio;
        ((FrameLayout.LayoutParams) tvShimmer.getLayoutParams()).setMarginStart((int) this.shimmerStart);
        ((FrameLayout.LayoutParams) viewShimmer.getLayoutParams()).setMarginStart((int) this.shimmerStart);
    }

    /**
     * The shimmer is hidden and its earlier loop cancelled first, so a null effect leaves it
     * hidden. An unknown type asks for a manifest refresh and shows nothing. A missing animate
     * falls back to the static image. A null frame list shows nothing.
     */
    public void startAnim(UserInfoResult.MedalEffect medalEffect) {
        try {
            viewShimmer.setVisibility(INVISIBLE);
            if (shimmerSet != null) {
                shimmerSet.cancel();
                shimmerSet = null;
            }
            if (medalEffect == null)
                return;
            PLog.debug(TAG, "startAnim " + medalEffect.text);
            MedalManifestBean.MedalManiFestItem item =
                    EffectsMainFestManager.FindMedalEffectManiFestItem(medalEffect.type);
            if (item == null) {
                EffectsManager.RefreshMedalEffectManiFest(null);
                return;
            }
            if (item.animate == null) {
                // With no animation data, the static img is shown with black text and the text's
                // own shimmer.
                playDefault(medalEffect.text, item.img, "#000000", false);
                return;
            }
            if (item.animate.repeatFrames == null)
                return;
            PLog.debug(TAG, "json: " + GsonHelper.createJson(item.animate));
            {
                if (item.animate.start >= 0)
                    setShimmerStart(item.animate.start);
                // Color.parseColor throws on a malformed color string, and the outer catch then
                // ends this call with whatever layers were already set.
                if (!TextUtils.isEmpty(item.animate.text_color))
                    tvShimmer.setTextColor(Color.parseColor(item.animate.text_color));
                if (!TextUtils.isEmpty(item.animate.border_color))
                    tvShimmer.setBorderColor(item.animate.border_color);
                AnimationDrawable basicDrawable = new AnimationDrawable();
                basicDrawable.setOneShot(false);
                // Each frame's remote URL is turned into a stream. Frames with no stream are
                // skipped, and every added frame lasts repeatIFS ms, which is 100 unless the bean
                // sets it.
                for (MedalAnimBean.MedalFrameBean frameBean : item.animate.repeatFrames) {
                    InputStream inputStream = EffectsManager.GetMedalEffectInputStream(frameBean.remote);
                    if (inputStream != null) {
                        basicDrawable.addFrame(BitmapDrawable.createFromResourceStream(getResources(), null, inputStream, "src", null), item.animate.repeatIFS);
                    }
                }
                // If no frame could be loaded, the static img is shown instead, using the bean's
                // text color.
                if (basicDrawable.getNumberOfFrames() == 0) {
                    playDefault(medalEffect.text, item.img, item.animate.text_color, !item.animate.noShimmer);
                    return;
                }
                // Text, frames and sweep are started only after at least one frame was added.
                tvShimmer.setText(medalEffect.text);
                tvBg.setImageDrawable(basicDrawable);
                basicDrawable.start();
                PLog.debug(TAG, "setMarginStart = " + item.animate.start);
                startShimmerEffect(item.animate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads url into the background layer, sets the text and starts the text's own shimmer from
     * targetColor to white at the view's speed; the sweep image is not started here.
     * Color.parseColor throws on a malformed targetColor.
     */
    public void playDefault(String text, String url, String targetColor, boolean hasShimmer) {
        PLog.debug(TAG, "play default medal effect " + text);
        PicassoUtils.loadImage(url, tvBg);
        tvShimmer.setText(text);
        startShimmerEffect(Color.parseColor(targetColor), Color.parseColor("#FFFFFF"), 72, 18, speed, Gravity.CENTER_VERTICAL);
    }

    private void startShimmerEffect(int color, int targetColor, int extraWidth, int extraHeight, int speed, int gravity) {
        tvShimmer.startShimmerEffect(color, targetColor, extraWidth, extraHeight, speed, gravity);
    }

    /**
     * Sweeps the shimmer image across the medal and repeats with a 1000 ms pause until the next
     * startAnim or a detach. Does nothing when noShimmer is set.
     */
    public void startShimmerEffect(MedalAnimBean animBean) {
        if (animBean.noShimmer) {
            return;
        }
        viewShimmer.setVisibility(View.VISIBLE);

        // 光效从当前位置左侧一点开始，移动到图片右侧减去起始偏移处
        final float startX = viewShimmer.getX() - 22 * ratio;
        final float endX = startX + (animBean.width - 30) * ratio - (animBean.start >= 0 ? animBean.start * ratio : shimmerStart);
        final float length = endX - startX;
        final long DURATION = (long) (length * 25);
        // 距终点多远时切换光效图片
        final float part2Length = 10 * ratio;
        final float part3Length = 5 * ratio;

        final float TRANS2_START = length - part2Length;
        final float TRANS3_START = length - part3Length;

        PLog.debug(TAG, "length: " + length + ", duration: " + DURATION);

        viewShimmer.setImageResource(R.drawable.ic_shimmer1);

        ObjectAnimator animator = ObjectAnimator.ofFloat(viewShimmer, "translationX", startX, endX);

        // The eight keyframes are evenly spaced, so alpha rises from 0.5 to 1 over the first
        // seventh of the sweep and falls back over the last seventh.
        ObjectAnimator metaShimmer = ObjectAnimator.ofFloat(viewShimmer, "alpha",
                0.5f, 1f, 1f, 1f, 1f, 1f, 1f, 0.5f);
        final AnimatorSet animationSet = new AnimatorSet();
        // The set's duration is applied to both children, so the move and the fade stay in step.
        animationSet.setDuration(DURATION);
        animationSet.play(animator).with(metaShimmer);
        // Runs on every animation frame and picks the image by how far the sweep has moved from
        // startX.
        animator.addUpdateListener(animation -> {
            if (viewShimmer.getTranslationX() - startX > TRANS3_START) {
                viewShimmer.setImageResource(R.drawable.ic_shimmer3);
            } else if (viewShimmer.getTranslationX() - startX > TRANS2_START) {
                viewShimmer.setImageResource(R.drawable.ic_shimmer2);
            } else {
                viewShimmer.setImageResource(R.drawable.ic_shimmer1);
            }
        });
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewShimmer.setVisibility(INVISIBLE);
                // The same set is restarted 1000 ms after each end while it is still this view's
                // loop and the view is attached. cancel also ends it, so a later startAnim or a
                // detach stops the loop.
                MedalEffectView.this.postDelayed(() -> {
                    if (animationSet != shimmerSet || !isAttachedToWindow())
                        return;
                    viewShimmer.setVisibility(VISIBLE);
                    animationSet.start();
                }, 1000);
            }
        });

        // Stored before start so the end listener's identity check matches this set; a later call
        // replaces it, which stops the old loop's restarts.
        shimmerSet = animationSet;
        animationSet.start();
    }

    /**
     * start and stop follow attach and detach, so frames run only while the view is in a window.
     * start skips a drawable that is already running. The shimmer loop is likewise cancelled at
     * detach and started again at attach.
     */
    private void start() {
        Drawable drawable = tvBg.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
                PLog.debug(TAG, "start animation");
            }
        }
    }

    private void stop() {
        Drawable drawable = tvBg.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            PLog.debug(TAG, "stop animation");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
        // isStarted is false after the cancel in onDetachedFromWindow, so the stored loop resumes
        // here; a set that is still running is left alone.
        if (shimmerSet != null && !shimmerSet.isStarted()) {
            viewShimmer.setVisibility(VISIBLE);
            shimmerSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        if (shimmerSet != null)
            shimmerSet.cancel();
    }
}
