/*
 * A FrameLayout that hosts one AnimView at a time and plays VAP animations in it from three
 * sources: a bundled asset found through VapAnimManager, a file path checked and started on a
 * worker thread, or an asset path looped indefinitely. Each play call clears the existing children
 * and builds a fresh AnimView through one of two builders, which stop the previous view and keep
 * the new one in mAnimView. The listener resizes the view once the video config is known. On
 * completion it removes that same view and runs the caller's callback on the UI thread. destroy
 * stops whatever is still playing.
 */
package cybemex.project.common.effect.vap;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.garteria.view.ScreenUtils;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.mirezo.action.Keepable;

import java.io.File;

public class VapViewGroup extends FrameLayout {

    private static final String TAG = "VapViewGroup";

    /**
     * These values are read once when the class loads, so they keep the screen size from that
     * moment. VIEW_RATIO is width over height; for example, 1080 / 2340 ≈ 0.4615.
     */
    private static float WIDTH = ScreenUtils.getScreenWidth();
    private static float HEIGHT = ScreenUtils.getScreenHeight();
    private static float VIEW_RATIO = WIDTH / HEIGHT;

    /**
     * The most recently built view. Each build call replaces it, and destroyVapAnim sets it to
     * null.
     */
    private AnimView mAnimView;

    public VapViewGroup(Context context) {
        super(context);
    }

    public VapViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VapViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void destroy() {
        destroyVapAnim();
    }

    public void playAnim(String type) {
        playAnim(type, null);
    }

    /**
     * An unknown or empty type finishes at once: the callback still runs, synchronously, so a
     * caller waiting for completion is not left waiting.
     */
    public void playAnim(String type, Runnable complete) {
        String path = VapAnimManager.getAnimPath(type);
        if (TextUtils.isEmpty(path)) {
            if (complete != null) {
                complete.run();
            }
            return;
        }
        // Clearing the old view before adding the new one keeps only one animation on screen.
        removeAllViews();
        AnimView animView = buildAnimView(complete, false);
        addView(animView);
        // The path is resolved against the app's assets, so it is a bare asset name such as
        // vote.mp4.
        animView.startPlay(getContext().getAssets(), path);
    }

    public void playAnimFile(String path, boolean isFit) {
        playAnimFile(path, null, isFit);
    }

    /**
     * When isFit is true the view stays at full parent size. When it is false, the listener
     * shrinks one side to match the video's aspect ratio.
     */
    public void playAnimFile(String path, Runnable complete, boolean isFit) {
        if (TextUtils.isEmpty(path)) {
            if (complete != null) {
                complete.run();
            }
            return;
        }
        removeAllViews();
        AnimView animView = buildAnimView(complete, isFit);
        addView(animView);
        // The file checks and the start of playback run on a worker pool. If the file is missing,
        // is not a regular file or cannot be read, nothing plays, so no completion ever reaches
        // the callback.
        ThreadToolKit.postIntoWorkerPool(() -> {
            File file = new File(path);
            if (file.exists() && file.isFile() && file.canRead()) {
                animView.startPlay(file);
            }
        });
    }

    /**
     * Uses center-crop sizing, has no completion callback, and quietly ignores an empty path.
     */
    public void playAnimLoop(String path) {
        if (TextUtils.isEmpty(path)) return;
        removeAllViews();
        AnimView animView = buildAnimViewCenterCrop(null);
        addView(animView);
        // The loop count has to be set before startPlay so that it applies to this playback.
        animView.setLoop(Integer.MAX_VALUE);
        animView.startPlay(getContext().getAssets(), path);
    }

