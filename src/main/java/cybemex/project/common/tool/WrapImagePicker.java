package cybemex.project.common.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.qiniu.android.storage.UploadOptions;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.mirezo.action.Destroyable;
import com.mirezo.action.Function;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.ActionSheetDialog;
import cybemex.thirdparty.qiniu.QiNiuManager;

public class WrapImagePicker implements Destroyable {

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell which launch a
     * result belongs to.
     */
    private static final int IMAGE_PICKER_REQUEST = 61110;
    private static final int CAMERA_PICKER_REQUEST = 61111;
    /**
     * 69 is the request code UCrop.start uses for its result, so despite the name this constant is
     * what recognises crop results.
     */
    private static final int CANCEL_PICKER_REQUEST = 69;
    /**
     * Marker passed to handleRejectCode to pick the "unsupported" toast; any other code gets the
     * generic failure toast.
     */
    private static final String E_NO_IMAGE_DATA_FOUND = "E_NO_IMAGE_DATA_FOUND";
    private static final String TAG = "WrapImagePicker";

    private ImagePickerObserver mObserver = null;
    private ActionSheetDialog mPickDialog = null;
    private RxPermissions mRxPermissions = null;
    /**
     * Volatile because the upload's cancellation check reads it from the upload side while
     * cancelUpload writes it from the caller's thread.
     */
    private volatile boolean mUploadCancel = false;

    /**
     * Target size in pixels; each use checks width > 0 && height > 0, so leaving either at 0
     * disables resizing, aspect locking and downsampling.
     */
    private int width, height;
    /**
     * Set only by initImageConfig and used as the crop aspect ratio against 1.
     */
    private float ratio;
    private boolean cropping = true;
    private boolean isFree;
    /**
     * Kept with a "file:" prefix so resolveRealPath can recover the plain path through
     * Uri.parse(...).getPath().
     */
    private String mCurrentMediaPath;
    /**
     * The content URI handed to the camera; cameraPickerResult reads this instead of the returned
     * Intent.
     */
    private Uri mCameraCaptureURI;

    public interface ImagePickerObserver {
        void onPicked(String url);

        void onUploadStart(String url);

        void onUploadProgress(String url, double percent);

        void onUploadError(String url, Exception e);

        void onUploadSuccess(String url, String key, String remoteUrl);
    }

    /**
     * No-op implementation so callers can override only the callbacks they need.
     */
    public static class EmptyImagePickerObserver implements ImagePickerObserver {

        @Override
        public void onPicked(String url) {

        }

        @Override
        public void onUploadStart(String url) {

        }

        @Override
        public void onUploadProgress(String url, double percent) {

        }

        @Override
        public void onUploadError(String url, Exception e) {

        }

        @Override
        public void onUploadSuccess(String url, String key, String remoteUrl) {

        }
    }

    public void bindCallBack(ImagePickerObserver observer) {
        //绑定监听器
        this.mObserver = observer;
    }

    public void setCropping(boolean cropping) {
        this.cropping = cropping;
    }

    public void initImageConfig(int width, int height) {
        this.width = width;
        this.height = height;
        // Multiplying by 1.0f forces float division: 800 x 600 gives 1.333f, where int division
        // would give 1.
        this.ratio = width * 1.0f / height;
    }

    public void setFreeCropEnable(boolean free) {
        this.isFree = free;
    }

