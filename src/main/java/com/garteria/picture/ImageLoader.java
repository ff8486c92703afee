/*
 * Static helpers that start Glide image requests into an ImageView, or fetch a drawable off the
 * view for a callback. Each view helper builds one request from a model (URL, resource id, File or
 * Bitmap) plus options: placeholder and error images, a fixed decode size, a crop or
 * rounded-corner transform, or no disk caching. Many of them wrap request building in a try/catch.
 * There the failure is printed, and some also put a fallback image into the view. The download
 * methods post a blocking Glide future to a worker task and pass the result to a callback.
 */
package com.garteria.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.garteria.safe.GlideApp;
import com.garteria.view.ScreenUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mirezo.action.Action;

import java.io.File;

public class ImageLoader {

    /**
     * Log tag for the PLog messages written by loadMedalGif's listener.
     */
    private static final String TAG = "ImageLoader";

    /**
     * download calls this once, with either a drawable and null or null and the throwable.
     */
    public interface Callback {
        void onFinish(Drawable res, Throwable e);
    }

    /**
     * Glide loads asynchronously, so the catch only sees errors thrown while building the request,
     * not network or decode failures.
     */
    public static void load(Context context, String imageUrl, ImageView imageView) {
        try {
            GlideApp.with(context)
                    .load(imageUrl)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loadCorner(Context context, String imageUrl, ImageView imageView) {
        // Corner radius is 8dp, turned into pixels before the transform is built.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, ScreenUtils.dip2px(8));
        // Uses the flag pattern (false, true, false, true), unlike loadTopCorner's (true, true,
        // false, false). RoundedCornersTransform decides which corner each flag controls.
        roundedCornersTransform.setNeedCorner(false, true, false, true);
        try {
            GlideApp.with(context)
                    .load(imageUrl)
                    .transform(roundedCornersTransform)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loadTopCorner(Context context, String imageUrl, ImageView imageView) {
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, ScreenUtils.dip2px(8));
        roundedCornersTransform.setNeedCorner(true, true, false, false);
        try {
            GlideApp.with(context)
                    .load(imageUrl)
                    .transform(roundedCornersTransform)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a local drawable resource id instead of a URL.
     */
    public static void load(Context context, int imageRes, ImageView imageView) {
        try {
            GlideApp.with(context)
                    .load(imageRes)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void load(Context context, File file, ImageView iv) {
        try {
            GlideApp.with(context)
                    .load(file)
                    .into(iv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * override fixes the decode size in pixels, whatever the ImageView's measured size.
     */
    public static void load(Context context, File file, ImageView iv, int width, int height) {
        try {
            GlideApp.with(context)
                    .load(file)
                    .override(width, height)
                    .into(iv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The same drawable serves as placeholder while loading and as error image on failure. The
     * catch sets it directly so the view isn't left blank when the request can't be built.
     */
    public static void load(Context context, String imageUrl, ImageView imageView, int defaultImage) {
        try {
            GlideApp.with(context)
                    .load(imageUrl)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
            imageView.setImageResource(defaultImage);
        }
    }

    public static void load(Context context, String imageUrl, ImageView imageView, int defaultImage, int errorImage) {
        try {
            GlideApp.with(context)
                    .load(imageUrl)
                    .placeholder(defaultImage)
                    .error(errorImage)
                    .into(imageView);
        } catch (Throwable e) {
            // Even in this variant the catch falls back to defaultImage, not errorImage.
            e.printStackTrace();
            imageView.setImageResource(defaultImage);
        }
    }

    /**
     * Passes 0 as the default image. An empty URL therefore reaches setImageResource(0) in the
     * six-argument load, which leaves the view without an image.
     */
    public static void loadBySize(Context context, String imageUrl, ImageView imageView, int width, int height) {
        try {
            load(context, imageUrl, imageView, 0, width, height);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resource-id variant with a fixed decode size and no placeholder or error image.
     */
    public static void loadBySize(Context context, int imageRes, ImageView imageView, int width, int height) {
        try {
            GlideApp.with(context)
                    .load(imageRes)
                    .override(width, height)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loadBySize(Context context, String imageUrl, ImageView imageView, int defaultImage, int width, int height) {
        try {
            load(context, imageUrl, imageView, defaultImage, width, height);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 按照大小压缩加载图片，不改变拉伸模式
     */
    public static void loadByCompress(Context context, String imageUrl, ImageView imageView, int defaultImage) {
        // For example, a 1200x900 source is requested at a 150x150 target rather than at the
        // view's full size.
        load(context, imageUrl, imageView, defaultImage, 150, 150);
    }

    /**
     * Central sized loader that the loadBySize and loadByCompress overloads delegate to.
     */
    public static void load(Context context, String imageUrl, ImageView imageView, int defaultImage, int width, int height) {
        try {
            // TextUtils.isEmpty covers both null and "". No Glide request is started, and the view
            // shows the default image right away.
            if (TextUtils.isEmpty(imageUrl)) {
                imageView.setImageResource(defaultImage);
                return;
            }
            GlideApp.with(context)
                    .load(imageUrl)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .override(width, height)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
            imageView.setImageResource(defaultImage);
        }
    }

    /**
     * Decodes the URL as an animated GIF. Once it is ready, the listener sizes the view to the
     * GIF's intrinsic pixel dimensions before Glide displays it.
     */
    public static void loadMedalGif(Context context, String imageUrl, ImageView view, int defaultImg) {
        try {
            GlideApp.with(context)
                    .asGif()
                    .load(imageUrl)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            // Only logged. No error image is set on this request, so the view
                            // keeps whatever it showed before.
                            PLog.debug(TAG, "onLoadFailed:" + e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The logs print a third of each size, truncated. For example, w = 100
                            // gives 100 / 3f = 33.33, cast to 33, printed as 33.0. The layout
                            // below still uses the full w and h.
                            int w = resource.getIntrinsicWidth();
                            int h = resource.getIntrinsicHeight();
                            PLog.debug(TAG, "图片实际宽度:" + w + ", 计算后宽度: " + (float) ((int) (w / 3.f)));
                            PLog.debug(TAG, "图片实际高度:" + h + ", 计算后高度: " + (float) ((int) (h / 3.f)));
                            // Resizes the view's existing layout params, keeping their type and
                            // any margins set earlier.
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // A view that has no params yet gets new MarginLayoutParams; width and
                            // height are set again just below in either case.
                            if (layoutParams == null) {
                                layoutParams = new ViewGroup.MarginLayoutParams(w, h);
                            }
                            layoutParams.width = w;
                            layoutParams.height = h;
                            view.setLayoutParams(layoutParams);
                            // Returning false lets Glide put the GIF into the view as usual.
                            return false;
                        }
                    })
                    .format(DecodeFormat.DEFAULT)
                    .into(view);
        } catch (Throwable e) {
            e.printStackTrace();
            view.setImageResource(defaultImg);
        }
    }

    /**
     * Has no try/catch, so exceptions from building the request go to the caller.
     */
    public static void loadGif(Context context, String imageUrl, ImageView view) {
        GlideApp.with(context)
                .asGif()
                .load(imageUrl)
                .format(DecodeFormat.DEFAULT)
                .into(view);
    }

    /**
     * submit() requests the GIF at its original size. The posted task then blocks on get() until
     * decoding finishes or fails.
     */
    public static void downLoadGif(Context context, String imageUrl, Action<GifDrawable> callback) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            FutureTarget<GifDrawable> futureTarget =
                    GlideApp.with(context)
                            .asGif()
                            .load(imageUrl)
                            .submit();
            // With a null callback the request is still submitted, but its result is never read.
            if (null != callback) {
                try {
                    GifDrawable drawable = futureTarget.get();
                    callback.func(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Defaults the target size to 150x150 pixels.
     */
    public static void download(Context context, String imageUrl, Callback callback) {
        download(context, imageUrl, 150, 150, callback);
    }

    /**
     * Same blocking pattern as downLoadGif, but failures are also reported through Callback.
     */
    public static void download(Context context, String imageUrl,
                                int width, int height, Callback callback) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            FutureTarget<Drawable> draw = GlideApp.with(context)
                    .load(imageUrl)
                    .submit(width, height);
            if (null != callback) {
                Drawable res;
                try {
                    // Blocks the posted task until Glide delivers the drawable or throws.
                    res = draw.get();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // The return keeps onFinish from running a second time with a null result.
                    callback.onFinish(null, e);
                    return;
                }
                // Sits outside the try, so an exception thrown by the callback is not reported as
                // a load failure and doesn't cause a second onFinish.
                callback.onFinish(res, null);
            }
        });
    }

    /**
     * Loads an existing bitmap through OffsetTransform, which crops it to the view's aspect ratio
     * and keeps the vertical band picked by gravity.
     */
    public static void offsetTopCorner(Context context, BitmapDrawable drawable, ImageView imageView, int gravity) {
        OffsetTransform transform = new OffsetTransform(context, gravity);
        // getBitmap runs before the try, so a null drawable throws to the caller.
        Bitmap bitmap = drawable.getBitmap();
        try {
            GlideApp.with(context)
                    .load(bitmap)
                    .transform(transform)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param gravity Gravity flags (TOP / BOTTOM) choosing which part of the image is kept when cropping
     */
    public static void offsetTopCorner(Context context, int imageRes, ImageView imageView, int gravity) {
        // getDrawable and the cast run outside the try, so a missing resource or a non-bitmap
        // drawable throws to the caller.
        BitmapDrawable drawable = (BitmapDrawable) context.getDrawable(imageRes);
        OffsetTransform transform = new OffsetTransform(context, gravity);
        Bitmap bitmap = drawable.getBitmap();
        try {
            GlideApp.with(context)
                    .load(bitmap)
                    .transform(transform)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * URL variant of the gravity crop, with no placeholder or error image.
     */
    public static void offsetTopCorner(Context context, String url, ImageView imageView, int gravity) {
        OffsetTransform transform = new OffsetTransform(context, gravity);
        try {
            GlideApp.with(context)
                    .load(url)
                    .transform(transform)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows errorImage when the load fails. No placeholder is shown while loading.
     */
    public static void offsetTopCorner(Context context, String url, ImageView imageView, int gravity, int errorImage) {
        OffsetTransform transform = new OffsetTransform(context, gravity);
        try {
            GlideApp.with(context)
                    .load(url)
                    .error(errorImage)
                    .transform(transform)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide's builder options don't depend on call order, so error before placeholder behaves the
     * same as the reverse.
     */
    public static void offsetTopCorner(Context context, String url, ImageView imageView, int gravity, int errorImage, int placeholderImage) {
        OffsetTransform transform = new OffsetTransform(context, gravity);
        try {
            GlideApp.with(context)
                    .load(url)
                    .error(errorImage)
                    .placeholder(placeholderImage)
                    .transform(transform)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loadTopCorner(Context context, String imageUrl,
                                     ImageView imageView, int topRadius) {
        // topRadius is taken in dp and converted to pixels, unlike the fixed 8dp of the
        // three-argument loadTopCorner.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, ScreenUtils.dip2px(topRadius));
        roundedCornersTransform.setNeedCorner(true, true, false, false);
        try {
            GlideApp.with(context)
                    .load(imageUrl)
                    .transform(roundedCornersTransform)
                    .into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * DiskCacheStrategy.NONE skips the disk cache, so each load fetches again unless the memory
     * cache still holds the image. There is no try/catch here.
     */
    public static void noneLoad(Context context, String imageUrl,
                                ImageView imageView, int errorImage) {
        GlideApp.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * Same as the overload above, without an error image.
     */
    public static void noneLoad(Context context, String imageUrl,
                                ImageView imageView) {
        GlideApp.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
