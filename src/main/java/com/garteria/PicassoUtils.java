/*
 * Wraps Glide, the app's GlideApp and ImageLoader behind static calls that either bind an image
 * into an ImageView or fetch a Bitmap or File for a callback. View-binding methods build a request
 * and call into(), often replacing a null Context with the view's own, and most that take a size
 * return early for negative sizes or a width and height that are both zero. Methods taking an
 * Action post a task to ThreadToolKit.postIntoWorkerPool, block on Glide inside it and pass the
 * result, or null on failure, to Action.func from that task. getImageWithCache and
 * getFileImageByFlutter look up and store local copies through FileToolKit.
 */
package com.garteria;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garteria.picture.GlideCallback;
import com.garteria.picture.ImageLoader;
import com.garteria.picture.RoundedCornersTransform;
import com.garteria.safe.GlideApp;
import com.garteria.view.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.mirezo.action.Action;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class PicassoUtils {

    public static void loadImage(String url, ImageView targetView) {
        // Only null is rejected; an empty url still reaches ImageLoader.load. Exceptions from the
        // loader are printed and swallowed.
        if (url == null){
            return;
        }
        try {
            ImageLoader.load(targetView.getContext(),url,targetView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadImage(String url, ImageView targetView, int placeHolderSrc) {
        if (url == null){
            return;
        }
        try {
            ImageLoader.load(targetView.getContext(),url,targetView,placeHolderSrc);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadCornerImage(String url, ImageView targetView) {
        // TextUtils.isEmpty rejects both null and empty urls; 16 goes to ImageLoader.loadTopCorner
        // as its corner argument.
        if (TextUtils.isEmpty(url)) return;
        try {
            ImageLoader.loadTopCorner(targetView.getContext(),url,targetView,16);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * get bitmap from web
     */
    public static Bitmap getImageBitmap(Context context, String url) throws IOException, ExecutionException, InterruptedException {

        // Blocks until Glide finishes, so call it from a background thread; submit() without a
        // size asks for the original dimensions, and failures surface as the declared exceptions.
        return Glide.with(context).asBitmap().load(url).submit().get();

    }

    /**
     * get bitmap from resource
     * 子线程
     */
    public static void getImage(Context context, int resId, Action<Bitmap> action){
        // Any exception leaves bitmap null and action still runs with that null, so callers must
        // null-check; a null action just discards the result.
        ThreadToolKit.postIntoWorkerPool(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = Glide.with(context).asBitmap().load(resId).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null){
                action.func(bitmap);
            }
        });

    }

    /**
     * get bitmap from resource with the given size
     * 子线程
     */
    public static void getImage(Context context, int resId, int width, int height, Action<Bitmap> action){
        ThreadToolKit.postIntoWorkerPool(() -> {
            Bitmap bitmap = null;
            try {
                // submit(width, height) asks Glide for that target size instead of the original; a
                // failure still delivers null.
                bitmap =
                        Glide.with(context).asBitmap().load(resId).submit(width,height).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null){
                action.func(bitmap);
            }
        });

    }

    /**
     * get bitmap from web with the given size
     * 子线程
     */
    public static void getImage(Context context, String url,int width, int height, Action<Bitmap> action){
        ThreadToolKit.postIntoWorkerPool(() -> {
            Bitmap bitmap = null;
            try {
                bitmap =
                        Glide.with(context).asBitmap().load(url).submit(width,height).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null){
                action.func(bitmap);
            }
        });

    }

    /**
     * get bitmap from web
     * 子线程
     */
    public static void getImage(Context context, String url, Action<Bitmap> action){
        ThreadToolKit.postIntoWorkerPool(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = Glide.with(context).asBitmap().load(url).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null){
                action.func(bitmap);
            }
        });

    }

    /**
     * get bitmap from web with cache
     * 子线程
     * @param context
     * @param url
     * @param action
     */
    public static void getImageWithCache(Context context, String url, Action<Bitmap> action){
        ThreadToolKit.postIntoWorkerPool(() -> {
            Bitmap result = null;
            try {
                // Cache lookup first: a hit skips the download; a miss logs the url, loads at
                // original size and stores the bitmap through FileToolKit.saveBitmapByUrl.
                Bitmap bitmap = FileToolKit.getBitmapByUrl(url);
                if (bitmap == null) {
                    PLog.e("getImageWithCache", "no hit, url is: " + url);
                    bitmap = Glide.with(context).asBitmap().load(url).submit().get();
                    FileToolKit.saveBitmapByUrl(url,bitmap);
                }
                // result is set only after the save, so if saving throws, action receives null
                // even though the download succeeded.
                result = bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null){
                action.func(result);
            }
        });

    }

    public static void getImageTransparentCache(Context context, String url, Action<File> action){
        ThreadToolKit.postIntoWorkerPool(() -> {
            File cacheFile = null;
            try {
                // downloadOnly with SIZE_ORIGINAL on both axes returns the File Glide holds in its
                // disk cache for the source data, with no decode or resize.
                cacheFile =   Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null){
                action.func(cacheFile);
            }
        });

    }

    /**
     * download bitmap from web and save it as a local PNG file
     * 子线程
     * @param context
     * @param url
     * @param action
     */
    public static void getFileImage(Context context, String url, Action<File> action){
        ThreadToolKit.postIntoWorkerPool(() -> {
            File localFile = null;
            try {
                RequestBuilder<Bitmap> cutom = Glide.with(context).asBitmap();
                // Unlike getImageWithCache there is no lookup first: every call downloads and
                // writes a PNG through FileToolKit.savePNG.
                Bitmap bitmap = cutom.load(url).submit().get();
                localFile = FileToolKit.savePNG(url,bitmap);
                // A null file from savePNG is only logged, under the getImageWithCache tag, and
                // null is still passed to action below.
                if (localFile == null) PLog.e("getImageWithCache", "no hit, url is: " + url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null){
                action.func(localFile);
            }
        });

    }

    /**
     * 1. this method doesn't have
     * SimpleTarget<Bitmap> which makes
     * much more difficult to custom
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {

        try {
            // A null context falls back to the view's context; exceptions thrown while starting
            // the request, such as Glide.with on a destroyed activity, are printed and swallowed.
            Glide.with(context == null ? imageView.getContext() : context).load(url).into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeHolder, GlideCallback callback) {
        try {
            // One placeholder id serves both while loading and on error; callback goes to
            // listener, so it sees Glide's success and failure events.
            Glide.with(context == null ? imageView.getContext() : context).load(url).
                    placeholder(placeHolder).error(placeHolder).listener(callback).into(imageView);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView, GlideCallback callback) {
        try {
            Glide.with(context == null ? imageView.getContext() : context).load(url).
                    listener(callback).into(imageView);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView, int width, int height, GlideCallback callback){
        // Negative sizes, or both zero, return without touching the view; one zero with the other
        // positive still reaches override. Context is used as given and nothing is caught, so
        // errors reach the caller.
        if (width < 0 || height < 0) return;
        if (width == 0 && height == 0) return;
        Glide.with(context).load(url).listener(callback).override(width,height).centerCrop().into(imageView);
    }

    public static void loadCornerImage(Context context, String src, ImageView image, int width, int height,
                                       GlideCallback callback){
        if (TextUtils.isEmpty(src)) return;

        try {
            // The outer catch covers building the transform and the inner one the request, so
            // neither failure escapes; there is no size guard, so width and height reach override
            // unchecked.
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context,
                    ScreenUtils.dip2px(16));
            roundedCornersTransform.setNeedCorner(true, true, true, true);

            try {
                GlideApp.with(context).load(src).transform((roundedCornersTransform))
                        .listener(callback).override(width, height).into(image);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadImage(File file, ImageView imageView) {
        try {
            GlideApp.with(imageView.getContext()).load(file).into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadImage(File file, ImageView imageView, int placeHolder) {
        try {
            // A null or missing file shows placeHolder directly without starting Glide; an
            // existing file loads with no placeholder or error image.
            if (file == null || !file.exists()) {
                imageView.setImageResource(placeHolder);
                return;
            }
            GlideApp.with(imageView.getContext()).load(file).into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeHolder) {
        // Fixed 150 by 150 target: the delegate passes its size guards, then shows placeHolder for
        // an empty url or center-crops the image to 150x150.
        loadImage(context, url, 150, 150, imageView, placeHolder);
    }

    public static void loadImageByDefault(Context context, String url, ImageView imageView, int placeHolder) {

        try {
            // An empty url shows placeHolder at once; otherwise placeHolder appears only as the
            // error image, not while loading.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(placeHolder);
            } else {
                GlideApp.with(imageView.getContext())
                        .load(url)
                        .error(placeHolder)
                        .into(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadImageByDefaultBySize(Context context, String url, ImageView imageView, int placeWidth, int placeHeight, int placeHolder) {

        try {
            // Unlike loadImageByDefault, placeHolder also shows while loading and the image is
            // resized and center-cropped; there is no size guard.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(placeHolder);
            } else {
                GlideApp.with(imageView.getContext())
                        .load(url)
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .override(placeWidth, placeHeight)
                        .centerCrop()
                        .into(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadImageByDefaultNoPlaceHolder(Context context, String url, ImageView imageView, int placeHolder) {

        try {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(placeHolder);
            } else {
                GlideApp.with(imageView.getContext())
                        .load(url)
                        .error(placeHolder)
                        .into(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadImage(Context context, String url, int placeWidth, int placeHeight, ImageView imageView) {

        if (placeWidth < 0 || placeHeight < 0) return;
        if (placeWidth == 0 && placeHeight == 0) return;

        // An empty url returns without changing the view, so its previous image stays; no
        // placeholder is set and nothing is caught.
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(imageView.getContext())
                    .load(url)
                    .override(placeWidth, placeHeight)
                    .centerCrop()
                    .into(imageView);

        }
    }
    public static void loadImage(int corners, String url, int width, int height, ImageView imageView) {

        if (width < 0 || height < 0) return;
        if (width == 0 && height == 0) return;

        if (!TextUtils.isEmpty(url)) {
            // width and height are only checked by the guards; ImageLoader.offsetTopCorner
            // receives the url, view and corners but no size.
            ImageLoader.offsetTopCorner(imageView.getContext(),url,imageView,corners);

        }
    }

    public static void loadImage(int corners, int resourceId, int width, int height, ImageView imageView) {

        if (width < 0 || height < 0) return;
        if (width == 0 && height == 0) return;

            // Same as the url overload, but with a resource id, so there is no empty check on the
            // source.
            ImageLoader.offsetTopCorner(imageView.getContext(),resourceId,imageView,corners);

    }

    public static void loadImage(int corners, String url, int width, int height, ImageView imageView,int cornerRadius) {

        if (width < 0 || height < 0) return;
        if (width == 0 && height == 0) return;

        if (!TextUtils.isEmpty(url)) {
            // cornerRadius fills both of the last two arguments of offsetTopCorner.
            ImageLoader.offsetTopCorner(imageView.getContext(),url,imageView,corners,cornerRadius,cornerRadius);

        }
    }

    public static void loadImage(Context context,String url,int placeWidth,int placeHeight,ImageView imageView,int placeHolder){
        if (placeWidth < 0 || placeHeight < 0) return;
        if (placeWidth == 0 && placeHeight == 0) return;

        try {
            if (TextUtils.isEmpty(url)){
                imageView.setImageResource(placeHolder);
            }else {
                // Same flow as loadImageByDefaultBySize plus the size guards and the null-context
                // fallback.
                GlideApp.with(context == null ? imageView.getContext() : context)
                        .load(url)
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .override(placeWidth, placeHeight)
                        .centerCrop()
                        .into(imageView);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadImageCenterInside(Context context,String url,int placeWidth,int placeHeight,ImageView imageView,int placeHolder){
        if (placeWidth < 0 || placeHeight < 0) return;
        if (placeWidth == 0 && placeHeight == 0) return;

            if (TextUtils.isEmpty(url)){
                imageView.setImageResource(placeHolder);
            }else {
                // Unlike the center-crop overload, no crop transformation is applied and nothing
                // is caught; the image is only sized by override.
                GlideApp.with(context == null ? imageView.getContext() : context)
                        .load(url)
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .override(placeWidth, placeHeight)
                        .into(imageView);
            }
    }

    public static void loadImage(Context context, String url, int placeHolder, ImageView imageView, GlideCallback callback){

        if (TextUtils.isEmpty(url)){
            imageView.setImageResource(placeHolder);
        }else {
            // No size guard and no override: centerCrop applies at the size Glide measures from
            // the view.
            GlideApp.with(context == null? imageView.getContext():context)
                    .load(url)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .listener(callback)
                    .centerCrop()
                    .into(imageView);
        }
    }

    public static void loadImage(Context context, String url,  int placeWidth, int placeHeight, ImageView imageView,int placeHolder, GlideCallback callback){

        if (placeWidth < 0 || placeHeight < 0) return;
        if (placeWidth == 0 && placeHeight == 0) return;
        // url is not checked for empty here, so an empty or null url goes into the request instead
        // of showing placeHolder up front.
        GlideApp.with(context == null? imageView.getContext():context)
                .load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(placeWidth,placeHeight)
                .listener(callback)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeWidth, int placeHeight, int placeHolder) {
        if (placeWidth < 0 || placeHeight < 0) return;
        if (placeWidth == 0 && placeHeight == 0) return;
        // Same result as the overload taking the size before the view, but with no catch, so
        // request errors reach the caller.
        if (TextUtils.isEmpty(url)){
            imageView.setImageResource(placeHolder);
            return;
        }
        GlideApp.with(context == null? imageView.getContext():context)
                .load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(placeWidth,placeHeight)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeWidth, int placeHeight) {

        // The url is checked before the size guards; failing either returns without changing the
        // view.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (placeWidth < 0 || placeHeight < 0)
            return;
        if (placeWidth == 0 && placeHeight == 0)
            return;
        GlideApp.with(context == null ? imageView.getContext() : context)
                .load(url)
                .override(placeWidth, placeHeight)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImage(Context context, int resourceId, ImageView imageView, int width, int height) {

        if (width < 0 || height < 0)
            return;
        if (width == 0 && height == 0)
            return;
        GlideApp.with(context == null ? imageView.getContext() : context)
                .load(resourceId)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImageCenterInside(Context context, int resourceId, ImageView imageView, int width, int height) {

        if (width < 0 || height < 0)
            return;
        if (width == 0 && height == 0)
            return;
        // No centerCrop: the resource is only sized by override.
        GlideApp.with(context == null ? imageView.getContext() : context)
                .load(resourceId)
                .override(width, height)
                .into(imageView);
    }


    public static void loadImage(Context context, File file, ImageView imageView, int width, int height) {

        if (width < 0 || height < 0)
            return;
        if (width == 0 && height == 0)
            return;
        GlideApp.with(context == null ? imageView.getContext() : context)
                .load(file)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    public static void loadImage(Context context, File file, ImageView imageView, int width, int height, int placeHolder) {

        if (width < 0 || height < 0)
            return;
        if (width == 0 && height == 0)
            return;
        GlideApp.with(context == null ? imageView.getContext() : context)
                .load(file)
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    public static void getFileImageByFlutter(Context context, String url, Action<File> action){
        ThreadToolKit.postIntoWorkerPool(() -> {
            File localFile = null;
            try {
                // Tries the stored PNG first; only a miss downloads through GlideApp and saves
                // with FileToolKit.savePNG.
                if ((localFile = FileToolKit.getPNG(url)) == null){
                    Bitmap bitmap = GlideApp.with(context).asBitmap().load(url).submit().get();
                    localFile = FileToolKit.savePNG(url,bitmap);
                    // When saving fails, action gets null here and return skips the call at the
                    // end, so action runs exactly once on every path.
                    if (localFile == null){
                        PLog.e("getImageWithCache", "no hit, url is: " + url);
                        if (action != null){
                            action.func(null);
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null){
                action.func(localFile);
            }
        });

    }
}