    /**
     * Changes the size limits without recomputing ratio, so the crop aspect stays as last set by
     * initImageConfig.
     */
    public void updateImagePickSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The permissions helper and dialog are built once and reused, so the sheet items keep the
     * activity captured on the first call.
     */
    public void startPick(Activity activity) {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(activity);
        }
        if (mPickDialog == null) {
            mPickDialog = new ActionSheetDialog(activity)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(MessageUtils.getString(R.string.string_image_pick_from_camera), ActionSheetDialog.SheetItemColor.Blue, which -> {
                        cameraPicker(activity);
                    })
                    .addSheetItem(MessageUtils.getString(R.string.string_image_pick_from_phone), ActionSheetDialog.SheetItemColor.Blue, which -> {
                        filesPicker(activity);
                    });
        }
        if (!mPickDialog.isShowing()) {
            mPickDialog.show();
        }
    }

    public void cameraPicker(Activity activity) {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(activity);
        }
        // RxPermissions emits true only when every requested permission is granted; a refusal only
        // shows a toast.
        mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(result -> {
                    if (result) {
                        initiateCamera(activity);
                    } else {
                        ToastToolKit.showShort(R.string.string_permission_camera_error);
                    }
                });
    }

    private void initiateCamera(Activity activity) {
        Uri capturedImage = null;
        try {
            //拍照并将图片存放指定文件中
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //创建一个用于存放图片的临时文件
            File defaultImageFile = FileUtil.createImageFile();
            // The "file:" prefix makes this a file URI string; resolveRealPath later strips it
            // back to a filesystem path.
            mCurrentMediaPath = "file:" + defaultImageFile.getAbsolutePath();
            // FileProvider builds a content URI under the authority "<package>.provider", which
            // must match a provider declared for this app, so the camera app is allowed to write
            // into the file.
            capturedImage = FileProvider.getUriForFile(activity
                    , activity.getApplicationContext().getPackageName() + ".provider"
                    , defaultImageFile);
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImage);
            // Kept in a field because the camera writes to EXTRA_OUTPUT and the result Intent is
            // not used to locate the image.
            mCameraCaptureURI = capturedImage;
            activity.startActivityForResult(captureImageIntent, CAMERA_PICKER_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void filesPicker(Activity activity) {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(activity);
        }
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(result -> {
                    if (result) {
                        initiatePicker(activity);
                    } else {
                        ToastToolKit.showShort(R.string.permission_read_store_error);
                    }
                });
    }

    private void initiatePicker(Activity activity) {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

            // A chooser lets the user pick the gallery app; the result comes back under
            // IMAGE_PICKER_REQUEST.
            Intent chooserIntent = Intent.createChooser(galleryIntent, "Pick an image");
            activity.startActivityForResult(chooserIntent, IMAGE_PICKER_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored without a toast, and unknown request codes fall
        // through, so a host can forward every result here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_PICKER_REQUEST) {
            //图片选择
            imagePickerResult(activity, data);
        } else if (requestCode == CAMERA_PICKER_REQUEST) {
            //拍照选择
            cameraPickerResult(activity, data);
        } else if (requestCode == CANCEL_PICKER_REQUEST) {
            //裁剪
            croppingResult(activity, data);
        }
    }

    /**
     * take the selected result's uri in order do cropping.
     *
     * @param activity
     * @param data
     */
    private void croppingResult(Activity activity, Intent data) {
        if (data == null) {
            // An empty code is not the marker, so a missing crop Intent shows the generic failure
            // toast.
            handleRejectCode("");
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            try {
                Uri resultUrl = resultUri;
                // With a 1000 x 750 target the crop output is re-encoded through FileUtil.resize
                // at quality 100; otherwise the crop file is used as is.
                if (width > 0 && height > 0) {
                    resultUrl = Uri.fromFile(FileUtil.resize(resultUri.getPath(), width, height, 100));
                }
                // Passed as a non-camera pick so the path is resolved from the crop URI via
                // FileUtil rather than from mCurrentMediaPath, which still points at the uncropped
                // photo.
                handleSelection(activity, resultUrl, false);
            } catch (Exception ex) {
                handleRejectCode(E_NO_IMAGE_DATA_FOUND);
            }
        } else {
            handleRejectCode(E_NO_IMAGE_DATA_FOUND);
        }
    }

    /**
     * 相机回调
     *
     * @param activity
     * @param data
     */
    private void cameraPickerResult(Activity activity, Intent data) {
        // The returned Intent is not consulted; success depends only on the URI stored before the
        // camera started.
        if (mCameraCaptureURI == null) {
            handleRejectCode(E_NO_IMAGE_DATA_FOUND);
        } else {
            if (cropping) {
                startCropping(activity, mCameraCaptureURI);
            } else {
                handleSelection(activity, mCameraCaptureURI, true);
            }
        }
    }

    /**
     * 相册选取回调
     *
     * @param activity
     * @param data
     */
    private void imagePickerResult(Activity activity, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            handleRejectCode(E_NO_IMAGE_DATA_FOUND);
        } else {
            // With cropping on, the image goes to UCrop and returns later under the crop request
            // code instead of reaching the observer now.
            if (cropping) {
                startCropping(activity, uri);
            } else {
                handleSelection(activity, uri, false);
            }
        }
    }

    private void handleSelection(Activity activity, Uri uri, boolean cameraPick) {
        try {
            // Any failure in resolving or compressing, including the RuntimeException from
            // compressToFile, ends in the "unsupported" toast and no onPicked call.
            String realUrl = resolveRealPath(activity, uri, cameraPick);
            if (mObserver != null) {
                mObserver.onPicked("file://" + realUrl);
            }
        } catch (Exception e) {
            handleRejectCode(E_NO_IMAGE_DATA_FOUND);
        }
    }

    private String resolveRealPath(Activity activity, Uri uri, boolean cameraPick) throws IOException {
        String path = "";
        // Before Lollipop both sources go through FileUtil; from Lollipop on, a camera pick uses
        // the path saved at capture time instead of the content URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            path = FileUtil.getRealPathFromURI(activity, uri);
        } else {
            if (cameraPick) {
                path = Uri.parse(mCurrentMediaPath).getPath();
            } else {
                path = FileUtil.getRealPathFromURI(activity, uri);
            }
        }
        // With cropping on, the path is already the crop or resize output; with it off, the
        // original is downsampled and re-encoded into a new temp file so the source is never
        // overwritten.
        if (!cropping) {
            //需要压缩
            File temImageFile = FileUtil.createImageFile();
            compressToFile(path, temImageFile, 100);
            return temImageFile.getAbsolutePath();
        } else {
            return path;
        }
    }

    //resize Bitmap through path.
    private void compressToFile(String pathName, File toFile, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass decodes only the dimensions into options, letting the sample size be chosen
        // before any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Without a target size the sample size is 1, so the full image is decoded.
        options.inSampleSize = (width > 0 && height > 0)
                ? BitmapLoadUtils.calculateInSampleSize(options, width, height) : 1;
        options.inJustDecodeBounds = false;

        Bitmap ret = BitmapFactory.decodeFile(pathName, options);
        //if exists delete
        if (toFile.exists()) {
            toFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toFile);
            // A false return from compress is turned into an IOException and then rethrown
            // unchecked, so handleSelection's catch reports it.
            if (!ret.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                throw new IOException("Bitmap compress failed");
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing in finally releases the stream on both success and failure; a close error is
            // only printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //开始cropping 功能.
    private void startCropping(Activity activity, Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Quality 100 avoids an extra lossy step, since croppingResult may re-encode again when
        // resizing.
        options.setCompressionQuality(100);
        //是否变成圆形
        options.setCircleDimmedLayer(false);
        options.setFreeStyleCropEnabled(isFree);
        //是否显示裁剪网格。
        options.setShowCropGrid(true);
        //是否显示裁剪框
        options.setShowCropFrame(true);
        options.setHideBottomControls(false);
        // Each crop writes to a new UUID-named JPEG in the cache subfolder, so successive crops
        // never overwrite one another.
        UCrop ucrop = UCrop.of(uri,
                Uri.fromFile(new File(getTmpDir(activity), UUID.randomUUID().toString() + ".jpg")))
                .withOptions(options);
        if (width > 0 && height > 0) {
            // withAspectRatio(ratio, 1) with ratio 1.333 locks a 4:3 frame, and the result is
            // capped at width x height.
            ucrop.withAspectRatio(ratio, 1)
                    .withMaxResultSize(width, height);
        }
        ucrop.start(activity);
    }

    private String getTmpDir(Activity activity) {
        String tmpDir = activity.getCacheDir() + "/image-crop-picker";
        // The mkdir result is ignored; an already existing folder is fine.
        new File(tmpDir).mkdir();
        return tmpDir;
    }

    //本地url.
    public void startUpLoad(Function<String, String> function, String url, Handler handler) {
        //执行上传
        if (TextUtils.isEmpty(url)) {
            return;//空的就直接不考虑了
        }
        String targetUrl = url;
        if (url.contains("file://")) {
            targetUrl = url.replace("file://", "");
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        // Clearing the flag here keeps an earlier cancelUpload from aborting this new upload.
        mUploadCancel = false;
        if (handler == null) {
            // Without a caller handler, every callback is posted to UIActuator's handler.
            handler = UIActuator.getHandler();
        }
        if (mObserver != null) {
            mObserver.onUploadStart(url);
        }
        Handler finalHandler = handler;
        String finalTargetUrl = targetUrl;
        // The token is fetched first; both its failure and the upload itself run inside a post to
        // the handler.
        ApiManager.RefreshUpLoadToken(function, (result, ex) -> {
            finalHandler.post(() -> {
                if (ex != null) {
                    if (mObserver != null) {
                        mObserver.onUploadError(url, ex);
                    }
                } else {
                    QiNiuManager.UpLoadImage(finalTargetUrl, null, result.token, (key1, info, response) -> {
                        //上传完成回调
                        finalHandler.post(() -> {
                            // On success the JSON response's "url" and "key" fields are read with
                            // optString, which yields an empty string for a missing field.
                            if (info.isOK()) {
                                String remoteUrl = response.optString("url");
                                String key = response.optString("key");
                                if (mObserver != null) {
                                    mObserver.onUploadSuccess(url, key, remoteUrl);
                                }
                            } else {
                                if (mObserver != null) {
                                    mObserver.onUploadError(url, new NetWorkException());
                                }
                            }
                        });
                    }, new UploadOptions(null, null, false, (key, percent) -> {
                        finalHandler.post(() -> {
                            if (mObserver != null) {
                                mObserver.onUploadProgress(url, percent);
                            }
                        });
                    }, () -> {
                        // Qiniu polls this signal while uploading, so cancelUpload stops an upload
                        // already in flight.
                        return mUploadCancel;
                    }));
                }
            });
        });
    }

    /**
     * Same flow as the Function overload, but the token request is made with a plain string
     * argument.
     */
    public void startUpLoad(String function, String url, Handler handler) {
        //执行上传
        if (TextUtils.isEmpty(url)) {
            return;//空的就直接不考虑了
        }
        String targetUrl = url;
        if (url.contains("file://")) {
            targetUrl = url.replace("file://", "");
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        mUploadCancel = false;
        if (handler == null) {
            handler = UIActuator.getHandler();
        }
        if (mObserver != null) {
            mObserver.onUploadStart(url);
        }
        Handler finalHandler = handler;
        String finalTargetUrl = targetUrl;
        ApiManager.RefreshUpLoadToken(function, (result, ex) -> {
            finalHandler.post(() -> {
                if (ex != null) {
                    if (mObserver != null) {
                        mObserver.onUploadError(url, ex);
                    }
                } else {
                    QiNiuManager.UpLoadImage(finalTargetUrl, null, result.token, (key1, info, response) -> {
                        //上传完成回调
                        finalHandler.post(() -> {
                            if (info.isOK()) {
                                String remoteUrl = response.optString("url");
                                String key = response.optString("key");
                                if (mObserver != null) {
                                    mObserver.onUploadSuccess(url, key, remoteUrl);
                                }
                            } else {
                                if (mObserver != null) {
                                    mObserver.onUploadError(url, new NetWorkException());
                                }
                            }
                        });
                    }, new UploadOptions(null, null, false, (key, percent) -> {
                        finalHandler.post(() -> {
                            if (mObserver != null) {
                                mObserver.onUploadProgress(url, percent);
                            }
                        });
                    }, () -> {
                        return mUploadCancel;
                    }));
                }
            });
        });
    }

    public void cancelUpload() {
        // Affects only the upload in progress; the next startUpLoad clears it again.
        mUploadCancel = true;
    }

    private void handleRejectCode(String code) {
        // TextUtils.equals treats null and empty codes as non-matching, so they get the generic
        // message.
        if (TextUtils.equals(code, E_NO_IMAGE_DATA_FOUND)) {
            ToastToolKit.showLong(R.string.str_fm_select_picture_failed_unsupport);
        } else {
            ToastToolKit.showLong(R.string.str_fm_select_picture_failed_error);
        }
    }

    @Override
    public void destroy() {
        if (mPickDialog != null) {
            if (mPickDialog.isShowing()) {
                mPickDialog.dismiss();
            }
            mPickDialog = null;
        }
        // Callbacks posted after this find no observer and are skipped, though a running upload
        // still proceeds unless cancelled.
        mObserver = null;
        mRxPermissions = null;
    }
}
