/*
 * Hosts one web page in a full-screen WebView and bridges it to the native app. A caller starts it
 * through one of the static load helpers, which put the URL, a token flag and optional title or
 * couple options into the Intent. onCreate reads those extras, configures the WebView, registers a
 * JavaScript object named "WereWolf" and loads the URL with decorated headers. Page script calls
 * that object for payments, room entry, couple-home actions, snapshots and closing; native results
 * go back by loading "javascript:" URLs. File-chooser callbacks wait in fields until
 * onActivityResult answers them, and release() tears everything down once, from finish() or
 * onDestroy().
 */
package cybemex.project.common.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.ShareTools;

import com.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvenex.transport.GlobalDecorateManager;
import com.norvenex.transport.TransportConfig;
import com.norvenex.transport.URLManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.activity.ShareViewShotActivity;
import cybemex.project.common.config.IsTouristDestroyEvent;
import cybemex.project.common.dialog.UserDetailDialog;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.headdecor.HeadDecorManiFest;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.ShareWeChatEvent;
import cybemex.project.common.event.WebViewEvent;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.JSActionBackColor;
import cybemex.project.common.model.JSActionTitleActions;
import cybemex.project.common.model.RefreshCpInfo;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.pay.PayActivity;
import cybemex.project.common.pay.google.v2.BillingManager;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.reporter.ApplicationReporterResult;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.union.UnifiedBridgeFilter;
import cybemex.project.common.union.UnifiedBridgeFilterImpl;
import cybemex.project.common.union.UnifiedBridgeJSEvent;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.ImageFilePath;
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.ShareMedia;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.utils.ViewTools;
import cybemex.project.common.view.DotAnimTextView;
import cybemex.project.common.view.WereWolfWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Also serves as the click listener for the share buttons and the dimmed main container, and as
 * the share-result listener passed to ShareAction, whose four callbacks do nothing.
 */
public class FullWebViewActivity extends SafeActivity implements View.OnClickListener, UMShareListener {

    /********************************file***********************************/
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Request codes 1, 2 and 3 tell onActivityResult which pending callback to answer: 1 is the
     * Uri[] callback from onShowFileChooser, 2 the single-Uri callback from openFileChooser, and 3
     * the String[] callback from showFileChooser.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    private static final int FILECHOOSER_RESULTCODE_OTHER = 3;
    /**
     * Holds the single-Uri upload callback until onActivityResult delivers a result (or null) for
     * request code 2, after which it is cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<String[]> mFilePathCallbackOther;
    /**
     * At most one Uri[] chooser callback is kept. onShowFileChooser answers any earlier one with
     * null before storing a new one, so a page is never left holding an unanswered chooser.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path of the camera output file. createImageFile stores the bare absolute path, then openFile
     * overwrites it with a "file:" prefix, and the prefixed form is what onActivityResult reads
     * when the camera returns no data.
     */
    private String mCameraPhotoPath;

    /*******************************标题栏*********************************/
    private View mTransparentTitleView;
    /**
     * Back button of the transparent title bar; its text colour can be changed from the page
     * through ACTION_CHANGE_BACK_BUTTON_COLOR.
     */
    private TextView mTransparentExit;
    private View mTransparentRefresh;

    /******************************Love主图*********************************/
    private View mShareTop;
    /**
     * Frame images around the page that are shown only for the short time a CP_HOME_ACTION_CAMERA
     * snapshot is captured, then hidden again.
     */
    private View mShareBottom;
    private CircleImageView mLeftHead;
    private ImageView mLeftHeadDecor;
    private CircleImageView mRightHead;
    private ImageView mRightHeadDecor;
    private ImageView mRingDecor;
    /**
     * Receives pass_days from the couple-info response in refreshCoupleInfo, alongside both
     * avatars, their head decorations and the ring image.
     */
    private TextView mCoupleDays;

    /*******************************WebView初始化**********************************/
    public static final String LOAD_URL = "LOAD_URL";
    private static final String TAG = "FullWebViewActivity";
    /**
     * When this extra is missing, onCreate and onNewIntent default it to true, so the
     * token-bearing headers are used unless a caller passes false explicitly.
     */
    public static final String LOAD_WITH_TOKEN = "LOAD_WITH_TOKEN";
    /**
     * Set true by reload() and onPageStarted, and back to false in onPageFinished. Both refresh
     * entry points (title-bar button and error view) ignore taps while it is true, so reloads do
     * not stack.
     */
    private boolean isLoading = false;
    //finish() 和 onDestroy() 都会调用 release()
    private boolean isRelease = false;
    /**
     * When true, back presses finish the activity at once instead of walking the WebView history;
     * page script sets it through finishWhenGoBack.
     */
    private boolean isForceBack = false;
    private RxPermissions mRxPermissions;

    /*******************************WebView控件**********************************/
    private WereWolfWebView mWebView;
    private ConstraintLayout mWebViewContainer;
    /**
     * Public because it is also read by isSelfCp; onNewIntent replaces it with the new Intent's
     * URL.
     */
    public String mLoadUrl;
    /**
     * Found lazily by initErrorPage, so it stays null until the first error is shown.
     */
    private View mErrorView;
    private boolean mIsErrorPage;

    /*******************************底部分享**********************************/
    private ViewGroup mMainContainer;
    /**
     * Share panel with the five platform buttons; dismissBottomView hides it and also empties the
     * main container.
     */
    private View mBottomContainer;
    private View mShareWeChat;
    private View mShareGroup;
    private View mShareQQ;
    private View mShareLine;
    private View mShareFaceBook;
    /**
     * Bitmap handed to the share SDK. shareImage does nothing while it is null, and
     * releaseShareBitmap drops the reference.
     */
    private Bitmap mRankShareBitmap;

    /*******************************模式区分**********************************/
    public static final String TITLE_TYPE = "TITLE_TYPE";
    public static final String TITLE_TYPE_TRANSPARENT = "TITLE_TYPE_TRANSPARENT";
    public static final String TITLE_TYPE_TRANSPARENT_WITHOUT_RIGHT = "TITLE_TYPE_TRANSPARENT_WITHOUT_RIGHT";
    public static final String TITLE_TYPE_NORMAL = "TITLE_TYPE_NORMAL";
    public static final String LOAD_COUPLE = "LOAD_COUPLE";
    public static final String LOAD_PAGE_TYPE = "LOAD_PAGE_TYPE";

    /*******************************业务逻辑**********************************/
    public String mCoupleInfoId;
    /**
     * Cache of the last couple-info response. Each CP_HOME_ACTION_* command fetches it first when
     * it is still null and otherwise reuses it.
     */
    public CoupleInfoResult mCoupleInfoResult;
    private DotAnimTextView mCpLoading;
    private TextView mCpLoad;
    private ImageView mCpAnim;
    private AnimationDrawable mCpAnimDrawable;
    private ImageView mCpBg;
    /**
     * Exit animation played on the couple loading background when the page reports
     * CP_HOME_LOADING_END.
     */
    private Animation mCpBgHide;
    /**
     * If the URL contains this substring, onCreate enables whole-document drawing. Android only
     * honours that call before any WebView is created, which is why it comes before
     * setContentView.
     */
    public static final String NEED_DRAW = "needDraw=true";
    /**
     * Billing client wrapper; sendBill uses it to query product details for the page.
     */
    private BillingManager mBillManager;
    public static final String TITLE_COLOR = "TITLE_COLOR";
    /**
     * Created once and registered with UnifiedBridge in onCreate, then unregistered in release()
     * so the bridge stops routing through this activity.
     */
    private UnifiedBridgeFilter mBridgeFilter;

