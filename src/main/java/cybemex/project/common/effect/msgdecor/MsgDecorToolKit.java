/*
 * Applies a message-box decoration to a view by setting the text view's alignment and colour and
 * then building a nine-patch background from a bitmap and chunk bytes. The bitmap is taken from
 * the cache by its local name; on a miss it is decoded from the remote stream and cached once the
 * chunk is valid. The method returns true only when a background was actually set.
 */
package cybemex.project.common.effect.msgdecor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garteria.PLog;

import java.io.IOException;
import java.io.InputStream;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.ninepatch.NinePatchChunk;

public class MsgDecorToolKit {

    private static final String TAG = "MsgDecorToolKit";

    public static boolean setNinePatchForViewBackGround(View view, TextView textView, MsgDecorManiFest.MsgDecorManiFestItemResource animate) {
        if (animate == null) {
            return false;
        }
        // Alignment is set before any early return, so it changes even when no background is
        // applied.
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        Resources resources = view.getResources();
        String textColor = animate.textColor;
        // An unparsable colour string is caught here, which leaves the current colour and still
        // lets the background step run.
        try {
            if (!TextUtils.isEmpty(textColor)) {
                textView.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String local = animate.local;
            // The local name is the cache key, so without it nothing can be looked up or stored.
            if (TextUtils.isEmpty(local)) {
                return false;
            }
            long time = System.currentTimeMillis();
            String remote = animate.remote;
            byte[] mNinePatchChunk = animate.chunk;
            Bitmap bitmap = EffectsMainFestManager.GetDrawableFromCache(local);
            if (bitmap != null) {
                // A cached bitmap whose chunk is not a valid nine-patch is not decoded again;
                // control falls through to the timing log and false.
                if (NinePatch.isNinePatchChunk(mNinePatchChunk)) {
                    Rect mPadding = NinePatchChunk.deserialize(mNinePatchChunk).mPaddings;
                    NinePatchDrawable drawable2
                            = new NinePatchDrawable(resources, bitmap, mNinePatchChunk,
                            mPadding, null);
                    view.setBackground(drawable2);
                    PLog.i(TAG, "fill bg use cache");
                    return true;
                }
            } else {
                // A null chunk could never form a nine-patch, so the stream is not opened.
                if (mNinePatchChunk == null) {
                    return false;
                }
                InputStream inputStream = EffectsManager.GetMsgDecorInputStream(remote);
                if (inputStream == null) {
                    return false;
                }
                Bitmap bitmap2 = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Marks the source art as DENSITY_XXHIGH and passes the screen's dpi, which
                    // tags the decoded bitmap with its density.
                    options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
                    options.inScreenDensity = view.getResources().getDisplayMetrics().densityDpi;
                    bitmap2 = BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    // The stream is closed even if decoding throws, and a failed close is only
                    // logged.
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (NinePatch.isNinePatchChunk(mNinePatchChunk)) {
                    Rect mPadding = NinePatchChunk.deserialize(mNinePatchChunk).mPaddings;
                    NinePatchDrawable drawable2 = new NinePatchDrawable(resources, bitmap2, mNinePatchChunk, mPadding, null);
                    // The bitmap is cached only after its chunk passes the check, so later calls
                    // can take the cache branch.
                    EffectsMainFestManager.PutIntoCache(local, bitmap2);
                    view.setBackground(drawable2);
                    PLog.i(TAG, "fill bg use new");
                    return true;
                }
            }
            // Reached only when no background was set, so this time covers the failed paths.
            PLog.i(TAG, "fill bg cost " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            // Any failure while building the drawable ends in false instead of being passed to the
            // caller.
            e.printStackTrace();
        }
        return false;
    }

}