    /**
     * Fills the screen while keeping the video's aspect ratio, letting the overflow extend past
     * the screen edges, centred by gravity.
     */
    private AnimView buildAnimViewCenterCrop(Runnable complete) {
        if (mAnimView != null) {
            destroyVapAnim();
        }
        mAnimView = new AnimView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // The real screen size is captured here, when the view is built, and the listener reads it
        // later.
        int screenWidth = ScreenUtils.getRealScreenWidth();
        int screenHeight = ScreenUtils.getRealScreenHeight();

        mAnimView.setLayoutParams(layoutParams);
        // Each view gets its own reference, so the completion handler removes exactly the view it
        // was built for, even after mAnimView has moved on.
        AnimView playingView = mAnimView;
        mAnimView.setAnimListener(new VapAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                super.onVideoConfigReady(config);
                // The resize is posted so the layout change happens on the UI thread. Example:
                // screen 1080x2340 and video 750x1334. Since 750*2340 = 1,755,000 > 1334*1080 =
                // 1,440,720, the video is relatively wider, so the height is set to 2340 and the
                // width to 2340*750/1334 ≈ 1315, which is cropped evenly on both sides.
                post(() -> {
                    // 居中裁切
                    if (config.getWidth() * screenHeight > config.getHeight() * screenWidth) {
                        // 屏幕高度不变
                        layoutParams.height = screenHeight;
                        layoutParams.width = (int) (screenHeight * config.getWidth() * 1f / config.getHeight());
                    } else {
                        // 屏幕宽度不变
                        layoutParams.width = screenWidth;
                        layoutParams.height = (int) (screenWidth * config.getHeight() * 1f / config.getWidth());
                    }
                    // destroy may have cleared mAnimView before this posted task runs.
                    if (mAnimView != null) {
                        mAnimView.setLayoutParams(layoutParams);
                    }
                });
                return true;
            }

            @Override
            public void onVideoComplete() {
                super.onVideoComplete();
                post(() -> {
                    // Removing playingView rather than mAnimView leaves a newer animation, started
                    // meanwhile, in place.
                    removeView(playingView);
                    if (complete != null) {
                        complete.run();
                    }
                });

            }
        });
        return mAnimView;
    }

    /**
     * Fits the video inside the screen-sized box, shrinking one side and leaving the other at
     * MATCH_PARENT.
     */
    private AnimView buildAnimView(Runnable complete, boolean isFit) {
        if (mAnimView != null) {
            destroyVapAnim();
        }
        mAnimView = new AnimView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mAnimView.setLayoutParams(layoutParams);
        AnimView playingView = mAnimView;
        mAnimView.setAnimListener(new VapAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                super.onVideoConfigReady(config);
                // When isFit is true, the view keeps its full-parent layout and no resize is
                // posted.
                if (!isFit) {
                    post(() -> {
                        PLog.d(TAG, "before, width: " + layoutParams.width + ", height: " + layoutParams.height);
                        // Example: with VIEW_RATIO ≈ 0.4615 (1080x2340) and a 750x1334 video,
                        // ratio ≈ 0.5622 is larger, so the height becomes 1080 / 0.5622 ≈ 1921 and
                        // the width stays MATCH_PARENT. A narrower video instead sets the width to
                        // HEIGHT * ratio. An exact float match leaves both sides unchanged.
                        float ratio = config.getWidth() * 1f / config.getHeight();
                        if (ratio == VIEW_RATIO) {
                            return;
                        }

                        // 自适应
                        if (VIEW_RATIO < ratio) {
                            layoutParams.height = (int) (WIDTH / ratio);
                        } else {
                            layoutParams.width = (int) (HEIGHT * ratio);
                        }
                        PLog.d(TAG, "after, width: " + layoutParams.width + ", height: " + layoutParams.height);
                        if (mAnimView != null) {
                            mAnimView.setLayoutParams(layoutParams);
                        }
                    });
                }
                return true;
            }

            @Override
            public void onVideoComplete() {
                super.onVideoComplete();
                post(() -> {
                    // Like the center-crop builder, this removes only its own view before calling
                    // back.
                    removeView(playingView);
                    if (complete != null) {
                        complete.run();
                    }
                });
            }
        });
        return mAnimView;

    }

    /**
     * Stops playback if it is running and drops the reference. The view stays in the layout; it is
     * removed by removeAllViews in the next play call or by the completion handler.
     */
    private void destroyVapAnim() {
        if (mAnimView != null) {
            if (mAnimView.isRunning()) {
                mAnimView.stopPlay();
            }
            mAnimView = null;
        }
    }

    /**
     * A base listener that only logs. The builders subclass it and call super so the logging is
     * kept.
     */
    public static class VapAnimListener implements IAnimListener, Keepable {

        @Override
        public void onFailed(int errorType, String errorMsg) {
            PLog.d(TAG, "onFailed:[" + errorType + ", " + errorMsg + "]");
        }

        @Override
        public void onVideoComplete() {
            PLog.d(TAG, "onVideoComplete");
        }

        @Override
        public void onVideoDestroy() {
            PLog.d(TAG, "onVideoDestroy: " + Thread.currentThread().getName());
        }

        @Override
        public boolean onVideoConfigReady(AnimConfig config) {
            PLog.d(TAG, "onVideoConfigReady:" + config);
            return true;
        }

        @Override
        public void onVideoStart() {
            PLog.d(TAG, "onVideoStart");
        }

        @Override
        public void onVideoRender(int frameIndex, AnimConfig config) {

        }
    }
}
