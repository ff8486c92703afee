/*
 * Shows a snapshot of a view and lets the user share it to one of several social platforms, with
 * an optional upload to a "square" at most once per day. The static sShare methods draw the view
 * into a bitmap with sCreateViewShot and park it, plus an optional share type, in TransportHelper
 * under fixed keys. They then start the activity and set the static mToSquare flag, and onCreate
 * reads the parked values back. Each share button checks that the target app exists and fetches a
 * share code from ApiManager before running the share action; a successful result reports the
 * share with that code. When mToSquare is set, any button click also requests storage permission
 * and runs the token, upload and register chain in shareToSquare, guarded by mToSquareSharing.
 */
package cybemex.project.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sytarex.support.ShareTools;

import com.R;
import com.garteria.DateToolKit;
import com.garteria.FileToolKit;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.qiniu.android.storage.UploadOptions;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.Date;

import cybemex.project.MainApplication;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.utils.ShareMedia;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.thirdparty.qiniu.QiNiuManager;

import rx.android.schedulers.AndroidSchedulers;

public class ShareViewShotActivity extends SafeActivity implements View.OnClickListener {

    /**
     * Used three ways: as the TransportHelper key for the bitmap, as the SharedPreferences file
     * name, and as the key of the last successful square upload time in milliseconds.
     */
    private static final String BITMAP_CONTAINER = "BITMAP_CONTAINER";
    /**
     * TransportHelper key for the share type string, which only the four-argument sShare parks.
     */
    private static final String SHARE_TYPE = "SHARE_TYPE";
    /**
     * Static so sShare can set it without an instance. When true, the square checkbox is shown and
     * each button click starts a square upload; a successful upload clears it.
     */
    private static boolean mToSquare;
    /**
     * Static guard that is true while a square upload chain is running, so repeated clicks don't
     * start a second chain. The success branch and every failure branch reset it to false.
     */
    private static boolean mToSquareSharing;
    private FrameLayout mMainContainer;
    private View mShareWeChat;
    private View mShareWeChatGroup;
    private View mShareFaceBook;
    private View mShareLine;
    private View mShareQQ;
    private CheckBox mShareToSquare;

    private RxPermissions rxPermissions;

    private SharedPreferences mPreference;
    private Bitmap mShareBitmap;
    /**
     * Code returned by getShareInfo; it keeps its previous value, possibly null, when the request
     * fails or returns an empty code, and is passed as is to DoShareApi.
     */
    private String shareCode;

