/*
 * Shows an animated bless card inside a frame layout whose only child is an image view sized to
 * match it. A caller passes a type string to loadBlessCardType. The inner view then looks that
 * type up in the effects manifest on its own handler. If the item and the manifest check pass, it
 * plays the item's frames as a looping bitmap animation, decoding each frame through a shared
 * memory cache. If the check fails, it shows the first known frame and retries every 10 seconds.
 * An empty type, release or detaching from the window stops the card and drops queued work.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garteria.PicassoUtils;
import com.mirezo.ToolKit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.blesscard.BlessCardItem;
import cybemex.project.common.effect.blesscard.BlessCardManifest;
import cybemex.project.common.effect.frames.BitmapFramesAnim;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.cache.MemoryCache;

/*
 ** 祝福卡片动画
 */
public class BlessCardFrameView extends FrameLayout {

    private static final String TAG = "BlessCardFrameView";

    /**
     * The only child, created in the constructor; it gets the outer view's size once layout
     * reports one.
     */
    private final BlessCardFrameAnimView mDecorateImageView;
    private final SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Set on the first size change, so the child is sized only once; later size changes leave its
     * layout params as they were.
     */
    private boolean initFlag;

    public BlessCardFrameView(@NonNull Context context) {
        this(context, null
        );
    }

