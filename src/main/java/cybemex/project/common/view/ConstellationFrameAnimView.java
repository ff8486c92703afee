/*
 * Image view that plays a looping bitmap animation over card decor frames. Each frame becomes a
 * bitmap on demand. The memory cache is checked under the frame's local value; on a miss, the
 * image is read from the stream the effects manager opens for the frame's remote value, then
 * decoded and cached under the local value. Starting a new animation releases the old one, and
 * detaching from the window releases it and clears the image.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.carddecor.CardDecorAnimData;
import cybemex.project.common.effect.frames.BitmapFramesAnim;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.voice.cache.MemoryCache;

public class ConstellationFrameAnimView extends AppCompatImageView {

    private final static String TAG = "ConstellationFrameAnimView";

    /**
     * Current animation; null until the first startFrameAnim call.
     */
    private BitmapFramesAnim mFrameAnim;

    public ConstellationFrameAnimView(@NonNull Context context) {
        this(context, null
        );
    }

    public ConstellationFrameAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0
        );
    }

    public ConstellationFrameAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr
        );
    }

    /**
     * Each call replaces any existing animation with a freshly built one that loops over the given
     * frames at the given interval.
     */
    public void startFrameAnim(List<CardDecorAnimData.CardDecorFrame> frames, long interval) {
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
        mFrameAnim = new BitmapFramesAnim<CardDecorAnimData.CardDecorFrame>(this) {

            @Override
            protected Bitmap onFrameToBitmap(Context context, CardDecorAnimData.CardDecorFrame frame) {
                // A null frame yields no bitmap.
                if (frame != null) {
                    // The cache key and the load source differ. A cached bitmap is found by the
                    // local value, while a miss is loaded through the remote value.
                    String outPutPath = frame.local;
                    Bitmap bitmap = MemoryCache.getInstance(
                    ).getBitmapFromMemory(outPutPath
                    );
                    if (bitmap != null) {
                        return bitmap;
                    }
                    String assetFrame = frame.remote;
                    if (!TextUtils.isEmpty(assetFrame
                    )) {
                        InputStream is = null;
                        try {
                            is = EffectsMainFestManager.GetCardDecorImageInputStream(assetFrame
                            );
                            // With no stream this frame yields no bitmap, and nothing is cached.
                            if (is == null) {
                                return null;
                            }
                            bitmap = BitmapDecodeUtils.decodeBitmap(is
                            );
                            MemoryCache.getInstance(
                            ).putBitmapToMemoryCache(outPutPath, bitmap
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
            protected Bitmap afterFrameToBitmap(CardDecorAnimData.CardDecorFrame frame, Bitmap bitmap) {
                // Returns the decoded bitmap unchanged.
                return bitmap;
            }

            @Override
            protected Bitmap beforeFrameToBitmap(CardDecorAnimData.CardDecorFrame frame) {
                return null;
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow(
        );
        // Releases the animation and clears the last frame, so the view no longer shows it after
        // detaching.
        if (mFrameAnim != null) {
            mFrameAnim.release(
            );
            setImageBitmap(null
            );
        }
    }

}