    /**
     * Opens a page with the transparent title bar, including its refresh button, and with token
     * headers.
     */
    public static void loadWithTransparentTitle(Context context, String url) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(LOAD_URL, url);
        intent.putExtra(TITLE_TYPE, TITLE_TYPE_TRANSPARENT);
        intent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(intent);
    }


    /**
     * Same as the three-argument form with loadWithToken set to true.
     */
    public static void loadWithTransparentTitleWithOutRight(Context context, String url) {
        loadWithTransparentTitleWithOutRight(context, url, true);
    }

    /**
     * Transparent title bar without the refresh button; initTitleType hides that button for this
     * mode.
     */
    public static void loadWithTransparentTitleWithOutRight(Context context, String url, boolean loadWithToken) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(LOAD_URL, url);
        intent.putExtra(TITLE_TYPE, TITLE_TYPE_TRANSPARENT_WITHOUT_RIGHT);
        intent.putExtra(LOAD_WITH_TOKEN, loadWithToken);
        context.startActivity(intent);
    }

    /**
     * Sets no TITLE_TYPE, so the title bar keeps its layout default. The colour string is given to
     * Color.parseColor in initTitleColor, for example "#FF3366"; an unparsable value is caught and
     * the status bar stays transparent.
     */
    public static void loadWithTitleColor(Context context, String url, String titleColor) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(LOAD_URL, url);
        intent.putExtra(TITLE_COLOR, titleColor);
        intent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(intent);
    }

    /**
     * Builds the recharge URL with the current token as a query parameter and source=buydelaycard,
     * opens it with token headers as well, and records a tracking event.
     */
    public static void turnIntoRechargeForRoom(Context context) {
        String url = URLManager.GetDefaultURL() + "/recharge?access_token=" + GlobalUserState.getGlobalState().getToken() + "&source=buydelaycard";
        load(context, url);
        ApplicationReporter.trackEvent("5a1mqp");
    }

    /**
     * Plain page with token headers and default title handling.
     */
    public static void load(Context context, String url) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(LOAD_WITH_TOKEN, true);
        intent.putExtra(LOAD_URL, url);
        context.startActivity(intent);
    }


    public static void load(Context context, String url, boolean loadWithToken) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(LOAD_WITH_TOKEN, loadWithToken);
        intent.putExtra(LOAD_URL, url);
        context.startActivity(intent);
    }

    /**
     * Also passes the couple id, which isSelfCp-dependent couple requests and the CP_HOME_ACTION_*
     * commands then use.
     */
    public static void load(Context context, String url, boolean loadWithToken, String coupleInfoId) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(LOAD_WITH_TOKEN, loadWithToken);
        intent.putExtra(LOAD_URL, url);
        intent.putExtra(LOAD_COUPLE, coupleInfoId);
        context.startActivity(intent);
    }

    /**
     * Sends pageType under LOAD_PAGE_TYPE along with the URL and token headers.
     */
    public static void load(Context context, String url, String pageType) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(LOAD_URL, url);
        intent.putExtra(LOAD_PAGE_TYPE, pageType);
        intent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(intent);
    }

    /**
     * Recharge page; whatever TransportConfig.getUrlAttrs1() returns is appended verbatim after
     * the access_token value.
     */
    public static void loadStore(Context mContext) {
        Intent intent = new Intent(mContext, FullWebViewActivity.class);
        String url = URLManager.GetDefaultURL() + "/recharge?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1();
        intent.putExtra(LOAD_URL, url);
        intent.putExtra(LOAD_WITH_TOKEN, true);
        mContext.startActivity(intent);
    }

    // 打开家族等级页面
    public static void LoadFamilyGrade(Context context) {
        Intent intent = new Intent(context, FullWebViewActivity.class);
        intent.putExtra(LOAD_URL, URLManager.GetDefaultURL() + "/family_grade");
        intent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(intent);
    }


    /**
     * initErrorPage runs first so the view exists. The transparent title bar is shown with the
     * error view so the user keeps a back button, even in modes where the bar was hidden.
     */
    protected void showErrorPage() {
        mIsErrorPage = true;
        initErrorPage();
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
            mTransparentTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only once mErrorView has been looked up, that is, after an error page has been shown at
     * least once. From then on, every clean page finish also hides the title bar.
     */
    protected void hideErrorPage() {
        mIsErrorPage = false;
        if (mErrorView != null) {
            mTransparentTitleView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the view up and attaches the listener once. A tap retries the page unless a load is
     * already in progress.
     */
    protected void initErrorPage() {
        if (mErrorView == null) {
            mErrorView = findViewById(R.id.webview_error);
            mErrorView.setOnClickListener(v -> {
                if (!isLoading) {
                    reload();
                }
            });
        }
    }

    /**
     * Clears the error flag before reloading, so the coming onPageFinished shows the page title
     * and hides the error view instead of keeping the error title.
     */
    public void reload() {
        if (mIsErrorPage) {
            mIsErrorPage = false;
        }
        isLoading = true;
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Drives the progress bar, answers file-chooser requests, mirrors the page title into the
     * activity, and logs script dialogs before handing them to the default behaviour.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (mWebView == null) {
                return;
            }
            if (mWebView.progressbar == null) {
                return;
            }
            // At 100 the bar is hidden; below that it is re-shown if hidden and updated, so a
            // later navigation starting at, say, 10 makes it reappear.
            if (progress >= 100) {
                mWebView.progressbar.setVisibility(View.GONE);
            } else {
                if (mWebView.progressbar.getVisibility() == View.GONE)
                    mWebView.progressbar.setVisibility(View.VISIBLE);
                mWebView.progressbar.setProgress(progress);
            }
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            // read store  need
            mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isGranted -> {

                        // Storage permission is requested first and camera permission only after
                        // it is granted. Each denial shows a toast and answers the callback with
                        // null, so the page's file input is released rather than left waiting.
                        if (isGranted) {
                            // camera need
                            mRxPermissions.request(Manifest.permission.CAMERA)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(isGranted2 -> {
                                        if (isGranted2) {
                                            try {
                                                // A still-pending callback from an earlier request
                                                // is answered with null before this one replaces it,
                                                // because WebView expects every chooser callback to
                                                // be completed.
                                                if (mFilePathCallback != null) {
                                                    mFilePathCallback.onReceiveValue(null);
                                                }
                                                mFilePathCallback = filePathCallback;
                                                openFile(INPUT_FILE_REQUEST_CODE);
                                            } catch (Exception e) {
                                                PLog.e(TAG, "onShowFileChooser error: " + e.getMessage());
                                                if (mFilePathCallback == filePathCallback) {
                                                    mFilePathCallback = null;
                                                }
                                                filePathCallback.onReceiveValue(null);
                                            }

                                        } else {
                                            ToastToolKit.showShort(MessageUtils.getString(R.string.string_permission_camera_error));
                                            filePathCallback.onReceiveValue(null);
                                        }
                                    });


                        } else {
                            ToastToolKit.showShort(R.string.permission_read_store_error);
                            filePathCallback.onReceiveValue(null);
                        }
                    });
            // Returning true tells WebView that the app handles the chooser and will call the
            // callback later, from the permission branches or from onActivityResult.
            return true;

        }

        // These three overloads carry no @Override and are matched by signature. All of them keep
        // the single-Uri callback and open the chooser with request code 2, whatever accept type
        // or capture hint is given.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            openFile(FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            openFile(FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            openFile(FILECHOOSER_RESULTCODE);
        }

        // String[] variant: the callback is stored for request code 3, whose result branch turns
        // the picked Uri into a plain path string.
        public void showFileChooser(ValueCallback<String[]> filePathCallback, String acceptType, boolean capture) {
            PLog.e(TAG, "showFileChooser + [ filePathCallback = " + filePathCallback + "]");
            mFilePathCallbackOther = filePathCallback;
            openFile(FILECHOOSER_RESULTCODE_OTHER);
        }

        public void showFileChooser(ValueCallback<String[]> filePathCallback, FileChooserParams fileChooserParams) {
            PLog.e(TAG, "showFileChooser + [ showFileChooser = " + filePathCallback + "]");
        }


        // Takes the title from mWebView rather than from the title argument, and does nothing once
        // the WebView reference is gone.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (mWebView == null) {
                return;
            }

            FullWebViewActivity.this.setTitle(mWebView.getTitle());
        }

        private void openFile(int requestCode) {
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    // At this point mCameraPhotoPath holds the bare absolute path set by
                    // createImageFile; the "file:" form is assigned a few lines later.
                    captureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (Exception ex) {
                    // Error occurred while creating the File
                    PLog.e("WebViewSetting", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    // The camera writes into the file through a FileProvider URI whose authority
                    // is the package name plus ".provider", which must match a provider declared
                    // for this app.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(FullWebViewActivity.this, getPackageName() + ".provider", photoFile));
                    System.out.println(mCameraPhotoPath);
                } else {
                    captureIntent = null;
                }
            }

            Intent intentArray[];
            if (captureIntent != null) {
                intentArray = new Intent[]{captureIntent};
                System.out.println(captureIntent);
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, requestCode);
        }

        // Script dialogs are only logged; the default WebChromeClient handling decides how they
        // are shown and answered.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            PLog.e(TAG, "onJsAlert: url = " + url + ", message = " + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            PLog.e(TAG, "onJsConfirm: url = " + url + ", message = " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            PLog.e(TAG, "onJsPrompt: url = " + url + ", message = " + message + ", defaultValue = " + defaultValue);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    };

    /**
     * The whole setup sits in one try, and any exception finishes the activity. For example, an
     * Intent without LOAD_URL makes mLoadUrl null, the contains() call throws, and the screen
     * closes before anything is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mCoupleInfoId = getIntent().getStringExtra(LOAD_COUPLE);
            mLoadUrl = getIntent().getStringExtra(LOAD_URL);
            if (mLoadUrl.contains(NEED_DRAW)) {
                PLog.i(TAG, "need-draw enableSlowWholeDocumentDraw");
                // Must run before setContentView inflates the WebView, since whole-document
                // drawing only applies to WebViews created afterwards.
                WebView.enableSlowWholeDocumentDraw();
            }
            initWindow();
            setContentView(R.layout.activity_full_web);
            // Needed for the @Subscribe handlers below (share and tourist events); onDestroy
            // unregisters it.
            EventBus.getDefault().register(this);
            mRxPermissions = new RxPermissions(this);
            Utils.setWindowStatusBarTheme(this, true);
            Utils.setWindowStatusBarColor(this, R.color.color_00000000);
            mWebView = (WereWolfWebView) findViewById(R.id.webview);
            mTransparentTitleView = findViewById(R.id.transparent_titleview);
            mTransparentExit = (TextView) findViewById(R.id.transparent_title_view_action_back);
            mTransparentRefresh = findViewById(R.id.transparent_title_view_action_right);

            // Applies the app-wide decoration to the back button before its click handler is
            // attached.
            AppDecorateKt.decorateBackLeft(mTransparentExit);

            mTransparentExit.setOnClickListener(v -> {
                goBack();
            });
            mTransparentRefresh.setOnClickListener(v -> {
                if (!isLoading) {
                    reload();
                }
            });
            mTransparentRefresh = findViewById(R.id.transparent_title_view_action_right);
            mWebViewContainer = (ConstraintLayout) findViewById(R.id.webview_container);

            mShareTop = findViewById(R.id.iv_share_top);
            mShareBottom = findViewById(R.id.iv_share_bottom);
            mLeftHead = (CircleImageView) findViewById(R.id.head_left);
            mLeftHeadDecor = (ImageView) findViewById(R.id.head_left_decor);
            mRightHead = (CircleImageView) findViewById(R.id.head_right);
            mRightHeadDecor = (ImageView) findViewById(R.id.head_right_decor);
            mRingDecor = (ImageView) findViewById(R.id.ring_decor);
            mCoupleDays = (TextView) findViewById(R.id.couple_day);
            // Drawing cache is turned on here and discarded by releaseShareBitmap and release()
            // through destroyDrawingCache.
            mWebView.setDrawingCacheEnabled(true);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking all mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            webSettings.setJavaScriptEnabled(true);

            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(false);

            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            //设置APP存储
            webSettings.setAppCacheEnabled(true);
            //允许访问文件
            webSettings.setAllowFileAccess(true);
            //设置APPcache存储路径
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

            //设置不允许缩放  跟随系统假字体
            webSettings.setTextZoom(100);

            // Both clients are attached before loadUrl further down, so the first page already
            // reports progress, errors and intercepted requests.
            mWebView.setWebViewClient(new CustomClient());
            mWebView.setWebChromeClient(mWebChromeClient);

            judgeShouldForceBack(mLoadUrl);

            ViewTools.webViewDebug(mWebView);

            // The observer only logs setup, query, purchase and consume outcomes; the page
            // receives product data through the per-query callback in sendBill instead.
            mBillManager = new BillingManager(this, new BillingManager.BillingManagerObserver() {
                @Override
                public void onSetupFinished() {
                    PLog.e(TAG, "onSetupFinished: ");
                }

                @Override
                public void onSetupError(int responseCode) {
                    PLog.e(TAG, "onSetupError: " + responseCode);
                }

                @Override
                public void onPurchasesQuery(List<Purchase> purchases) {
                    PLog.e(TAG, "onPurchasesQuery: ");
                }

                @Override
                public void onPurchasesQueryError(int responseCode) {
                    PLog.e(TAG, "onPurchasesQueryError: " + responseCode);
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {
                    PLog.e(TAG, "onPurchasesUpdated: ");
                }

                @Override
                public void onPurchaseFlowError(int responseCode) {
                    PLog.e(TAG, "onPurchaseFlowError: " + responseCode);

                }

                @Override
                public void onPurchasesUpdatedError(int responseCode) {
                    PLog.e(TAG, "onPurchasesUpdatedError: " + responseCode);
                }

                @Override
                public void onConsumeSuccess(String purchaseToken) {
                    PLog.e(TAG, "onConsumeSuccess: ");
                }

                @Override
                public void onConsumeError(int responseCode) {
                    PLog.e(TAG, "onConsumeError: " + responseCode);
                }
            });


            // Every @JavascriptInterface method below can be called from page script as
            // WereWolf.name(...). WebView runs these calls on its own background thread, so every
            // method that touches views or launches screens wraps its body in runOnUiThreadSafely.
            mWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void reportEvent(String event) {
                    ReportEventUtils.reportType(event);
                }

                // The page passes a colour string such as "#000000". A value Color.parseColor
                // rejects is caught and printed, leaving the status bar unchanged.
                @JavascriptInterface
                public void updateTitleColor(String titleColor) {
                    runOnUiThreadSafely(() -> {
                        try {
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.parseColor(titleColor));
                        } catch (Exception ex) {
                            try {
                                ex.printStackTrace();
                            } catch (Exception ep) {
                                ep.printStackTrace();
                            }
                        }
                    });
                }

                // Makes every later back press, from the system or the title bar, finish the
                // activity instead of going back in the page history.
                @JavascriptInterface
                public void finishWhenGoBack() {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "finishWhenGoBack: ");
                        isForceBack = true;
                    });
                }

                // Looks up the cached SkuDetails that sendBill stored. If the product was never
                // queried, currency, price and description are passed as empty strings.
                @JavascriptInterface
                public void buy(String productId) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "buy: " + productId);
                        SkuDetails skuDetail = KtUtils.INSTANCE.findSkuDetails(productId);
                        PayActivity.preparePay(FullWebViewActivity.this, productId, skuDetail == null ? "" : skuDetail.getPriceCurrencyCode(), skuDetail == null ? "" : skuDetail.getPrice(), skuDetail == null ? "" : skuDetail.getDescription());
                    });
                }

                // An empty payload is ignored. Otherwise it is forwarded and this screen closes,
                // so the target is shown by whatever handles the forwarded message.
                @JavascriptInterface
                public void appGoto(String jsonData) {
                    runOnUiThreadSafely(() -> {
                        if (!TextUtils.isEmpty(jsonData)) {
                            AppGotoManager.Companion.sendAppGotoToReact(jsonData);
                            finish();
                        }
                    });
                }

                // Same lookup as buy, but also forwards the page's purchase type to PayActivity.
                @JavascriptInterface
                public void purchase(String productId, String type) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "purchase productId=" + productId + " type= " + type);
                        SkuDetails skuDetail = KtUtils.INSTANCE.findSkuDetails(productId);
                        PayActivity.preparePay(FullWebViewActivity.this, productId, type, skuDetail == null ? "" : skuDetail.getPriceCurrencyCode(), skuDetail == null ? "" : skuDetail.getPrice(), skuDetail == null ? "" : skuDetail.getDescription());
                    });
                }


                // Fills the room payload from the page's ids plus the logged-in user's name, id,
                // sex, avatar, experience and token. An empty from becomes "".
                @JavascriptInterface
                public void enterRoomWithFrom(String roomId, String roomType, String password, String from) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + roomType + " roomPassword=" + password+",from="+from);
                        final EnterRoomPayload enterRoomPayload = new EnterRoomPayload();
                        enterRoomPayload.from = TextUtils.isEmpty(from) ? "" : from;
                        enterRoomPayload.password = password;
                        enterRoomPayload.gameType = roomType;
                        enterRoomPayload.roomId = roomId;
                        enterRoomPayload.userName = GlobalUserState.getGlobalState().getUserName();
                        enterRoomPayload.userId = GlobalUserState.getGlobalState().getUserId();
                        enterRoomPayload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        enterRoomPayload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        enterRoomPayload.exp = GlobalUserState.getGlobalState().getUserExp();
                        enterRoomPayload.token = GlobalUserState.getGlobalState().getToken();
                        RoomLaunchActivity.LaunchForRoom(FullWebViewActivity.this, "TYPE_EVENT_ROOM_FROM_CHAT", enterRoomPayload);
                    });
                }


                // Same as enterRoomWithFrom, but with the origin fixed to "export".
                @JavascriptInterface
                public void enterRoom(String roomId, String roomType, String password) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + roomType + " roomPassword=" + password);
                        final EnterRoomPayload enterRoomPayload = new EnterRoomPayload();
                        enterRoomPayload.from = "export";
                        enterRoomPayload.password = password;
                        enterRoomPayload.gameType = roomType;
                        enterRoomPayload.roomId = roomId;
                        enterRoomPayload.userName = GlobalUserState.getGlobalState().getUserName();
                        enterRoomPayload.userId = GlobalUserState.getGlobalState().getUserId();
                        enterRoomPayload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        enterRoomPayload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        enterRoomPayload.exp = GlobalUserState.getGlobalState().getUserExp();
                        enterRoomPayload.token = GlobalUserState.getGlobalState().getToken();
                        RoomLaunchActivity.LaunchForRoom(FullWebViewActivity.this, "TYPE_EVENT_ROOM_FROM_CHAT", enterRoomPayload);
                    });
                }

                // Opens the profile screen only for a non-empty user id.
                @JavascriptInterface
                public void showUserInfo(String userId) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "userId" + userId);
                        if (!TextUtils.isEmpty(userId)) {
                            PersonalInfoActivity.Launch(FullWebViewActivity.this, userId, true);
                        }
                    });
                }

                // Passes the command string unchanged to the other side of the bridge without
                // looking at it.
                @JavascriptInterface
                public void sendJSCommendToRN(String commend) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "sendJSCommendToRN json=" + commend);
                        UnifiedBridge.Api().SendCommendIntoRNDirectly(commend);
                    });
                }

                // Commands are matched by substring in this order, and only the first matching
                // branch runs. A payload containing both "ACTION_CLOSE_VIEW" and
                // "CP_HOME_ACTION_TASK" therefore only closes. After whichever branch runs, the
                // raw JSON is still emitted to UnifiedBridge listeners.
                @JavascriptInterface
                public void sendJSCommend(String json) {
                    runOnUiThreadSafely(() -> {
                        PLog.e(TAG, "sendJSCommend json =" + json);
                        if (json.contains("openShareModal")) {
                            // Publishes the WebView under the key "web_view" so another component
                            // can fetch it for the share modal.
                            TransportHelper.putTransportable("web_view", mWebView);
                        } else if (json.contains("ACTION_CLOSE_VIEW")) {
                            finish();
                        } else if (json.contains("ACTION_CHANGE_BACK_BUTTON_COLOR")) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Expects a "params" member holding something like
                                // {"color":"#FFFFFF"}. If "params" is missing, opt returns null,
                                // the toString call throws, and the catch swallows it.
                                String params = jsonObject.opt("params").toString();
                                initBackColorAction(params);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (json.contains("CP_HOME_LOADING_END")) {
                            // Only acts while the loading overlay is visible, so a repeated
                            // loading-end message does not replay the fade-out or stop the
                            // animation twice.
                            if (mCpBg.getVisibility() == View.VISIBLE) {
                                mCpBg.startAnimation(mCpBgHide);
                                mCpBg.setVisibility(View.GONE);
                                mCpAnim.setVisibility(View.GONE);
                                mCpLoad.setVisibility(View.GONE);
                                mCpLoading.setVisibility(View.GONE);
                                mCpAnimDrawable.stop();
                            }
                        } else if (json.contains("CP_HOME_ACTION_CERTIFICATE")) {
                            // Each CP_HOME_ACTION_* branch follows this pattern: use the cached
                            // couple info, or fetch it first and act in the callback. A null
                            // result drops the action with no message, and the WebView check skips
                            // it if the screen was released in the meantime.
                            if (mCoupleInfoResult == null) {
                                ApiManager.sGetCoupleInfo(mCoupleInfoId, isSelfCp(), (result, ex) -> runOnUiThreadSafely(() -> {
                                    if (result != null) {
                                        mCoupleInfoResult = result;
                                        if (mWebView != null) {
                                            CoupleServiceHelper.handleCoupleCertificateDialog(mWebView.getContext(), mCoupleInfoResult);
                                        }
                                    }
                                }));
                            } else {
                                CoupleServiceHelper.handleCoupleCertificateDialog(mWebView.getContext(), mCoupleInfoResult);
                            }
                        } else if (json.contains("CP_HOME_ACTION_TASK")) {
                            if (mCoupleInfoResult == null) {
                                ApiManager.sGetCoupleInfo(mCoupleInfoId, isSelfCp(), (result, ex) -> runOnUiThreadSafely(() -> {
                                    if (result != null) {
                                        mCoupleInfoResult = result;
                                        if (mWebView != null) {
                                            CoupleServiceHelper.handleCoupleTaskActivity(mWebView.getContext(), mCoupleInfoId);
                                        }
                                    }
                                }));
                            } else {
                                CoupleServiceHelper.handleCoupleTaskActivity(mWebView.getContext(), mCoupleInfoId);
                            }
                        } else if (json.contains("CP_HOME_ACTION_RANK")) {
                            if (mCoupleInfoResult == null) {
                                ApiManager.sGetCoupleInfo(mCoupleInfoId, isSelfCp(), (result, ex) -> runOnUiThreadSafely(() -> {
                                    if (result != null) {
                                        mCoupleInfoResult = result;
                                        if (mWebView != null) {
                                            CoupleServiceHelper.handleCoupleRankActivity(mWebView.getContext(), mCoupleInfoId, isSelfCp());
                                        }
                                    }
                                }));
                            } else {
                                CoupleServiceHelper.handleCoupleRankActivity(mWebView.getContext(), mCoupleInfoId, isSelfCp());
                            }
                        } else if (json.contains("CP_HOME_ACTION_RECORDS")) {
                            if (mCoupleInfoResult == null) {
                                ApiManager.sGetCoupleInfo(mCoupleInfoId, isSelfCp(), (result, ex) -> runOnUiThreadSafely(() -> {
                                    if (result != null) {
                                        mCoupleInfoResult = result;
                                        if (mWebView != null) {
                                            // The RECORDS and MSG branches pass the freshly
                                            // fetched result, while their cached paths pass
                                            // mCoupleInfoResult; both refer to the same response
                                            // after the assignment above.
                                            CoupleServiceHelper.handleCoupleInfoActivity(mWebView.getContext(), result, mCoupleInfoId, isSelfCp());
                                        }
                                    }
                                }));
                            } else {
                                CoupleServiceHelper.handleCoupleInfoActivity(mWebView.getContext(), mCoupleInfoResult, mCoupleInfoId, isSelfCp());
                            }
                        } else if (json.contains("CP_HOME_ACTION_MSG")) {
                            if (mCoupleInfoResult == null) {
                                ApiManager.sGetCoupleInfo(mCoupleInfoId, isSelfCp(), (result, ex) -> runOnUiThreadSafely(() -> {
                                    if (result != null) {
                                        mCoupleInfoResult = result;
                                        if (mWebView != null) {
                                            CoupleServiceHelper.handleCoupleCommentActivity(mWebView.getContext(), result, mCoupleInfoId, isSelfCp());
                                        }
                                    }
                                }));
                            } else {
                                CoupleServiceHelper.handleCoupleCommentActivity(mWebView.getContext(), mCoupleInfoResult, mCoupleInfoId, isSelfCp());
                            }
                        } else if (json.contains("CP_HOME_ACTION_RELIEVE")) {
                            if (mCoupleInfoResult == null) {
                                ApiManager.sGetCoupleInfo(mCoupleInfoId, isSelfCp(), (result, ex) -> runOnUiThreadSafely(() -> {
                                    if (result != null) {
                                        mCoupleInfoResult = result;
                                        if (mWebView != null) {
                                            CoupleServiceHelper.handleLaunchCoupleRelieve(mWebView.getContext(), result);
                                        }
                                    }
                                }));
                            } else {
                                CoupleServiceHelper.handleLaunchCoupleRelieve(mWebView.getContext(), mCoupleInfoResult);
                            }
                        } else if (json.contains("CP_HOME_ACTION_CAMERA")) {
                            // For a snapshot the container is made min(screen height, 2 × screen
                            // width) tall. On a 1080×2400 screen that is min(2400, 2160) = 2160
                            // px. The page is inset 15 dp on three sides and 100 dp at the bottom,
                            // and the frame images are shown.
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mWebViewContainer.getLayoutParams();
                            int orgHeight = layoutParams.height;
                            layoutParams.height = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth() * 2);
                            mWebViewContainer.setLayoutParams(layoutParams);

                            ConstraintLayout.LayoutParams webViewLayout = (ConstraintLayout.LayoutParams) mWebView.getLayoutParams();
                            webViewLayout.setMargins(ScreenUtils.dip2px(15), ScreenUtils.dip2px(15), ScreenUtils.dip2px(15), ScreenUtils.dip2px(100));
                            mWebView.setLayoutParams(webViewLayout);

                            mShareTop.setVisibility(View.VISIBLE);
                            mShareBottom.setVisibility(View.VISIBLE);

                            // The 100 ms delay lets the new size and margins be laid out before
                            // the container is captured. Then the original height, zero margins
                            // and hidden frames are restored.
                            mWebView.postDelayed(() -> {
                                ShareViewShotActivity.sShare(mWebViewContainer.getContext(), mWebViewContainer, false, "from_cp_lodge");
                                layoutParams.height = orgHeight;
                                mWebViewContainer.setLayoutParams(layoutParams);

                                webViewLayout.setMargins(0, 0, 0, 0);
                                mWebView.setLayoutParams(webViewLayout);

                                mShareTop.setVisibility(View.GONE);
                                mShareBottom.setVisibility(View.GONE);
                            }, 100);
                        }
                        UnifiedBridge.EmitReceive(json);
                    });

                }


                @JavascriptInterface
                public void getPros(String productIds) {
                    // Expects a JSON array string such as ["gold_100","gold_500"]. It is not moved
                    // to the UI thread; sendBill runs on the bridge thread.
                    PLog.e(TAG, "getPros: " + productIds);
                    sendBill(productIds);
                }

                @JavascriptInterface
                public void setAd(boolean state) {

                }
            }, "WereWolf");


            // The header decorator fills this map with or without the token, depending on
            // LOAD_WITH_TOKEN. With no decorator installed the map stays empty and the URL is
            // loaded undecorated.
            Map<String, String> headers = new HashMap<>();

            boolean loadWithToken = getIntent().getBooleanExtra(LOAD_WITH_TOKEN, true);

            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                if (loadWithToken) {
                    GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(headers);
                } else {
                    GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeaderWithOutToken(headers);
                }
            }

            PLog.i(TAG, "loadUrl = " + mLoadUrl + "\n" + headers);

            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                mWebView.loadUrl(GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(mLoadUrl), headers);
            } else {
                mWebView.loadUrl(mLoadUrl, headers);
            }

            //增加过滤器
            if (mBridgeFilter == null) {
                // Created only on first use and registered with the bridge; release() unregisters
                // this same instance.
                mBridgeFilter = new UnifiedBridgeFilterImpl(this);
            }
            UnifiedBridge.RegisterFilter(mBridgeFilter);


            // These run after loadUrl but still inside onCreate. initBottomView must run before
            // any share click, and initCpView starts the loading animation that
            // CP_HOME_LOADING_END later stops.
            initListener();
            initHandler();
            initMainView();
            initBottomView();
            initCpView();
            initTitleType();
            initTitleColor();
        } catch (Exception ex) {
            finish();
        }
    }

    /**
     * Lays content out behind a transparent status bar. The screen-on and keyguard flags are added
     * outside the try, so they apply even if the first two calls fail.
     */
    private void initWindow() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void initTitleAction(String params) {
        try {
            JSActionTitleActions titleActions = GsonTurnToolKit.turn(params, JSActionTitleActions.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a colour from the page-supplied JSON, for example {"color":"#FFFFFF"}, into the back
     * button's text colour. Bad JSON or a bad colour is printed and ignored.
     */
    private void initBackColorAction(String params) {
        try {
            JSActionBackColor backColorItem = GsonTurnToolKit.turn(params, JSActionBackColor.class);
            mTransparentExit.setTextColor(Color.parseColor(backColorItem.color));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The main container acts as a dimmed backdrop; a tap on it goes through onClick to
     * dismissBottomView.
     */
    private void initMainView() {
        mMainContainer = (ViewGroup) findViewById(R.id.main_container);
        mMainContainer.setOnClickListener(this);
    }

    /**
     * With no TITLE_TYPE extra, the type is null, neither branch matches, and the title bar keeps
     * its layout visibility.
     */
    private void initTitleType() {
        try {
            String type = getIntent().getStringExtra(TITLE_TYPE);
            if (TextUtils.equals(type, TITLE_TYPE_TRANSPARENT)) {
                mTransparentTitleView.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(type, TITLE_TYPE_TRANSPARENT_WITHOUT_RIGHT)) {
                mTransparentTitleView.setVisibility(View.VISIBLE);
                mTransparentRefresh.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs last in onCreate, so an explicit TITLE_COLOR replaces the transparent status bar set
     * earlier; an empty or missing value leaves it transparent.
     */
    private void initTitleColor() {
        String color = getIntent().getStringExtra(TITLE_COLOR);
        try {
            if (!TextUtils.isEmpty(color)) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(color));
            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception ep) {
                ep.printStackTrace();
            }
        }
    }

    /**
     * Each share button records its platform in ShareMedia before checking whether the matching
     * app is installed. The id_qq and id_line branches also need storage permission before
     * shareImage runs; the other branches share immediately.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_wechat) {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN);
            if (ShareTools.existsApp(this, "share_through_weixin"))
                shareImage(SHARE_MEDIA.WEIXIN);
            else
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
        } else if (v.getId() == R.id.id_wechat_group) {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE);
            if (ShareTools.existsApp(this, "share_through_weixin"))
                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE);
            else
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
        } else if (v.getId() == R.id.id_qq) {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
            if (ShareTools.existsApp(this, "share_through_qq")) {

                // If mRxPermissions were null, this branch would do nothing, with no share and no
                // toast.
                if (mRxPermissions != null) {
                    mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isGranted -> {
                                if (isGranted) {
                                    shareImage(SHARE_MEDIA.QQ);
                                } else {
                                    ToastToolKit.showShort(MessageUtils.getString(R.string.permission_read_store_error));
                                }
                            });
                }

            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (v.getId() == R.id.id_line) {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.LINE);
            if (ShareTools.existsApp(this, "share_through_line")) {

                if (mRxPermissions != null) {
                    mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isGranted -> {
                                if (isGranted) {
                                    shareImage(SHARE_MEDIA.LINE);
                                } else {
                                    ToastToolKit.showShort(MessageUtils.getString(R.string.permission_read_store_error));
                                }
                            });
                }
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (v.getId() == R.id.id_facebook) {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK);
            if (ShareTools.existsApp(this, "share_through_facebook"))
                shareImage(SHARE_MEDIA.FACEBOOK);
            else
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
        } else if (v.getId() == R.id.main_container) {
            dismissBottomView();
        }
    }

    /**
     * Does nothing when no bitmap is set. Otherwise it shares the bitmap as an image to the chosen
     * platform, and the results arrive at this activity's share-listener methods.
     */
    private void shareImage(SHARE_MEDIA medium) {
        if (mRankShareBitmap != null) {
            ShareMedia.getShareMedia().setType("share");
            UMImage image = new UMImage(this, mRankShareBitmap);
            new ShareAction(this).setPlatform(medium)
                    .withMedia(image)
                    .setCallback(this).share();
        }
    }

    /**
     * Drops the bitmap reference and clears the WebView drawing cache. The WebView part is wrapped
     * in a try because this also runs from release(), alongside teardown.
     */
    private void releaseShareBitmap() {
        if (mRankShareBitmap != null) {
            mRankShareBitmap = null;
            PLog.i(TAG, "releaseShareBitmap: ");
        }
        try {
            if (mWebView != null) {
                mWebView.destroyDrawingCache();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showBottomView() {
        mBottomContainer.setVisibility(View.VISIBLE);
    }

    private boolean bottomViewIsShowing() {
        return mBottomContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the panel, empties and hides the backdrop, and tells the page "SHOW_YOURSELF_DONE" so
     * its own state can reset. It then frees the share bitmap.
     */
    private void dismissBottomView() {
        mBottomContainer.setVisibility(View.GONE);
        mMainContainer.removeAllViews();
        mMainContainer.setVisibility(View.GONE);
        UnifiedBridge.Api().SendCommendIntoJS("SHOW_YOURSELF_DONE");
        releaseShareBitmap();
    }

    private void initBottomView() {
        mBottomContainer = findViewById(R.id.bottom_container);
        mShareWeChat = findViewById(R.id.id_wechat);
        mShareWeChat.setOnClickListener(this);
        mShareGroup = findViewById(R.id.id_wechat_group);
        mShareGroup.setOnClickListener(this);
        mShareQQ = findViewById(R.id.id_qq);
        mShareQQ.setOnClickListener(this);
        mShareLine = findViewById(R.id.id_line);
        mShareLine.setOnClickListener(this);
        mShareFaceBook = findViewById(R.id.id_facebook);
        mShareFaceBook.setOnClickListener(this);
    }

    /**
     * The loading overlay is sized to the real screen, and its frame animation starts at once; it
     * keeps running until the page sends CP_HOME_LOADING_END.
     */
    private void initCpView() {
        mCpBg = (ImageView) findViewById(R.id.cp_bg);
        mCpAnim = (ImageView) findViewById(R.id.cp_anim);
        mCpLoad = (TextView) findViewById(R.id.cp_text);
        mCpLoading = (DotAnimTextView) findViewById(R.id.cp_text_anim);
        mCpAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.drawable_cp_loading_anim);
        mCpBgHide = AnimationUtils.loadAnimation(this, R.anim.anim_cp_house);
        PicassoUtils.loadImage(48, R.drawable.loading_bj, ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight(), mCpBg);
        mCpAnim.setImageDrawable(mCpAnimDrawable);
        mCpAnimDrawable.start();
    }

    /**
     * Registers two named bridge handlers bound to this activity, removed in release().
     * "game_record_user_info" opens a user dialog for params.user_id, which becomes "" when
     * absent.
     */
    private void initHandler() {
        UnifiedBridge.RegisterHandler(this, "game_record_user_info", event -> {
            PLog.i(TAG, "initHandler: " + event);
            new UserDetailDialog(this, false, event.getModel().params.optString("user_id"), -1, false).show();
        }, false);
        UnifiedBridge.RegisterHandler(this, "reportAdjuestEvent", event -> {
            PLog.i(TAG, "initHandler: " + event);


            // The event params are parsed into ApplicationReporterResult, and its adjustCode is
            // passed to the tracker.
            ApplicationReporterResult result = GsonHelper.getGson().fromJson(event.getModel().params.toString(), ApplicationReporterResult.class);

            ApplicationReporter.trackEvent(result.adjustCode);
        }, false);
    }

    /**
     * Three Rx subscriptions tied to this activity forward pay results, native commands and couple
     * refreshes into the page on the UI thread; RxToolKit.UnRegister in release() removes them.
     */
    private void initListener() {
        RxToolKit.Build(this, WebViewEvent.WebViewPayResultEvent.class)
                .action(event -> {
                    runOnUiThreadSafely(() -> loadPayResult(event.getCode(), event.getMessage()));
                }).register();
        RxToolKit.Build(this, UnifiedBridgeJSEvent.class)
                .action(event -> {
                    runOnUiThreadSafely(() -> sendNativeCommend(event.getCommend()));
                }).register();
        RxToolKit.Build(this, RefreshCpInfo.class)
                .action(event -> {
                    runOnUiThreadSafely(() -> {
                        if (mWebView != null) {
                            sendrefreshCpInfo();
                        }
                    });
                }).register();
    }


    /**
     * Calls the page's payCallBack with both values as quoted strings; code 0 and message "ok"
     * become payCallBack('0','ok').
     */
    private void loadPayResult(int code, String message) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript: payCallBack('" + code + "','" + message + "')");
        }
    }

    /**
     * Asks the page to re-read couple info. It is called from onResume and from RefreshCpInfo
     * events.
     */
    private void sendrefreshCpInfo() {
        PLog.v(TAG, "refreshCpInfo: ");
        mWebView.loadUrl("javascript:window.refreshCpInfo()");
    }

    /**
     * Delivers a native command string to the page's sendNativeCommend function, single-quoted;
     * onEvent uses it for ACTION_SHARE_H5.
     */
    private void sendNativeCommend(String commend) {
        if (mWebView != null) {
            PLog.e(TAG, "sendNativeCommend: " + commend);
            mWebView.loadUrl("javascript:sendNativeCommend('" + commend + "')");
        }
    }

    /**
     * Tracks loading state for the refresh guards, switches between the error and normal title,
     * keeps every navigation inside this WebView, and serves resources through the cache
     * interceptor.
     */
    private class CustomClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //loading
            PLog.debug(TAG, "onPageStarted: ");
            isLoading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //finish

            PLog.debug(TAG, "onPageFinished: ");
            // Clearing isLoading here re-enables the refresh button and the error-view tap. An
            // error recorded during this load keeps the error title instead of the page title.
            runOnUiThreadSafely(() -> {
                isLoading = false;
                if (mIsErrorPage) {
                    FullWebViewActivity.this.setTitle(MessageUtils.getString(R.string.webview_error_title));
                } else {
                    FullWebViewActivity.this.setTitle(view.getTitle());
                    hideErrorPage();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PLog.debug(TAG, "shouldOverrideUrlLoading: ");
            Uri uri = Uri.parse(url);
            // Navigations the interceptor claims are swallowed; everything else is loaded by hand
            // below. Both paths return true, so WebView never handles the navigation itself.
            if (needInterceptUrl(uri)) return true;
            runOnUiThreadSafely(() -> {
                PLog.debug(TAG, "shouldOverrideUrlLoading: " + url);
                if (mWebView != null) {
                    // This loadUrl passes no header map, so the decorated headers from onCreate
                    // and onNewIntent go only with those initial loads.
                    mWebView.loadUrl(url);
                }
            });
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PLog.e(TAG, "onReceivedError: " + errorCode);

            // Any reported load error switches to the error page; the title is then set to the
            // error title when onPageFinished runs.
            runOnUiThreadSafely(() -> {
                mIsErrorPage = true;
                if (mIsErrorPage) {
                    showErrorPage();
                } else {
                    hideErrorPage();
                }
            });
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
            PLog.i(TAG, "shouldInterceptRequest: WebView view, String url[" + Thread.currentThread() + "]" + url);
            try {
                //支持缓存的几种资源类型处理
                if (TextUtils.isEmpty(url)) return null;
                // Returning null lets WebView fetch the resource normally. This also happens for
                // an empty URL or when the interceptor throws, so caching failures fall back to
                // the network.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            PLog.i(TAG, "shouldInterceptRequest: WebView view, WebResourceRequest request");
            try {
                //支持缓存的几种资源类型处理
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    private boolean needInterceptUrl(Uri uri) {
        return uri == null || uri.getScheme() == null || uri.getScheme().equals("jsbridge");
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    /**
     * Reuses this instance for a new page. An empty URL or a released WebView closes the screen
     * instead. The cached couple info is kept here, and the onResume that follows refetches it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PLog.i(TAG, "onNewIntent");
        mLoadUrl = intent.getStringExtra(LOAD_URL);
        if (mWebView == null || TextUtils.isEmpty(mLoadUrl)) {
            finish();
            return;
        }
        mCoupleInfoId = intent.getStringExtra(LOAD_COUPLE);

        Map<String, String> headers = new HashMap<>();
        boolean loadWithToken = intent.getBooleanExtra(LOAD_WITH_TOKEN, true);

        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
            if (loadWithToken) {
                GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(headers);
            } else {
                GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeaderWithOutToken(headers);
            }
        }


        PLog.i(TAG, "loadUrl = " + mLoadUrl + "\n" + headers);
        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
            mWebView.loadUrl(GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(mLoadUrl), headers);
        } else {
            mWebView.loadUrl(mLoadUrl, headers);
        }
    }

    /**
     * On every resume the page is asked to refresh couple info, and the native couple views are
     * refetched, so both catch up with changes made on screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendrefreshCpInfo();

        refreshCoupleInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // release() runs as soon as the activity finishes rather than waiting for onDestroy; the
        // isRelease flag stops the second call from onDestroy from doing anything.
        super.finish();
        release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        release();
    }

    /**
     * Unhooks the bridge first so no command reaches a dying WebView. The container is emptied
     * before the WebView is destroyed, since a WebView should be detached before destroy().
     * isRelease is set even if teardown throws, so it is never retried.
     */
    protected void release() {
        if (!isRelease) {
            UnifiedBridge.UnRegisterHandler(this);
            UnifiedBridge.UnRegisterFilter(mBridgeFilter);

            releaseShareBitmap();
            try {
                mWebViewContainer.removeAllViews();

                if (mWebView != null) {
                    mWebView.removeAllViews();
                    mWebView.clearHistory();
                    mWebView.onPause();
                    mWebView.destroyDrawingCache();
                    mWebView.destroy();
                }
                RxToolKit.UnRegister(this);
                UnifiedBridge.UnRegisterHandler(this);
                RoomSocketEngineHelper.userLeaveFromWeb();
                PLog.i(TAG, "onDestroy: GameHelper.userLeaveFromWeb();");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            isRelease = true;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Checked in this order: forced back, missing WebView, then page history. The activity
     * finishes only when there is nothing left to go back to in the page.
     */
    private void goBack() {
        if (isForceBack) {
            finish();
            return;
        }
        if (mWebView == null) {
            finish();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Always reuses the same "tmp.png" in the app's external pictures directory. An existing file
     * is kept and is overwritten by the camera; null is returned only when the file cannot be
     * created.
     */
    private File createImageFile() {

        File imageFile;

        File root = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        imageFile = new File(root, "tmp.png");
        mCameraPhotoPath = imageFile.getAbsolutePath();
        if (imageFile != null) {
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

            }
        }
        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        PLog.d(TAG, "onActivityResult");
        try {
            // Share results are forwarded first, so platform authorisations and shares finish even
            // when the request code is one of the file-chooser codes.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                Uri result = null;

                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result != null) {

                    String path = ImageFilePath.getPath(this, result);
                    if (!TextUtils.isEmpty(path)) {
                        result = Uri.parse("file:///" + path);

                        PLog.e("image_photo_path", result.getPath());
                    }

                } else {
                    if (resultCode == RESULT_OK) {
                        if (mCameraPhotoPath != null) {
                            result = Uri.parse(mCameraPhotoPath.replace("file:", "file:///"));
                            PLog.e("camera_photo_path", result.getPath());
                        }
                    }
                }

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                ReportEventUtils.reportUpLoadChangeFace("dress");
            } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
                Uri[] results = null;

                // Check that the response is a good one
                if (resultCode == RESULT_OK) {
                    if (intent == null) {
                        // If there is not data, then we may have taken a photo
                        if (mCameraPhotoPath != null) {
                            PLog.e("camera_photo_path", mCameraPhotoPath);
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        PLog.e("camera_dataString", dataString);
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else if (mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    }
                }

                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
                ReportEventUtils.reportUpLoadChangeFace("dress");
            } else if (requestCode == FILECHOOSER_RESULTCODE_OTHER && mFilePathCallbackOther != null) {
                Uri result = null;

                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result != null) {

                    String path = ImageFilePath.getPath(this, result);
                    if (!TextUtils.isEmpty(path)) {
                        result = Uri.parse("file:///" + path);
                        PLog.e("image_photo_path", result.getPath());
                    }

                } else {
                    if (resultCode == RESULT_OK) {
                        if (mCameraPhotoPath != null) {
                            result = Uri.parse(mCameraPhotoPath.replace("file:", "file:///"));
                            PLog.e("camera_photo_path", result.getPath());
                        }
                    }
                }

                String[] strings = null;
                if (result != null) {
                    String path = result.getPath();
                    if (path != null) {
                        strings = new String[]{path};
                    }
                }
                mFilePathCallbackOther.onReceiveValue(strings);

                mFilePathCallbackOther = null;

                ReportEventUtils.reportUpLoadChangeFace("dress");
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } catch (Throwable mThrowable) {
            // Any failure during result handling is only logged; a pending callback that was not
            // yet answered stays in its field.
            PLog.e(TAG, "onActivityResult error: " + mThrowable.getMessage());
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }


    /**
     * Posted on the main thread; builds {"action":"ACTION_SHARE_H5"} and hands it to the page
     * through sendNativeCommend.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareWeChatEvent event) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "ACTION_SHARE_H5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendNativeCommend(jsonObject.toString());
    }

    private void judgeShouldForceBack(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("change_face")) {
            isForceBack = false;
        } else {
            isForceBack = false;
        }
    }

    /**
     * Requests couple info for mCoupleInfoId and, on success, caches it and fills the days count
     * and both avatars. A head decoration or ring image is drawn only when its manifest entry
     * exists and has an image; a null result changes nothing.
     */
    public void refreshCoupleInfo() {
        ApiManager.sGetCoupleInfo(mCoupleInfoId, isSelfCp(), (result, ex) -> runOnUiThreadSafely(() -> {
            if (result != null) {
                mCoupleInfoResult = result;
                mCoupleDays.setText(String.valueOf(result.pass_days));
                PicassoUtils.loadImage(mLeftHead.getContext(), mCoupleInfoResult.user_info.image, mLeftHead, R.mipmap.default_head);
                PicassoUtils.loadImage(mRightHead.getContext(), mCoupleInfoResult.target_info.image, mRightHead, R.mipmap.default_head);
                if (mCoupleInfoResult.user_info.avatar_box != null) {
                    HeadDecorManiFest.HeadDecorManiFestItem item = EffectsMainFestManager.FindHeadDecorManiFestItem(mCoupleInfoResult.user_info.avatar_box.avatar_box_type);
                    if (item != null && !TextUtils.isEmpty(item.image))
                        PicassoUtils.loadImage(mLeftHeadDecor.getContext(), item.image, mLeftHeadDecor);
                }
                if (mCoupleInfoResult.target_info.avatar_box != null) {
                    HeadDecorManiFest.HeadDecorManiFestItem item = EffectsMainFestManager.FindHeadDecorManiFestItem(mCoupleInfoResult.target_info.avatar_box.avatar_box_type);
                    if (item != null && !TextUtils.isEmpty(item.image))
                        PicassoUtils.loadImage(mRightHeadDecor.getContext(), item.image, mRightHeadDecor);
                }
                if (!TextUtils.isEmpty(mCoupleInfoResult.getGiftType())) {
                    GiftManifestItem item = EffectsMainFestManager.FindGiftFromGiftManifest(mCoupleInfoResult.getGiftType());
                    if (item != null && !TextUtils.isEmpty(item.image))
                        PicassoUtils.loadImage(mRingDecor.getContext(), item.image, mRingDecor);
                }
            }
        }));
    }


    /**
     * A URL containing "visit=1" means someone else's couple home. For example, "...?cp=5&visit=1"
     * gives false and a URL without it gives true. The value is passed to every couple-info
     * request.
     */
    private boolean isSelfCp() {
        return !mLoadUrl.contains("visit=1");
    }


    /**
     * Each FB_rewardedVideo* method calls the page function of the same name; this one passes the
     * state string single-quoted, and the others take no arguments.
     */
    private void FB_rewardedVideoStateChanged(String state) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:FB_rewardedVideoStateChanged('" + state + "')");
        }
    }


    private void FB_rewardedVideoWatchFinished() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:FB_rewardedVideoWatchFinished()");
        }
    }

    private void FB_rewardedVideoUserClicked() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:FB_rewardedVideoUserClicked()");
        }
    }

    private void FB_rewardedVideoWillClose() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:FB_rewardedVideoWillClose()");
        }
    }

    private void FB_rewardedVideoDidClose() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:FB_rewardedVideoDidClose()");
        }
    }

    private void FB_rewardedVideoAdServerRewardDidFail() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:FB_rewardedVideoAdServerRewardDidFail()");
        }
    }

    private void FB_rewardedVideoAdServerRewardDidSucceed() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:FB_rewardedVideoAdServerRewardDidSucceed()");
        }
    }

    /**
     * Parses the page's id list and queries in-app product details. If parsing fails midway, the
     * ids read so far are still queried. Nothing reaches the page on a non-OK response or an empty
     * product list.
     */
    private void sendBill(String productIds) {
        List<String> mBillIds = new ArrayList<>();
        try {
            JsonArray array = new JsonParser().parse(productIds).getAsJsonArray();
            for (JsonElement productId : array) {
                mBillIds.add(productId.getAsString());
                PLog.debug(TAG, "sendBill: " + productId.getAsString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            PLog.debug(TAG, "error when sendBill:" + ex.getMessage());
        }

        mBillManager.queryProductDetailsAsync(BillingClient.SkuType.INAPP, mBillIds, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Caches the returned details so that later buy and purchase calls can find price,
                // currency and description by product id.
                KtUtils.INSTANCE.setSkuDetails(skuDetailsList);
                List<UnifiedBridgeModel.JSBillData> jsBillData = new ArrayList<>();
                if (skuDetailsList.isEmpty()) {
                    return;
                }
                for (SkuDetails sku : skuDetailsList) {
                    PLog.debug(TAG, "onSkuDetailsResponse: " + sku);
                    UnifiedBridgeModel.JSBillData billData = new UnifiedBridgeModel.JSBillData();
                    billData.id = sku.getSku();
                    billData.price = sku.getPrice();
                    try {
                        // Removes thousands separators so the page gets a plain number, for
                        // example "1,299.00" becomes "1299.00".
                        billData.price = billData.price.replace(",", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    jsBillData.add(billData);
                }
                // Reorders results to the page's request order and drops ids the store did not
                // return. Requesting ["b","a","x"] when only a and b come back yields [b, a].
                List<UnifiedBridgeModel.JSBillData> result = new ArrayList<>();
                for (String cps : mBillIds) {
                    for (UnifiedBridgeModel.JSBillData local : jsBillData) {
                        if (TextUtils.equals(cps, local.id)) {
                            result.add(local);
                            break;

                        }
                    }
                }

                String json = GsonHelper.createJson(result);
                PLog.debug(TAG, "getProsCallBack: " + json);
                if (mWebView != null) {
                    // The JSON array is passed single-quoted to getProsCallBack, together with the
                    // platform tag 'android'.
                    mWebView.loadUrl("javascript:getProsCallBack('" + json + "','android')");
                }
            }
        });
    }

    /**
     * Closes this screen when the tourist-session event is posted, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isTouristDestroy(IsTouristDestroyEvent event) {
        finish();
    }
}
