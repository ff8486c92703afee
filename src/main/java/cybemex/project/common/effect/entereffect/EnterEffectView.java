/*
 * Shows queued user entrance banners. A panel inflated into this ConstraintLayout slides in from
 * the right while fading in, and shows a looping frame animation and an optional VAP animation
 * taken from the effect manifest for the bean's decor_type, then fades out. playEffect either
 * starts a banner or, while isPlaying is set, hands the bean to the IEnterEffectContext queue. A
 * delayed callback starts the exit after duration, and the exit animator's end listener hides the
 * panel, clears isPlaying and pulls the next bean from the context. Frame images, colors, margins
 * and texts come from the manifest item and are reapplied to the same views on each play.
 */
package cybemex.project.common.effect.entereffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;
import com.mirezo.ToolKit;

import java.io.InputStream;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.vap.VapViewGroup;
import cybemex.project.optimize.AppLifecycleDataStore;

public class EnterEffectView extends ConstraintLayout {

    private View enterEffectView;

    private ImageView ivHead;//头像
    private TextView tvName;//名字

    private TextView tvEnter;//进来
    private TextView tvCustomEnter;
    private TextView tvPreEnter;
    private TextView tvSuffEnter;

    private ImageView ivEffect;//特效
    private VapViewGroup vapAnimView;
    private View enterEffect;//特效整个view
    /**
     * Read once at construction, so the slide-in starts one screen width to the right of the
     * resting position even if the screen width changes later.
     */
    private float right = ScreenUtils.getScreenWidth();//从右向左移动
    /**
     * Time in milliseconds from the start of the entrance to the start of the exit; a manifest
     * value overwrites it, and that value stays in place for later effects that carry none.
     */
    private long duration = 2000;// 2s
    /**
     * Set from the moment a banner is shown until the exit animator ends; while set, playEffect
     * only queues.
     */
    private boolean isPlaying = false;

    private AlphaAnimation enterAlphaAnim;
    private ObjectAnimator enterAnimation;

    private ObjectAnimator exitAnimation;
    private AlphaAnimation exitAlphaAnim;

    /**
     * Source of the next bean after each banner; replaced through init(IEnterEffectContext).
     */
    private IEnterEffectContext effectContext = new EnterEffectContextImpl();
    private boolean anchorTop;
    /**
     * Horizontal resting offset in pixels, applied as the end value of the slide-in translation
     * rather than as a margin.
     */
    private int dx;
    /**
     * Vertical margin in pixels, applied on the top or bottom edge according to anchorTop; zero
     * leaves the inflated layout's own margins untouched.
     */
    private int dy;

    public EnterEffectView(Context context) {
        this(context, null);
    }