    /**
     * Share type sent to getShareInfo; it defaults to "from_cp" when no type was parked.
     */
    private String mshareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_view_shot);
        mMainContainer = findViewById(R.id.main_container);
        mShareWeChat = findViewById(R.id.id_wechat);
        mShareWeChatGroup = findViewById(R.id.id_wechat_group);
        mShareFaceBook = findViewById(R.id.id_facebook);
        mShareLine = findViewById(R.id.id_line);
        mShareQQ = findViewById(R.id.id_qq);
        mShareToSquare = findViewById(R.id.share_to_square);
        mShareWeChat.setOnClickListener(this);
        mShareWeChatGroup.setOnClickListener(this);
        mShareFaceBook.setOnClickListener(this);
        mShareQQ.setOnClickListener(this);
        mShareLine.setOnClickListener(this);
        rxPermissions = new RxPermissions(this);
        mPreference = MainApplication.getInstance().getSharedPreferences(BITMAP_CONTAINER, Context.MODE_PRIVATE);
        // Runs only when the caller asked for square sharing. The flag is recomputed so it stays
        // true only if the stored last-upload time is not today; the checkbox is then shown and
        // kept in sync with the flag both ways.
        if (mToSquare) {
            Long lastShareTime = mPreference.getLong(BITMAP_CONTAINER, 0);
            mToSquare = !DateToolKit.IsToday(new Date(lastShareTime));
            mShareToSquare.setVisibility(View.VISIBLE);
            mShareToSquare.setOnCheckedChangeListener((buttonView, isChecked) -> mToSquare = isChecked);
        }
        mshareType = (String) TransportHelper.getTransport(SHARE_TYPE);
        if (mshareType == null) {
            mshareType = "from_cp";
        }
        // With no parked bitmap there is nothing to display, so the activity closes and the rest
        // of setup is skipped.
        Bitmap bitmap = (Bitmap) TransportHelper.getTransport(BITMAP_CONTAINER);
        if (bitmap == null) {
            this.finish();
            return;
        } else {
            mShareBitmap = bitmap;
            // Posted so it runs after the first layout, when the container's getWidth and
            // getHeight return real sizes instead of 0.
            mMainContainer.post(() -> {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                negotiateAndCreateImageView(bitmapWidth, bitmapHeight, bitmap);
            });
        }
    }

    /**
     * Shrinks both sides by 15% per recursive call until each is strictly smaller than the
     * container, then adds a centered FIT_XY ImageView at that size. For example, a 1000x2000
     * bitmap in a 900x1600 container goes to 850x1700, which is still too tall, then to 722x1445,
     * which fits.
     */
    private void negotiateAndCreateImageView(int width, int height, Bitmap bitmap) {
        int realTotalWidthWithoutPadding = mMainContainer.getWidth();
        int realTotalHeightWithoutPadding = mMainContainer.getHeight();
        if (width < realTotalWidthWithoutPadding && height < realTotalHeightWithoutPadding) {
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
            mMainContainer.addView(imageView);
        } else {
            // shrink until the image fits inside the container
            int targetWidth = (int) (width * 0.85f);
            int targetHeight = (int) (height * 0.85f);
            negotiateAndCreateImageView(targetWidth, targetHeight, bitmap);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the checkbox to the flag on every resume, since onCreate may have cleared
        // mToSquare during the once-per-day check.
        mShareToSquare.setChecked(mToSquare);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_wechat: {
                shareWechat();
                break;
            }
            case R.id.id_wechat_group: {
                shareWechatGroup();
                break;
            }
            case R.id.id_facebook: {
                shareFaceBook();
                break;
            }
            case R.id.id_line: {
                shareLine();
                break;
            }
            case R.id.id_qq: {
                shareQQ();
                break;
            }
        }
        // Runs after whichever platform share was started, so the square upload happens in
        // addition to that share. It is skipped while an earlier upload chain is still running.
        if (mToSquare && rxPermissions != null) {
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                if (aBoolean && !mToSquareSharing) {
                    shareToSquare(mShareBitmap);
                }
            });
        }
    }

    /**
     * Records the chosen platform in the shared ShareMedia singleton, then posts the share to the
     * UI thread if the app exists. A missing app only shows a toast.
     */
    private void shareWechat() {
        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN);
        if (ShareTools.existsApp(this, "share_through_weixin")) {
            ThreadToolKit.postIntoUIThread(() -> shareSoftware(SHARE_MEDIA.WEIXIN));
        } else {
            ToastToolKit.showShort(R.string.share_error);
        }
    }

    private void shareWechatGroup() {
        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE);
        if (ShareTools.existsApp(this, "share_through_weixin")) {
            ThreadToolKit.postIntoUIThread(() -> shareSoftware(SHARE_MEDIA.WEIXIN_CIRCLE));
        } else {
            ToastToolKit.showShort(R.string.share_error);
        }
    }

    private void shareFaceBook() {
        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK);
        if (ShareTools.existsApp(this, "share_through_facebook")) {
            ThreadToolKit.postIntoUIThread(() -> shareSoftware(SHARE_MEDIA.FACEBOOK));
        } else {
            ToastToolKit.showShort(R.string.share_error);
        }
    }

    /**
     * Unlike the other platforms, this one and the next also need storage write permission before
     * sharing; if permission is denied, a toast is shown and nothing is shared.
     */
    private void shareQQ() {
        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
        if (ShareTools.existsApp(this, "share_through_qq")) {
            if (rxPermissions != null) {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                    if (aBoolean) {
                        shareSoftware(SHARE_MEDIA.QQ);
                    } else {
                        ToastToolKit.showShort(R.string.permission_read_store_error);
                    }
                });
            }
        } else {
            ToastToolKit.showShort(R.string.share_error);
        }
    }

    private void shareLine() {
        ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.LINE);
        if (ShareTools.existsApp(this, "share_through_line")) {
            if (rxPermissions != null) {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                    if (aBoolean) {
                        shareSoftware(SHARE_MEDIA.LINE);
                    } else {
                        ToastToolKit.showShort(R.string.permission_read_store_error);
                    }
                });
            }
        } else {
            ToastToolKit.showShort(R.string.share_error);
        }
    }

    /**
     * Fetches a share code for the mapped channel and share type, then builds the image share on
     * the UI thread whatever the response. A failed request only means shareCode is not updated.
     * Does nothing when no bitmap is held.
     */
    private void shareSoftware(SHARE_MEDIA share_media) {
        if (mShareBitmap != null) {
            String shareChannel = ShareBridgeData.reflectShareChannel(share_media);
            ApiManager.getShareInfo(shareChannel, mshareType, (data, e) -> {
                runOnUiThreadSafely(() -> {
                    if (e == null
                            && data != null
                            && !TextUtils.isEmpty(data.code)) {
                        shareCode = data.code;
                    }
                    // Sets the singleton's type to "share", so onResult reports the share event
                    // type unless the type reads "invite" by the time the callback runs.
                    ShareMedia.getShareMedia().setType("share");
                    UMImage umImage = new UMImage(this, mShareBitmap);
                    new ShareAction(this).setPlatform(share_media).withMedia(umImage).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Only a successful result is reported; onError and onCancel do
                            // nothing.
                            String type = "share_to_weixin_qq";
                            if (TextUtils.equals(ShareMedia.getShareMedia().getType(), "invite")) {
                                type = "invite";
                            }
                            shareSuccessReported(type);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    }).share();
                });
            });
        }
    }

    /**
     * Refreshes an upload token for the current room, compresses the bitmap to a file, uploads it,
     * then registers the returned url and key through uploadImage. Only full success clears
     * mToSquare and stores the current time, which is what limits square uploads to once per day.
     * Every failure only clears mToSquareSharing, so a later click can retry.
     */
    private void shareToSquare(Bitmap bitmap) {
        mToSquareSharing = true;
        ApiManager.RefreshUpLoadToken(VoiceRoomConfig.getRoomId(), (result, e) -> {
            if (e == null) {
                File file = FileToolKit.saveCompressImage(bitmap);
                // An empty token aborts the chain before any upload. The compressed file has
                // already been written by this point.
                if (!TextUtils.isEmpty(result.token)) {
                    QiNiuManager.UpLoadImage(file, result.saveKey, result.token, (s, responseInfo, jsonObject) -> {
                        if (responseInfo.isOK()) {
                            String url = jsonObject.optString("url");
                            String key = jsonObject.optString("key");
                            // Both url and key must come back in the upload response; if either is
                            // missing, the image is not registered.
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
                                ApiManager.uploadImage(url, key, 2, (result1, e1) -> {
                                    if (e1 == null) {
                                        mToSquareSharing = false;
                                        mToSquare = false;
                                        mPreference.edit().putLong(BITMAP_CONTAINER, System.currentTimeMillis()).apply();
                                    } else {
                                        mToSquareSharing = false;
                                    }
                                });
                            } else {
                                mToSquareSharing = false;
                            }
                        } else {
                            mToSquareSharing = false;
                        }
                    }, new UploadOptions(null, null, false, (s, v) -> {
                    }, () -> false));
                } else {
                    mToSquareSharing = false;
                }
            } else {
                mToSquareSharing = false;
            }
        });
    }

    @Override
    protected void onActivityWindowInitFinish() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library so its platform callbacks, such as
        // onResult, reach the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The bitmap travels through TransportHelper rather than the intent extras. The square flag is
     * set only after startActivity has been called.
     */
    public static void sShare(Context context, View view, boolean autoShareToSquare) {
        Bitmap bitmap = sCreateViewShot(view);
        Intent intent = new Intent(context, ShareViewShotActivity.class);
        TransportHelper.putTransportable(ShareViewShotActivity.BITMAP_CONTAINER, bitmap);
        context.startActivity(intent);
        mToSquare = autoShareToSquare;
    }

    public static void sShare(Context context, View view, boolean autoShareToSquare, String shareType) {
        Bitmap bitmap = sCreateViewShot(view);
        Intent intent = new Intent(context, ShareViewShotActivity.class);
        TransportHelper.putTransportable(ShareViewShotActivity.BITMAP_CONTAINER, bitmap);
        TransportHelper.putTransportable(ShareViewShotActivity.SHARE_TYPE, shareType);
        context.startActivity(intent);
        mToSquare = autoShareToSquare;
    }

    public static Bitmap sCreateViewShot(View view) {
        return sCreateViewShot(view, false);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current width and height. With
     * forceMeasureAndLayout, the view is first measured to exactly that size and laid out at the
     * origin. Zero width or height makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap sCreateViewShot(View view, boolean forceMeasureAndLayout) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (forceMeasureAndLayout) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * Reports the share to the server with the given channel, the value 1, and the code from
     * getShareInfo, which may be null.
     */
    final void shareSuccessReported(String channel) {
        ApiManager.DoShareApi(channel, 1, shareCode);
    }
}
