/*
 * Applies a constellation card decoration, looked up by type in the card-decor manifest, to a user
 * card dialog. Each public method quietly does nothing when its view is null, the type is not in
 * the manifest, or the needed frame is missing. In those cases it leaves the view as it was.
 * Frames above and below are started as frame animations, while the background images are decoded
 * from the manifest's remote image streams.
 */
package cybemex.project.common.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirezo.action.Action;

import java.io.IOException;
import java.io.InputStream;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.carddecor.CardDecorAnimData;
import cybemex.project.common.effect.carddecor.CardDecorManifest;
import cybemex.project.common.utils.BitmapDecodeUtils;
import cybemex.project.common.view.ConstellationFrameAnimView;

/**
 * Dresses a user card dialog in a constellation card decoration from the card-effect manifest:
 * animated frames above and below, a background and a title background, light text on top.
 */
public class ConstellationTools {

    /**
     * Tells the callback whether the decoration of this type is known and can be drawn.
     */
    public static void loadCardDecorType(String type, Action<Boolean> callback) {
        // The callback runs at once on the calling thread. It receives true only when the type is
        // in the manifest and has animation data.
        CardDecorManifest.CardDecorManiFestItem item = findItem(type);
        callback.func(item != null && item.animate != null);
    }

    public static void loadDialogTopDecor(ConstellationFrameAnimView view, String type) {
        CardDecorAnimData data = findAnim(type);
        // The view is made visible only when top frames exist; otherwise its visibility is left
        // unchanged.
        if (view != null && data != null && data.topFrames != null) {
            view.setVisibility(View.VISIBLE);
            view.startFrameAnim(data.createCopy(data.topFrames), data.topRepeatIFS);
        }
    }

    public static void loadDialogBottomDecor(ConstellationFrameAnimView view, String type) {
        CardDecorAnimData data = findAnim(type);
        if (view != null && data != null && data.bottomFrames != null) {
            view.setVisibility(View.VISIBLE);
            view.startFrameAnim(data.createCopy(data.bottomFrames), data.bottomRepeatIFS);
        }
    }

    public static void loadDialogBg(ImageView view, String type) {
        CardDecorAnimData data = findAnim(type);
        if (view != null && data != null) {
            // When decoding gives no bitmap, the view keeps its previous image.
            Bitmap bitmap = loadFrame(data.dialogBgFrame);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The title background, scaled to width x height.
     */
    public static void loadDialogTitleBg(ImageView view, int width, int height, String type) {
        CardDecorAnimData data = findAnim(type);
        if (view == null || data == null) {
            return;
        }
        Bitmap bitmap = loadFrame(data.titleBgFrame);
        if (bitmap != null) {
            // The bitmap is scaled only when both sizes are positive. For example, 300 x 0 keeps
            // the decoded size.
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Lets the frames above and below stand out of the dialog: on a phone they keep their own
     * height, elsewhere they are pinned to the container's width.
     */
    public static void initMeasureDecor(boolean isPhone, View container, View top, View bottom) {
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).setClipChildren(false);
        }
        if (!isPhone) {
            // This reads the measured width, which is 0 before the container has been measured, so
            // it must run after measuring. For example, a width of 720 sets both decor views to
            // 720 wide, while 0 leaves them unchanged.
            int width = container.getMeasuredWidth();
            for (View view : new View[]{top, bottom}) {
                if (view != null && width > 0) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = width;
                    view.setLayoutParams(params);
                }
            }
        }
    }

    public static void setTextColor(TextView view) {
        if (view != null) {
            // White text keeps contrast against the decoration background.
            view.setTextColor(Color.WHITE);
        }
    }

    public static void setImageSrc(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setTextDrawableStart(TextView view, Drawable drawable) {
        if (view != null) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public static void setDialogBottomBackground(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    private static CardDecorManifest.CardDecorManiFestItem findItem(String type) {
        // Returns null for a type the manifest does not know; the callers check for this.
        return EffectsMainFestManager.aManager.mCardDecorManifestHolder.getManiFestItem(type);
    }

    private static CardDecorAnimData findAnim(String type) {
        CardDecorManifest.CardDecorManiFestItem item = findItem(type);
        // Returns null both when the type is unknown and when the item has no animation data.
        return item == null ? null : item.animate;
    }

    private static Bitmap loadFrame(CardDecorAnimData.CardDecorFrame frame) {
        // No remote reference means there is no image to decode.
        if (frame == null || frame.remote == null) {
            return null;
        }
        InputStream is = EffectsMainFestManager.GetCardDecorImageInputStream(frame.remote);
        try {
            return BitmapDecodeUtils.decodeBitmap(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