    public BlessCardFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0
        );
    }

    public BlessCardFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr
        );
        this.setClipChildren(false
        );
        mDecorateImageView = new BlessCardFrameAnimView(context);
        this.addView(mDecorateImageView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh
        );
        if (!initFlag) {
            this.init(
            );
        }
    }

    private void init() {
        initFlag = true;
        // Deferred to the handler. A zero width or height means no size is known yet, so the check
        // is queued again 100 ms later and repeats until both are non-zero.
        mSafeHandler.postSafely(() -> {
            // Drops a retry already queued, so at most one check is pending.
            mSafeHandler.removeCallbacks(mCheckRunnable);
            int width = getWidth();
            int height = getHeight();
            if (width == 0 || height == 0) {
                mSafeHandler.postDelaySafely(mCheckRunnable, 100
                );
                return;
            }
            // Gives the child exactly this view's current size, centred; for example, 300 x 200
            // gives the child 300 x 200.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height
            );
            layoutParams.gravity = Gravity.CENTER;
            mDecorateImageView.setLayoutParams(layoutParams
            );
        });
    }

    /**
     * Retry hook for init, queued while the width or height is still zero.
     */
    private final Runnable mCheckRunnable = () -> init(
    );

    /**
     * A null or empty type stops the current card. Any other type starts the inner load, which
     * runs later on the inner view's handler.
     */
    public void loadBlessCardType(String decorateType) {
        if (mDecorateImageView != null) {
            if (TextUtils.isEmpty(decorateType
            )) {
                mDecorateImageView.stop(
                );
            } else {
                mDecorateImageView.loadWithType(decorateType
                );
            }
        }
    }

    /**
     * Stops the inner animation and detaches the child; nothing in this class adds it back
     * afterwards.
     */
    public void release() {
        if (mDecorateImageView != null) {
            mDecorateImageView.stop(
            );
            if (mDecorateImageView.getParent(
            ) != null) {
                removeView(mDecorateImageView
                );
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow(
        );
        release(
        );
        mSafeHandler.release(
        );
    }

    /**
     * Image view that resolves a type against the bless card manifest and plays its frames;
     * loading and retries all go through its own handler.
     */
    private static class BlessCardFrameAnimView extends AppCompatImageView {

        private static final String TAG = "MicDecorateImageView";

        private final SafeHandler mSafeHandler = new SafeHandler();
        /**
         * Last item found by verifyResource; it supplies the frame list both for playback and for
         * the fallback image.
         */
        private BlessCardItem mAnimData;
        private BitmapFramesAnim mFrameAnim;

        /**
         * Type of the latest load request; the 10-second retry reloads this value.
         */
        private String mDecorateType = "";
        /**
         * Consecutive manifest misses. It is reset to zero on a hit and caps manifest refresh
         * requests at three.
         */
        private int missCount = 0;

        public BlessCardFrameAnimView(@NonNull Context context) {
            this(context, null
            );
        }

        public BlessCardFrameAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0
            );
        }

        public BlessCardFrameAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr
            );
            setBackgroundColor(getResources(
            ).getColor(android.R.color.transparent
            )
            );
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow(
            );
            mSafeHandler.release(
            );
        }

        public void loadWithType(String decorateType) {
            mSafeHandler.postSafely(() -> {
                if (TextUtils.isEmpty(decorateType
                )) {
                    this.stop(
                    );
                    return;
                }
                // Cancels a retry pending for an earlier request before this type is checked, so
                // at most one retry stays queued.
                mSafeHandler.removeCallbacks(mVerifyRunnable
                );
                mDecorateType = decorateType;
                // verifyResource fills mAnimData
                boolean verifyResult = this.verifyResource(decorateType
                );
                if (verifyResult) {
                    // Passes a copy of the frame list, so the animation does not share the list
                    // object held by the manifest item.
                    startFrameAnim(new ArrayList<>(
                            mAnimData.frames
                    ), 100
                    );
                } else {
                    // Fallback while the check fails: if a known item has frames, its first frame
                    // is loaded at 200 x 200 through Picasso.
                    if (mAnimData != null && !ToolKit.isEmpty(mAnimData.frames
                    )) {
                        PicassoUtils.loadImage(this.getContext(
                        ), mAnimData.frames.get(0
                                ), this, 200, 200
                        );
                    }
                    // Retries the whole load for the same type after 10 seconds, and does so again
                    // on every failure until a check passes or stop runs.
                    mSafeHandler.postDelaySafely(mVerifyRunnable, 10000L
                    );
                }
            }
            );
        }

        /**
         * Returns true only when the type is non-empty, the manifest has an item for it with at
         * least one frame, the manifest data is non-null, and the manager's check on that data
         * gives an empty result.
         */
        private boolean verifyResource(String decorateType) {
            if (TextUtils.isEmpty(decorateType
            )) {
                return false;
            }
            BlessCardManifest manifestData = EffectsMainFestManager.aManager.mBlessCardManifestHolder.getManifestData(
            );
            BlessCardItem manifestItem = EffectsMainFestManager.FindBlessCardManiFestItem(decorateType
            );
            if (manifestItem == null) {
                // A refresh is requested while missCount is 0, 1 or 2. From the fourth consecutive
                // miss on, only the retry timer keeps trying.
                if (missCount < 3) {
                    // 只请求3次
                    EffectsManager.RefreshBlessCardManiFest(null
                    );
                }
                missCount++;
                return false;
            }
            missCount = 0;
            // Stored before the frame check, so an item with no frames still replaces the previous
            // one.
            mAnimData = manifestItem;
            if (ToolKit.isEmpty(manifestItem.frames
            )) {
                return false;
            }
            if (manifestData != null && ToolKit.isEmpty(EffectsMainFestManager.aManager.verifyBlessCardManifestData(manifestData
            )
            )) {
                return true;
            }
            return false;
        }

        /**
         * Clears whatever drawable is shown, such as the Picasso fallback, and stops it first if
         * it is an AnimationDrawable.
         */
        private void stopDefaultAnim() {
            Drawable drawable = getDrawable(
            );
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop(
                    );
                }
                setImageDrawable(null
                );
            }
        }

        /**
         * Each call replaces the previous animation: the old one is released, and a fresh one is
         * built, set to loop at the given interval and started.
         */
        public void startFrameAnim(List<String> frames, long interval) {
            if (mFrameAnim != null) {
                mFrameAnim.release(
                );
            }
            this.initFrameAnim(
            );
            mFrameAnim.setFrames(frames
            );
            mFrameAnim.setRepeat(true
            );
            mFrameAnim.setInterval(interval
            );
            mFrameAnim.start(
            );
        }

        private void initFrameAnim() {
            mFrameAnim = new BitmapFramesAnim<String>(this) {

                @Override
                protected Bitmap onFrameToBitmap(Context context, String frame) {
                    if (frame != null) {
                        Bitmap bitmap = MemoryCache.getInstance(
                        ).getBitmapFromMemory(frame
                        );
                        if (bitmap != null) {
                            return bitmap;
                        }
                        String filePath = frame;
                        if (!TextUtils.isEmpty(filePath
                        )) {
                            InputStream is = null;
                            try {
                                is = EffectsMainFestManager.GetBlessCardInputStream(filePath
                                );
                                if (is == null) {
                                    return null;
                                }
                                bitmap = BitmapDecodeUtils.decodeBitmap(is
                                );
                                MemoryCache.getInstance(
                                ).putBitmapToMemoryCache(frame, bitmap
                                );
                                return bitmap;
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close(
                                        );
                                    } catch (IOException e) {
                                        e.printStackTrace(
                                        );
                                    }
                                }
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected Bitmap afterFrameToBitmap(String frame, Bitmap bitmap) {
                    return bitmap;
                }

                @Override
                protected Bitmap beforeFrameToBitmap(String frame) {
                    return null;
                }
            };
        }

        private void stop() {
            // Drops all pending work on this handler, such as a queued load or the 10-second
            // retry, before the image is cleared.
            mSafeHandler.removeCallbacksAndMessages(null); // 所有的都停....
            stopDefaultAnim(
            );
            if (mFrameAnim != null) {
                mFrameAnim.release(
                );
                // Clears the last frame left on the view once the animation is released.
                setImageBitmap(null
                );
            }
        }

        /**
         * Reloads the latest requested type; it is queued only after a failed check.
         */
        private final Runnable mVerifyRunnable = () -> loadWithType(mDecorateType
        );

    }

}