    public EnterEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EnterEffectView);
        // When the attributes are absent the panel is anchored to the top with no offset.
        anchorTop = ta.getBoolean(R.styleable.EnterEffectView_effect_top, true);
        dx = ta.getDimensionPixelSize(R.styleable.EnterEffectView_effect_offset_x, 0);
        dy = ta.getDimensionPixelSize(R.styleable.EnterEffectView_effect_offset_y, 0);

        ta.recycle();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflated without attaching, so the ConstraintLayout params generated for this parent can
        // be adjusted before addView.
        enterEffectView = LayoutInflater.from(getContext()).inflate(R.layout.layout_enter_effect, this, false);
        LayoutParams entertEffectParams = (LayoutParams) enterEffectView.getLayoutParams();
        if (entertEffectParams == null) {
            entertEffectParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (anchorTop) {
            entertEffectParams.topToTop = LayoutParams.PARENT_ID;
        } else {
            entertEffectParams.bottomToBottom = LayoutParams.PARENT_ID;
        }
        // Only the anchored edge gets a margin, e.g. dy = 40 with anchorTop false gives a 40 px
        // bottom margin.
        if (dy != 0) {
            if (anchorTop) {
                entertEffectParams.setMargins(0, dy, 0, 0);
            } else {
                entertEffectParams.setMargins(0, 0, 0, dy);
            }
        }
        addView(enterEffectView, entertEffectParams);

        PLog.e("EnterEffectView, dx = " + dx + ", dy = " + dy);
        ivHead = (ImageView) enterEffectView.findViewById(R.id.iv_head);
        tvName = enterEffectView.findViewById(R.id.tv_name);
        tvEnter = enterEffectView.findViewById(R.id.tv_enter);
        tvCustomEnter = enterEffectView.findViewById(R.id.tv_custom_enter);
        tvPreEnter = enterEffectView.findViewById(R.id.tv_pre_enter);
        tvSuffEnter = enterEffectView.findViewById(R.id.tv_suff_enter);

        ivEffect = (ImageView) enterEffectView.findViewById(R.id.iv_effect);
        vapAnimView = enterEffectView.findViewById(R.id.vap_anim_view);
        enterEffect = enterEffectView.findViewById(R.id.enter_effect);

        // Moves the panel from the screen width to dx in 500 ms, e.g. width 1080 and dx 0 slides
        // it from 1080 px to 0.
        enterAnimation = ObjectAnimator.ofFloat(enterEffect, "translationX", right, 0 + dx);
        enterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        enterAnimation.setDuration(500);
        enterAlphaAnim = new AlphaAnimation(0.1f, 1.0f);
        enterAlphaAnim.setDuration(500);

        // Alpha stays at 1.0, so this animator changes nothing visible; the fade comes from
        // exitAlphaAnim, and the animator's end after 500 ms drives the cleanup and the hand-off
        // to the next effect.
        exitAnimation = ObjectAnimator.ofFloat(enterEffect, "alpha", 1.0f, 1.0f);
        exitAnimation.setInterpolator(new AccelerateInterpolator());
        exitAnimation.setDuration(500);
        exitAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //播放完毕, 清空av
                ivEffect.setBackground(null);

                // Hiding the views and clearing the flag before the delayed call lets the next
                // playEffect show its banner instead of queueing it again.
                enterEffectView.setVisibility(View.GONE);
                enterEffect.setVisibility(GONE);
                isPlaying = false;

                vapAnimView.destroy();

                // A null from next() ends the chain, because playEffect returns at once on null.
                postDelayed(() -> playEffect(effectContext.next()), 500);
            }
        });
        exitAlphaAnim = new AlphaAnimation(1.0f, 0.1f);
        exitAlphaAnim.setDuration(500);

        // Both views stay hidden until the first banner plays.
        enterEffectView.setVisibility(View.GONE);
        enterEffect.setVisibility(GONE);
    }

    /**
     * Effects already queued in the previous context are no longer read by this view.
     */
    public void init(IEnterEffectContext enterEffectContext) {
        effectContext = enterEffectContext;
    }


    /**
     * 播放入场特效
     */
    public void playEffect(EnterEffectBean effectBean) {
        // An invalid bean is dropped: it is neither queued nor does it pull the next effect.
        if (effectBean == null || TextUtils.isEmpty(effectBean.decor_type)) {
            return;
        }
        try {
            // Effects that arrive mid-play are queued before anything touches the visible views.
            if (isPlaying) {
                effectContext.addEffect(effectBean);
                return;
            }
            String decor_type = effectBean.decor_type;

            // Frames are added only when the manifest entry has repeatFrames; each frame shows for
            // repeatIFS milliseconds and the sequence loops.
            AnimationDrawable av = new AnimationDrawable();
            EnterEffectManifestBean.EnterEffectManiFestItem manifest = EffectsMainFestManager.FindEnterEffectManiFestItem(effectBean.decor_type);
            if (manifest != null && manifest.animate != null && manifest.animate.repeatFrames != null) {
                av.setOneShot(false);
                for (EnterEffectAnimBean.EnterEffectFrameBean frameBean : manifest.animate.repeatFrames) {
                    // Each stream is closed after decoding and a null stream is skipped; a read or
                    // close failure goes to the outer catch, which moves on to the next effect.
                    try (InputStream inputStream = EffectsManager.GetEnterEffectInputStream(frameBean.remote)) {
                        if (null != inputStream) {
                            av.addFrame(BitmapDrawable.createFromStream(inputStream, ""), manifest.animate.repeatIFS);
                        }
                    }
                }

                ivEffect.setBackground(av);
                av.start();
                PLog.debug("EnterEffectView", "setMarginStart = " + manifest.animate.start);
                // Both values are in dp and converted to pixels; start accepts zero, while
                // nameOffset must be positive.
                if (manifest.animate.start >= 0) {
                    LayoutParams headParams = (LayoutParams) ivHead.getLayoutParams();
                    if (headParams != null) {
                        headParams.setMarginStart(ScreenUtils.dip2px(manifest.animate.start));
                        ivHead.setLayoutParams(headParams);
                    }
                }
                if (manifest.animate.nameOffset > 0) {
                    LayoutParams nameOffsetParams = (LayoutParams) tvName.getLayoutParams();
                    if (nameOffsetParams != null) {
                        nameOffsetParams.setMarginStart(ScreenUtils.dip2px(manifest.animate.nameOffset));
                        tvName.setLayoutParams(nameOffsetParams);
                    }
                }
                // Color.parseColor throws on an unrecognised string, which lands in the outer
                // catch and skips to the next effect.
                if (!TextUtils.isEmpty(manifest.animate.name_color)) {
                    tvName.setTextColor(Color.parseColor(manifest.animate.name_color));
                }
                if (!TextUtils.isEmpty(manifest.animate.enter_color)) {
                    tvEnter.setTextColor(Color.parseColor(manifest.animate.enter_color));
                }
                if (!TextUtils.isEmpty(manifest.animate.shadow_color)) {
                    tvName.setShadowLayer(1, 1, 1, Color.parseColor(manifest.animate.shadow_color));
                }
                setText(manifest.animate.content_text, tvCustomEnter);
                setText(manifest.animate.preText, tvPreEnter);
                setText(manifest.animate.suffixText, tvSuffEnter);

                // When a prefix text is present, the custom text drops its start margin.
                if (manifest.animate.preText != null) {
                    LayoutParams cParams = (LayoutParams) tvCustomEnter.getLayoutParams();
                    if (cParams != null) {
                        cParams.setMarginStart(0);
                        tvCustomEnter.setLayoutParams(cParams);
                    }
                }
            }

            // An effect with no decodable frame is dropped here and the next queued effect is
            // tried, even if it has an animation file.
            if (av.getNumberOfFrames() < 1) {
                playEffect(effectContext.next());
                return;
            }

            // Set only once a frame exists, so the catch below advances the queue for failures
            // before this point but not for failures after it.
            isPlaying = true;

            String headUrl = effectBean.headUrl;//头像
            String name = effectBean.name;//名字

            // When headUrl is empty, the head image is not reloaded and keeps whatever the
            // previous banner showed.
            AppLifecycleDataStore.INSTANCE.DecorateUserName(tvName, effectBean.id, name);
            if (!TextUtils.isEmpty(headUrl)) {
                PicassoUtils.loadImage(headUrl, ivHead, R.mipmap.default_head);
            }
            enterEffectView.setVisibility(View.VISIBLE);
            enterEffect.setVisibility(View.VISIBLE);
            // The slide and the fade-in run together, both for 500 ms.
            enterAnimation.start();
            enterEffect.startAnimation(enterAlphaAnim);
            av.start();

            if (manifest != null && manifest.animate != null && manifest.animate.anim != null && !TextUtils.isEmpty(manifest.animate.anim.time)) {
                // The manifest time is in milliseconds. A non-numeric value keeps the last duration.
                try {
                    duration = Long.parseLong(manifest.animate.anim.time);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // With the default 2000 ms, the exit starts at 2000 ms, the exit animator ends at 2500
            // ms, and the next effect is pulled at 3000 ms.
            postDelayed(() -> {
                exitAnimation.start();
                enterEffect.startAnimation(exitAlphaAnim);
            }, duration);

            // The VAP file plays alongside the frame animation only when the manifest has a path
            // for this type.
            String filePath = EffectsMainFestManager.GetFindEnterEffectManiFilePathByType(decor_type);
            if (!TextUtils.isEmpty(filePath)) {
                vapAnimView.playAnimFile(filePath, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Once isPlaying has been set, a failure here does not advance the queue.
            if (!isPlaying) {
                playEffect(effectContext.next());
            }
        }
    }

    /**
     * A null content entry hides its view, so a manifest without that text hides it. Otherwise the
     * simplified or traditional text is chosen by ToolKit.isSimplified(), and the size is set in
     * dp only when it is positive.
     */
    private void setText(EnterEffectAnimBean.ContentText text, TextView view) {
        if (text != null) {
            view.setVisibility(View.VISIBLE);
            if (ToolKit.isSimplified()) {
                view.setText(text.text);
            } else {
                view.setText(text.text_tw);
            }

            if (text.fontSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text.fontSize);
            }

            if (!TextUtils.isEmpty(text.color)) {
                view.setTextColor(Color.parseColor(text.color));
            }

            if (text.shadow != null) {
                // The shadow takes the current text color, so it picks up the color set just
                // above; moving this step before setTextColor would give the shadow the old color.
                view.setShadowLayer(1, text.shadow.offset.width, text.shadow.offset.height, view.getCurrentTextColor());
            }
        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps at most five characters and marks the cut, e.g. "abcdefgh" becomes "abcde..."; null or
     * empty gives "".
     */
    private String subName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.length() <= 5) {
                return name;
            } else {
                return name.substring(0, 5) + "...";
            }
        } else {
            return "";
        }
    }

    public void removeEffect(int position) {
        effectContext.removeEffect(position);
    }

    /**
     * Releases only the VAP view.
     */
    public void destroy() {
        vapAnimView.destroy();
    }

}
