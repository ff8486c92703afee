/*
 * Shows a microphone decoration image centered over this layout and enlarged to 1.2 times its
 * size. It plays either a default animation drawable or a custom frame sequence described by an
 * effects manifest entry. Public calls are posted through a SafeHandler rather than touching the
 * inner image view directly, and both views release their handlers on detach. The inner view
 * checks a decoration type against the manifest, keeps the result for that type in a map, and
 * retries a failed check after ten seconds. Start, stop and first-frame calls then pick custom or
 * default visuals from that stored result.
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

import com.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.frames.MicDecorFramesAnim;
import cybemex.project.common.effect.micdecor.MicDecorAnimData;
import cybemex.project.common.effect.micdecor.MicDecorManifest;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.cache.MemoryCache;

public class MicDecorView extends FrameLayout {

    private final static String TAG = "MicDecorView";

    /**
     * Applied to both width and height: a 100x80 layout gives a 120x96 child, which is centered
     * and drawn past the layout's edges.
     */
    private static final float MIC_DECOR_SCALE = 1.2f;

    private MicDecorateImageView mDecorateImageView;
    
    /**
     * Stays false until init runs once, so the first onSizeChanged lays out the child even if the
     * size did not change.
     */
    private boolean initFlag = false;

    private SafeHandler mSafeHandler = new SafeHandler();
    
    /**
     * Posted by init to poll again while the layout still measures zero in either dimension.
     */
    private Runnable mCheckRunnable = () -> {
      init();
    };

    public MicDecorView(@NonNull Context context) {
        this(context, null);
    }

    public MicDecorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicDecorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed so the enlarged child is not clipped to this layout's bounds.
        setClipChildren(false);
        mDecorateImageView = new MicDecorateImageView(context);
        // Passing false skips animData, which is still null here, and shows the default
        // first-frame resource.
        mDecorateImageView.initFirstFrame(false);
        // Stays hidden until a start or showFirstFrame call makes it visible.
        mDecorateImageView.setVisibility(INVISIBLE);
        addView(mDecorateImageView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!initFlag || w != oldw || h != oldh) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSafeHandler.release();
    }

    /**
     * Only the field changes; the new resource is used on the next setImageResource call, not at
     * once.
     */
    public void setDefaultAnimRes(int defaultResId){
        mDecorateImageView.mDefaultAnimRes = defaultResId;
    }

    public void setDefaultFirstFrameRes(int defaultResId){
        mDecorateImageView.mDefaultFirstFrameRes = defaultResId;
    }

    private void init() {
        // Set before the size check; a zero size is retried by polling every 100 ms.
        initFlag = true;
        // Drops any pending poll so repeated init calls never stack duplicate retries.
        mSafeHandler.removeCallbacks(mCheckRunnable);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            mSafeHandler.postDelaySafely(mCheckRunnable, 100);
            return;
        }
        // The casts truncate: a width of 57 gives 68.4, which becomes 68.
        LayoutParams layoutParams = new LayoutParams((int) (width * MIC_DECOR_SCALE), (int) (height * MIC_DECOR_SCALE));
        layoutParams.gravity = Gravity.CENTER;
        mDecorateImageView.setLayoutParams(layoutParams);
    }

    /**
     * A null effect loads a null type, which verifyResource treats as empty and answers with code
     * 1, the default visuals.
     */
    public void loadMic(UserInfoResult.MicEffect mic) {
        mSafeHandler.postSafely(() -> {
            if (mic != null) {
                mDecorateImageView.loadMicType(mic.decor_type);
            } else {
                mDecorateImageView.loadMicType(null);
            }
        });
    }

    public void startAnim() {
        mSafeHandler.postSafely(() -> {
            mDecorateImageView.startMicAnim(false);
        });
    }

    public void startDefaultAnim() {
        mSafeHandler.postSafely(() -> {
            mDecorateImageView.startMicAnim(true);
        });
    }

    public void stopAnim(boolean showFirstFrame) {
        mSafeHandler.postSafely(() -> {
            mDecorateImageView.stopMicAnim(showFirstFrame);
        });
    }

    public void showFirstFrame() {
        mSafeHandler.postSafely(() -> {
            mDecorateImageView.showMicFirstFrame(true);
        });
    }

    public void hideFirstFrame() {
        mSafeHandler.postSafely(() -> {
            mDecorateImageView.showMicFirstFrame(false);
        });
    }

    /**
     * Read directly rather than posted, so calls still queued on the handler are not reflected
     * yet.
     */
    public boolean isAnimRunning() {
        return mDecorateImageView.isMicAnimRunning();
    }

    private class MicDecorateImageView extends AppCompatImageView {

        private final static String TAG = "MicDecorateImageView";

        private SafeHandler mSafeHandler = new SafeHandler();

        private MicDecorFramesAnim mAnimFrame;

        private MicDecorAnimData animData;

        /**
         * Re-checks the remembered type; posted only after a check returned 0.
         */
        private Runnable mVerifyRunnable = () -> {
            loadMicType(this.mDecorateType);
        };

        private int mDefaultFirstFrameRes = R.drawable.ico_voice_mic0;
        private int mDefaultAnimRes = R.drawable.drawable_bg_voice_mic;

        /**
         * The type whose stored result currently decides between custom and default visuals.
         */
        private String mDecorateType = "";

        /**
         * The current type's entry is removed before any new entry is stored, so the map holds at
         * most one entry.
         */
        private Map<String, Boolean> verifyMap = new HashMap<>();

        /**
         * Counts consecutive manifest misses; only the first three misses ask for a refresh, and a
         * found item resets it to zero.
         */
        private int missCount = 0;

        public MicDecorateImageView(Context context) {
            this(context, null);
        }

        public MicDecorateImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public MicDecorateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            mSafeHandler.release();
        }

        public void loadMicType(String decorateType) {

            mSafeHandler.removeCallbacks(mVerifyRunnable);

            // A type that already has a stored result is ignored, so loading the same type again
            // neither re-checks it nor resets the image.
            if (verifyMap.containsKey(decorateType)) {
                return;
            }

            final int resCode = verifyResource(decorateType);
            // On code 0 the type is remembered but not stored, so getVerifyFlag returns false and
            // default visuals apply until the retry 10 000 ms later.
            if (resCode == 0) {
                verifyMap.remove(mDecorateType);
                mDecorateType = decorateType;
                mSafeHandler.postDelaySafely(mVerifyRunnable, 10 * 1000);
            } else {
                verifyMap.remove(mDecorateType);
                this.mDecorateType = decorateType;
                // Only code 2 is stored as true; an empty type, code 1, is stored as false.
                verifyMap.put(decorateType, resCode == 2);
                mDecorateImageView.initFirstFrame(resCode == 2);
            }
        }

        private void startMicAnim(boolean isDefault) {
            boolean verify = getVerifyFlag();
            setVisibility(VISIBLE);
            // Default visuals play when asked for or when the current type is not stored as true.
            if (isDefault || !verify) {
                // play default.
                stop();
                setImageResource(mDefaultAnimRes);
                startDefaultAnim();
            } else {
                // play custom anim.
                if (mAnimFrame != null && mAnimFrame.isRunning()) {
                    return;
                }
                stop();
                MicDecorAnimData data = animData;
                mAnimFrame = new MicDecorFramesAnim(this);
                mAnimFrame.setRepeat(true);
                mAnimFrame.setInterval(data.repeatIFS);
                mAnimFrame.setFrames(data.createCopy(data.repeatFrames));
                startCustomAnim();
            }
        }

        private void stopMicAnim(boolean showFrite) {
            stop();
            // Restores the still first frame: the custom one if the type is stored as true, else
            // the default resource.
            initFirstFrame(getVerifyFlag());
            setVisibility(showFrite ? VISIBLE : INVISIBLE);
        }

        private void initFirstFrame(boolean verify) {
            Bitmap bitmap = null;
            if (verify) {
                bitmap = onFrameToBitmap(getContext(), animData.firstFrame);
            }
            // A failed decode or missing frame falls back to the default first-frame resource.
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                setImageResource(mDefaultFirstFrameRes);
            }
        }

        private void showMicFirstFrame(boolean show) {
            if (show) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(INVISIBLE);
            }
        }

        private boolean isMicAnimRunning() {
            boolean orange = false;
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                orange = ((AnimationDrawable) drawable).isRunning();
            }
            // True if either the drawable animation or the custom frame animation is running.
            boolean custom = mAnimFrame != null && mAnimFrame.isRunning();
            return orange || custom;
        }

        private boolean getVerifyFlag() {
            boolean verify = false;
            if (verifyMap.containsKey(mDecorateType)) {
                verify = verifyMap.get(mDecorateType);
            }
            return verify;
        }

        /**
         * verify resource
         *
         * @return 0-error 1-verified but, no customize 2-verified customize.
         */
        private int verifyResource(String decorateType) {
            // Empty or null types need no manifest lookup and count as checked with no custom
            // decoration.
            if (TextUtils.isEmpty(decorateType)) {
                return 1;
            }

            // The manifest is read first; if it is null, the check at the revision step fails with
            // code 0.
            MicDecorManifest mainfest = EffectsMainFestManager.aManager.mMicDecorManifestHolder.getManifestData();
            MicDecorManifest.MicDecorManiFestItem item = EffectsMainFestManager.FindMicDecorManiFestItem(decorateType);
            if (item == null) {
                // With missCount at 0, 1 and 2 a refresh is requested; from the fourth miss on,
                // none is requested until an item is found.
                if (missCount < 3) {
                    EffectsManager.RefreshMicDecorManiFest(null);
                }
                missCount++;
                return 0;
            } else {
                missCount = 0;
            }
            // animData is set even when a later check fails, but initFirstFrame reads it only for
            // a type stored as true.
            MicDecorAnimData decorAnimData = animData = item.animate;
            if (decorAnimData == null || decorAnimData.repeatFrames.size() == 0) {
                return 0;
            }
            if (animData.firstFrame == null) {
                return 0;
            }

            // The item must also match the manifest's revision; any mismatch returns 0 and leads
            // to a retry.
            boolean orange = mainfest != null && EffectsMainFestManager.aManager.verifyMicDecorManifestItemData(mainfest.rev, item) ? true : false;
            if (!orange) {
                return 0;
            }
            return 2;
        }

        /**
         * Looks up the memory cache by the frame's local path; on a miss it decodes from the
         * remote path's stream and caches the result under the local path. Returns null for a null
         * frame, an empty remote path or no stream.
         */
        private Bitmap onFrameToBitmap(Context context, MicDecorAnimData.MicDecorFrame frame) {
            Bitmap bitmap = null;
            if (frame != null) {
                String localPath = frame.local;
                bitmap = MemoryCache.getInstance().getBitmapFromMemory(localPath);
                if (bitmap != null) {
                    return bitmap;
                }
                // decode bitmap.
                String path = frame.remote;
                if (!TextUtils.isEmpty(path)) {
                    // get input stream.
                    InputStream stream = null;
                    try {
                        stream = EffectsMainFestManager.GetMicDecorImageInputStream(path);
                        if (stream == null) {
                            return null;
                        }
                        bitmap = BitmapDecodeUtils.decodeBitmap(stream);
                        // save to cache.
                        MemoryCache.getInstance().putBitmapToMemoryCache(localPath, bitmap);
                    } finally {
                        // Closed in finally so the stream is released whether decoding succeeds or
                        // throws.
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return bitmap;
        }

        private void startDefaultAnim() {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }

        private void startCustomAnim() {
            if (mAnimFrame != null) {
                mAnimFrame.start();
            }
        }

        /**
         * Clears the image even when the drawable is not an animation, so callers must set a new
         * image afterward.
         */
        private void stopDefaultAnim() {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
                setImageDrawable(null);
            }
        }

        private void stop() {
            stopDefaultAnim();
            // Releasing and nulling the animator makes isMicAnimRunning and startMicAnim see no
            // custom animation.
            if (mAnimFrame != null) {
                mAnimFrame.stop();
                mAnimFrame.release();
                mAnimFrame = null;
            }
        }
    }
}
