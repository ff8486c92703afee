/*
 * Hosts one web page in a WereWolfWebView and bridges it to native features such as payment, room
 * entry, dialogs, sharing, rewarded video ads and image picking. The static launchers pack a URL,
 * a title style and a token flag into an Intent. onCreate reads these, configures the view,
 * exposes the WereWolf JavaScript object and loads the page with headers from the global header
 * decorator. Page calls hop to the UI thread and start native work; results go back by loading
 * javascript: URLs that call page functions such as payCallBack, sendNativeCommend or
 * getProsCallBack. Registrations made in onCreate are undone once by release, which both finish
 * and onDestroy call.
 */
package cybemex.project.common.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.ShareTools;

import com.R;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.config.IsTouristDestroyEvent;
import cybemex.project.common.dialog.BoxAwardDialog;
import cybemex.project.common.dialog.UserDetailDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.FBRewardEvent;
import cybemex.project.common.event.ShareWeChatEvent;
import cybemex.project.common.event.WebToNativeHideEvent;
import cybemex.project.common.event.WebViewEvent;
import cybemex.project.common.model.AwardInfo;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.FortuneResult;
import cybemex.project.common.model.JSActionBackColor;
import cybemex.project.common.model.JSActionTitleActions;
import cybemex.project.common.model.firefox.FireFoxEvent;
import cybemex.project.common.pay.PayActivity;
import cybemex.project.common.pay.google.v2.BillingManager;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.reporter.ApplicationReporterResult;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.union.RNNativeEvent;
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
import cybemex.project.common.view.TitleView;
import cybemex.project.common.view.WereWolfWebView;
import cybemex.project.view.ShowYourselfView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Plays three listener roles at once: swipe refresh for the web view container, clicks for the
 * share buttons and the main container, and share SDK callbacks. This activity is passed as the
 * callback in shareImage, but the four share callbacks below do nothing.
 */
public class WebViewActivity extends SafeActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, UMShareListener {

    private static final String TAG = "WebViewActivity";

    /**
     * Request codes that openFile hands to startActivityForResult. onActivityResult uses them to
     * pick which pending callback gets the answer: 2 goes to mUploadMessage, 3 to
     * mFilePathCallbackOther, and INPUT_FILE_REQUEST_CODE (1) to mFilePathCallback.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;
    private final static int FILECHOOSER_RESULTCODE_OTHER = 3;
    /**
     * Single-Uri callback stored by the openFileChooser overloads. It is answered and then cleared
     * in the FILECHOOSER_RESULTCODE branch of onActivityResult.
     */
    private android.webkit.ValueCallback<Uri> mUploadMessage;
    /**
     * Callback stored by showFileChooser(ValueCallback<String[]>, String, boolean). It receives a
     * one-element array holding the plain file path of the picked or captured image, or null.
     */
    private android.webkit.ValueCallback<String[]> mFilePathCallbackOther;
    /**
     * Intent extra key for the title style. initTitleType compares it with the two transparent
     * values below; any other value, including a missing one, gives the normal TitleView.
     */
    public static final String TITLE_TYPE = "TITLE_TYPE";
    public static final String TITLE_TYPE_NORMAL = "TITLE_TYPE_NORMAL";
    public static final String TITLE_TYPE_TRANSPARENT = "TITLE_TYPE_TRANSPARENT";
    public static final String TITLE_TYPE_TRANSPARENT_WITHOUT_RIGHT = "TITLE_TYPE_TRANSPARENT_WITHOUT_RIGHT";

    /**
     * Intent extra key for a color string that initTitleColor passes to Color.parseColor, for
     * example "#C283FF". An empty value leaves the default colors, and an unparsable value is
     * caught and ignored.
     */
    public static final String TITLE_COLOR = "TITLE_COLOR";

    /**
     * Intent extra key for a boolean. onCreate reads it with a default of true and uses it to
     * choose between the header decorator's token and no-token variants.
     */
    public static final String LOAD_WITH_TOKEN = "LOAD_WITH_TOKEN";

    public static final String LOAD_PAGE_TYPE = "LOAD_PAGE_TYPE";

    public static final String LOAD_URL = "LOAD_URL";

    /**
     * onCreate looks for this substring in the URL. When it is present,
     * WebView.enableSlowWholeDocumentDraw is called before setContentView inflates the WebView,
     * because that static switch only takes effect if it is set before any WebView is created.
     */
    public static final String NEED_DRAW = "needDraw=true";

    /**
     * Opens the page with the transparent bar, showing both its back and refresh actions, and with
     * token headers.
     */
    public static void loadWithTransparentTitle(Context context, String url) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra(LOAD_URL, url);
        webIntent.putExtra(TITLE_TYPE, TITLE_TYPE_TRANSPARENT);
        webIntent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(webIntent);
    }

    /**
     * Same as the three-argument form, with the token headers turned on.
     */
    public static void loadWithTransparentTitleWithOutRight(Context context, String url) {
        loadWithTransparentTitleWithOutRight(context, url, true);
    }

    /**
     * Opens the page with the transparent bar; initTitleType hides that bar's refresh action for
     * this style.
     */
    public static void loadWithTransparentTitleWithOutRight(Context context, String url, boolean loadWithToken) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra(LOAD_URL, url);
        webIntent.putExtra(TITLE_TYPE, TITLE_TYPE_TRANSPARENT_WITHOUT_RIGHT);
        webIntent.putExtra(LOAD_WITH_TOKEN, loadWithToken);
        context.startActivity(webIntent);
    }

    /**
     * Leaves TITLE_TYPE unset, so the normal title bar shows, tinted with titleColor along with
     * the status bar.
     */
    public static void loadWithTitleColor(Context context, String url, String titleColor) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra(LOAD_URL, url);
        webIntent.putExtra(TITLE_COLOR, titleColor);
        webIntent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(webIntent);
    }

    /**
     * Builds the recharge URL from the default host, the current user token and
     * source=buydelaycard, then opens it through load, so the token is also sent in the headers. A
     * tracking event is reported after the activity is started.
     */
    public static void turnIntoRechargeForRoom(Context context) {
        String url = URLManager.GetDefaultURL() + "/recharge?access_token=" + GlobalUserState.getGlobalState().getToken() + "&source=buydelaycard";
        load(context, url);
        ApplicationReporter.trackEvent("5a1mqp");
    }

    /**
     * Sets no TITLE_TYPE, so the page gets the normal title bar, and turns the token headers on.
     */
    public static void load(Context context, String url) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra(LOAD_WITH_TOKEN, true);
        webIntent.putExtra(LOAD_URL, url);
        context.startActivity(webIntent);
    }

    /**
     * Lets the caller choose whether decorateWebViewHeader or decorateWebViewHeaderWithOutToken
     * fills the request headers.
     */
    public static void load(Context context, String url, boolean withToken) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra(LOAD_WITH_TOKEN, withToken);
        webIntent.putExtra(LOAD_URL, url);
        context.startActivity(webIntent);
    }

    public static void load(Context context, String url, String pageType) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra(LOAD_URL, url);
        webIntent.putExtra(LOAD_PAGE_TYPE, pageType);
        webIntent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(webIntent);
    }

    /**
     * Set when the WebView reports a load error. onPageFinished reads it to show the error title
     * instead of the page title. reload and hideErrorPage clear it.
     */
    private boolean mIsErrorPage;
    /**
     * Created at most once in onCreate and registered with UnifiedBridge there. release
     * unregisters it.
     */
    private UnifiedBridgeFilter mBridgeFilter;

    /**
     * Builds the recharge URL with the token in the query string, followed by any extra attributes
     * that TransportConfig supplies.
     */
    public static void loadStore(Context context) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra(LOAD_URL,
                URLManager.GetDefaultURL() + "/recharge?access_token=" + GlobalUserState.getGlobalState().getToken() + TransportConfig.getUrlAttrs1());
        webIntent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(webIntent);
    }

    public static void LoadFamilyGrade(Context context) {
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra(LOAD_URL, URLManager.GetDefaultURL() + "/family_grade");
        webIntent.putExtra(LOAD_WITH_TOKEN, true);
        context.startActivity(webIntent);
    }

    /**
     * Sets the error flag before looking up the overlay, so a later onPageFinished keeps the error
     * title.
     */
    protected void showErrorPage() {
        mIsErrorPage = true;
        initErrorPage();
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorPage() {
        mIsErrorPage = false;
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the error overlay only on first use and attaches its tap handler just once. A tap
     * reloads only when no load is running, so repeated taps during a load do not start new
     * reloads.
     */
    protected void initErrorPage() {
        if (mErrorView == null) {
            mErrorView = findViewById(R.id.webview_error);
            mErrorView.setOnClickListener((view) -> {
                if (!isLoading) {
                    reload();
                }
            });
        }
    }

    @Override
    protected void onActivityWindowInitFinish() {
    }

    /**
     * Request code for the Uri[] callback from onShowFileChooser. onActivityResult only answers it
     * while mFilePathCallback is non-null.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 1;

    private View mTransparentTitleView;
    private TextView mTransparentExit;
    private View mTransparentRefresh;


    /**
     * Swipe container around the WebView. setRefreshing drives its spinner, and release empties
     * it.
     */
    private SwipeRefreshLayout mRefreshView;
    /**
     * Overlay container. A tap on it closes the share bar, and dismissBottomView removes its
     * children.
     */
    private ViewGroup mMainContainer;

    private TitleView mTitleView;
    private View mTitleViewContainer;
    /**
     * Set true by reload and onPageStarted and false in onPageFinished. Every refresh tap checks
     * it first.
     */
    private boolean isLoading = false;
    /**
     * Mirrors the spinner state that setRefreshing last applied.
     */
    private boolean isRefreshing = false;

    private WereWolfWebView mWebView;
    private View mErrorView;
    /**
     * Makes release run once, even though both finish and onDestroy call it.
     */
    private boolean isRelease = false;
    /**
     * When true, goBack finishes the activity at once instead of stepping back through the WebView
     * history. The page sets it through finishWhenGoBack.
     */
    private boolean isForceBack = false;

    /**
     * Built by initAd for each FBRewardEvent with a non-zero amount. The old ad is destroyed
     * before it is replaced, and again in onDestroy.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Used only by sendBill to query in-app product details. All of its observer callbacks below
     * only log.
     */
    private BillingManager mBillManager;

    /**
     * Holds the reward dialog that showSuccessDialog or fortuneResult created most recently; each
     * new dialog replaces the reference.
     */
    private BoxAwardDialog mBoxAwardDialog;

    /**
     * Clears the error flag first, so that if the reload succeeds, onPageFinished shows the page
     * title and hides the overlay. isLoading is set before reloading so refresh taps are ignored
     * until the page finishes.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup finishes the activity rather than leaving a half-built
        // screen. This includes a missing LOAD_URL extra, because calling contains on a null url
        // throws.
        try {
            Intent intent = getIntent();
            String url = intent.getStringExtra(LOAD_URL);
            if (url.contains(NEED_DRAW)) {
                PLog.i(TAG, "need-draw enableSlowWholeDocumentDraw");
                WebView.enableSlowWholeDocumentDraw();
            }
            setContentView(R.layout.activity_web);
            // Registers the @Subscribe methods below (share, hide-right, ad and tourist events).
            // onDestroy unregisters them.
            EventBus.getDefault().register(this);
            // Shared by the share buttons and the file chooser for their storage and camera
            // permission requests.
            mRxPermissions = new RxPermissions(this);
            Utils.setWindowStatusBarColor(this, R.color.color_C283FF);
            mWebView = (WereWolfWebView) findViewById(R.id.webview);
            mTitleView = (TitleView) findViewById(R.id.titleView);
            // The color updates from initTitleColor and updateTitleColor paint this inner
            // container, not the whole TitleView.
            mTitleViewContainer = mTitleView.findViewById(R.id.title_view_container);
            mTransparentTitleView = findViewById(R.id.transparent_titleview);
            mTransparentExit = (TextView) findViewById(R.id.transparent_title_view_action_back);
            mTransparentRefresh = findViewById(R.id.transparent_title_view_action_right);
            // Decorates the transparent back text; its color can later be changed by
            // initBackColorAction.
            AppDecorateKt.decorateBackLeft(mTransparentExit);
            mTransparentExit.setOnClickListener((view) -> goBack());
            mTransparentRefresh.setOnClickListener((view) -> {
                if (!isLoading) {
                    reload();
                }
            });
            mTransparentRefresh = findViewById(R.id.transparent_title_view_action_right);
            mRefreshView = (SwipeRefreshLayout) findViewById(R.id.webview_refresh);
            mRefreshView.setOnRefreshListener(this);
            // Pull-to-refresh starts disabled, so reloads come from the title actions, the error
            // overlay or page navigation.
            mRefreshView.setEnabled(false);
            // Refresh action on the normal title bar. Like the transparent one, it does nothing
            // while a load is running.
            mTitleView.initRight(R.drawable.ic_action_name, (view) -> {
                if (!isLoading) {
                    reload();
                }
            });
            // Must run after both title views and mTransparentRefresh are looked up, since it
            // toggles their visibility.
            initTitleType();
            // Runs after mTitleViewContainer is found, because the color is applied to that view.
            initTitleColor();
            mTitleView.setActionBack(view -> goBack());
            // Drawing cache enabled here; releaseShareBitmap destroys it again.
            mWebView.setDrawingCacheEnabled(true);

            WebSettings settings = mWebView.getSettings();
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Compatibility mode lets a secure page load some insecure subresources instead of
            // blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // JavaScript is required for the WereWolf interface and the javascript: callbacks; DOM
            // storage lets the page use localStorage.
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(false);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);

            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(true);
            // The app cache is kept under the app's own cache directory.
            settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

            // Pins text zoom at 100 percent, so page text is not scaled with the system font
            // setting.
            settings.setTextZoom(100);

            // The custom client tracks the loading and error state and decides how links are
            // loaded.
            mWebView.setWebViewClient(new CustomClient());
            mWebView.setWebChromeClient(mWebChromeClient);
            judgeShouldForceBack(url);
            ViewTools.webViewDebug(mWebView);
            // The observer only logs. Product details come from queryProductDetailsAsync in
            // sendBill, and purchases go through PayActivity.
            mBillManager = new BillingManager(this, new BillingManager.BillingManagerObserver() {
                @Override
                public void onSetupFinished() {
                    PLog.e(TAG, "onSetupFinished: ");
                }

                @Override
                public void onSetupError(int errorCode) {
                    PLog.e(TAG, "onSetupError: " + errorCode);
                }

                @Override
                public void onPurchasesQuery(List<Purchase> purchaseList) {
                    PLog.e(TAG, "onPurchasesQuery: ");
                }

                @Override
                public void onPurchasesQueryError(int errorCode) {
                    PLog.e(TAG, "onPurchasesQueryError: " + errorCode);
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchaseList) {
                    PLog.e(TAG, "onPurchasesUpdated: ");
                }

                @Override
                public void onPurchaseFlowError(int errorCode) {
                    PLog.e(TAG, "onPurchaseFlowError: " + errorCode);
                }

                @Override
                public void onPurchasesUpdatedError(int errorCode) {
                    PLog.e(TAG, "onPurchasesUpdatedError: " + errorCode);
                }

                @Override
                public void onConsumeSuccess(String purchaseToken) {
                    PLog.e(TAG, "onConsumeSuccess: ");
                }

                @Override
                public void onConsumeError(int errorCode) {
                    PLog.e(TAG, "onConsumeError: " + errorCode);
                }
            });
            // Methods below are callable from page script as WereWolf.name(...). They run on a
            // WebView background thread, so most post their work through runOnUiThreadSafely
            // before touching views or starting activities. reportEvent, setAd and getPros run
            // directly on that thread.
            mWebView.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public void reportEvent(String reportId) {
                    ReportEventUtils.reportType(reportId);
                }

                // Same coloring as initTitleColor, but driven by the page. An unparsable color
                // string is caught inside the UI runnable, so a bad value from the page only logs.
                @JavascriptInterface
                public void updateTitleColor(String color) {
                    runOnUiThreadSafely(() -> {
                        try {
                            mTitleViewContainer.setBackgroundColor(Color.parseColor(color));
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.parseColor(color));
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

                // After this call, the next back press or back tap finishes the activity instead
                // of going back in the WebView history.
                @JavascriptInterface
                public void finishWhenGoBack() {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "finishWhenGoBack: ");
                        isForceBack = true;
                    });
                }

                // Uses the SkuDetails cached by the last successful sendBill query. If the product
                // was never queried, PayActivity gets empty strings for currency, price and
                // description.
                @JavascriptInterface
                public void buy(String productId) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "buy: " + productId);
                        SkuDetails skuDetails = KtUtils.INSTANCE.findSkuDetails(productId);
                        PayActivity.preparePay(WebViewActivity.this,
                                productId,
                                (skuDetails == null ? "" : skuDetails.getPriceCurrencyCode()),
                                (skuDetails == null ? "" : skuDetails.getPrice()),
                                (skuDetails == null ? "" : skuDetails.getDescription()));
                    });
                }

                // Hands the navigation data to the React side and then closes this page. Empty or
                // null data is ignored and the page stays open.
                @JavascriptInterface
                public void appGoto(String data) {
                    runOnUiThreadSafely(() -> {
                        if (!TextUtils.isEmpty(data)) {
                            AppGotoManager.Companion.sendAppGotoToReact(data);
                            WebViewActivity.this.finish();
                        }
                    });
                }

                // Same lookup as buy, but also passes the page's data string to PayActivity right
                // after the product id.
                @JavascriptInterface
                public void purchase(String productId, String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "purchase productId=" + productId + " type= " + data);
                        SkuDetails skuDetails = KtUtils.INSTANCE.findSkuDetails(productId);
                        PayActivity.preparePay(WebViewActivity.this,
                                productId,
                                data,
                                (skuDetails == null ? "" : skuDetails.getPriceCurrencyCode()),
                                (skuDetails == null ? "" : skuDetails.getPrice()),
                                (skuDetails == null ? "" : skuDetails.getDescription()));
                    });
                }

                @JavascriptInterface
                public void setAd(boolean flag) {
                }

                // Combines the page's room arguments with identity fields from the global user
                // state into an EnterRoomPayload. A null or empty from becomes an empty string.
                @JavascriptInterface
                public void enterRoomWithFrom(String roomId, String gameType, String password, String from) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + gameType + " roomPassword=" + password + ",from=" + from);
                        EnterRoomPayload payload = new EnterRoomPayload();
                        payload.from = TextUtils.isEmpty(from) ? "" : from;
                        payload.password = password;
                        payload.gameType = gameType;
                        payload.roomId = roomId;
                        payload.userName = GlobalUserState.getGlobalState().getUserName();
                        payload.userId = GlobalUserState.getGlobalState().getUserId();
                        payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        payload.exp = GlobalUserState.getGlobalState().getUserExp();
                        payload.token = GlobalUserState.getGlobalState().getToken();
                        RoomLaunchActivity.LaunchForRoom(WebViewActivity.this,
                                "TYPE_EVENT_ROOM_FROM_CHAT",
                                payload);
                    });
                }

                // Same as enterRoomWithFrom, except that from is fixed to "export".
                @JavascriptInterface
                public void enterRoom(String roomId, String gameType, String password) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + gameType + " roomPassword=" + password);
                        EnterRoomPayload payload = new EnterRoomPayload();
                        payload.from = "export";
                        payload.password = password;
                        payload.gameType = gameType;
                        payload.roomId = roomId;
                        payload.userName = GlobalUserState.getGlobalState().getUserName();
                        payload.userId = GlobalUserState.getGlobalState().getUserId();
                        payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        payload.exp = GlobalUserState.getGlobalState().getUserExp();
                        payload.token = GlobalUserState.getGlobalState().getToken();
                        RoomLaunchActivity.LaunchForRoom(WebViewActivity.this,
                                "TYPE_EVENT_ROOM_FROM_CHAT",
                                payload);
                    });
                }

                // Expects data to be a JSON array of AwardInfo objects. The dialog is only shown
                // while the activity is not finishing, because showing a window for a finishing
                // activity can fail.
                @JavascriptInterface
                public void showSuccessDialog(String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "data:" + data);
                        List<AwardInfo> awards = JSONObject.parseArray(data, AwardInfo.class);
                        mBoxAwardDialog = new BoxAwardDialog(WebViewActivity.this,
                                false, (ArrayList<AwardInfo>) awards);
                        if (!isFinishing()) {
                            mBoxAwardDialog.showBoxAwardDialog();
                        }
                    });
                }

                // Parses data with Gson into one FortuneResult and shows the reward dialog for it.
                @JavascriptInterface
                public void fortuneResult(String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "fortuneResult:" + data);
                        FortuneResult result = GsonHelper.getGson().fromJson(data, FortuneResult.class);
                        mBoxAwardDialog = new BoxAwardDialog(WebViewActivity.this, false, result);
                        mBoxAwardDialog.showBoxAwardDialog();
                    });
                }

                // Opens the profile screen only for a non-empty user id.
                @JavascriptInterface
                public void showUserInfo(String userId) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "userId" + userId);
                        if (!TextUtils.isEmpty(userId)) {
                            PersonalInfoActivity.Launch(WebViewActivity.this, userId, true);
                        }
                    });
                }

                // Forwards the raw string to the React side unchanged.
                @JavascriptInterface
                public void sendJSCommendToRN(String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "sendJSCommendToRN json=" + data);
                        UnifiedBridge.Api().SendCommendIntoRNDirectly(data);
                    });
                }

                // Dispatches on substrings of the raw text rather than parsed fields, so the
                // checks run in order and the first match wins. For example, a command containing
                // both ACTION_CLOSE_VIEW and INIT_RIGHT_COMPONENT closes the view. The branches
                // that return are handled only here. All others, including unmatched commands,
                // also reach UnifiedBridge.EmitReceive.
                @JavascriptInterface
                public void sendJSCommend(String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.e(TAG, "sendJSCommend json =" + data);
                        if (data.contains("openShareModal")) {
                            // Publishes the WebView through TransportHelper under the key web_view
                            // before the command is forwarded, so later code can fetch it by that
                            // key.
                            TransportHelper.putTransportable("web_view", mWebView);
                        } else if (data.contains("ACTION_CLOSE_VIEW")) {
                            finish();
                        } else if (data.contains("INIT_RIGHT_COMPONENT")) {
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                                // Takes the params member as text. If it is missing, opt returns
                                // null and toString throws; the catch then leaves the title
                                // actions unchanged.
                                String target = jsonObject.opt("params").toString();
                                initTitleAction(target);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        } else if (data.contains("ACTION_CHANGE_BACK_BUTTON_COLOR")) {
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                                String target = jsonObject.opt("params").toString();
                                // Colors only the transparent bar's back text; the normal
                                // TitleView is not affected.
                                initBackColorAction(target);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //有需求跳转FireFox小游戏,关闭WebView并跳转FireFox游戏页面
                        } else if (data.contains("ACTION_GO_ROCKET_MATCH")) {
                            // Posts the start event before finishing, so subscribers elsewhere can
                            // open the game while this page closes.
                            EventBus.getDefault().post(new FireFoxEvent.RankStartEvent());
                            finish();
                            return;
                        } else if (data.contains("ACTION_GO_ROCKET_LOBBY")) {
                            // Asks the React side to show the native page hig_rocket_home as an h5
                            // child, then closes this page without forwarding the command.
                            UnifiedBridgeModel.RNShowNativePage model = new UnifiedBridgeModel.RNShowNativePage();
                            model.pageName = "hig_rocket_home";
                            model.child_type = "h5";
                            //直接打开火箭小游戏首页
                            EventBus.getDefault().post(new RNNativeEvent.RNShowPageEvent(model));
                            finish();
                            return;
                        }
                        UnifiedBridge.EmitReceive(data);
                    });
                }

                // value is a JSON array of product id strings, for example ["gem_1","gem_2"]. The
                // prices come back asynchronously through getProsCallBack.
                @JavascriptInterface
                public void getPros(String value) {
                    PLog.e(TAG, "getPros: " + value);
                    sendBill(value);
                }
            }, "WereWolf");

            HashMap<String, String> header = new HashMap<>();
            //添加flag用来标识加载的网页是否需要携带token
            boolean flag = intent.getBooleanExtra(LOAD_WITH_TOKEN, true);
            // Without a decorator, the header map stays empty and the URL is loaded as given.
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                if (flag) {
                    GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(header);
                } else {
                    GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeaderWithOutToken(header);
                }
            }
            PLog.i(TAG, "loadUrl = " + url + "\n" + header);
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                mWebView.loadUrl(GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(url), header);
            } else {
                mWebView.loadUrl(url, header);
            }
            // Created once and registered with the bridge. release removes it with
            // UnRegisterFilter.
            if (mBridgeFilter == null) {
                mBridgeFilter = new UnifiedBridgeFilterImpl(this);
            }
            UnifiedBridge.RegisterFilter(mBridgeFilter);
            // These hooks are registered only after loadUrl is called; initBottomView must run
            // before any share button or dismiss can use mBottomContainer.
            initListener();
            initHandler();
            initMainView();
            initBottomView();
            initShowYourSelf();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Replaces the normal title bar's right-side actions with those the page describes. Parse
     * failures are logged and leave the current actions in place.
     */
    private void initTitleAction(String json) {
        try {
            JSActionTitleActions swapAction = GsonTurnToolKit.turn(json, JSActionTitleActions.class);
            mTitleView.setActions(swapAction.rightComponents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON with a color field, for example {"color":"#ffffff"}. An invalid or missing
     * color is caught, and the back text keeps its current color.
     */
    private void initBackColorAction(String json) {
        try {
            JSActionBackColor actionBackColor = GsonTurnToolKit.turn(json, JSActionBackColor.class);
            mTransparentExit.setTextColor(Color.parseColor(actionBackColor.color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The RewardData carries the user id and the currency joined directly to the amount; for
     * example, currency "coin" and amount 50 give "coin50". Each SDK event is passed to the page
     * as a JavaScript call: loaded becomes ready, error becomes failed, and the other events map
     * to the matching FB_ method. Impressions are only logged.
     */
    private void initAd(String currency, int amount) {
        rewardedVideoAd = new RewardedVideoAd(WebViewActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
        rewardedVideoAd.buildLoadAdConfig().withRewardData(new RewardData(
                GlobalUserState.getGlobalState().getUserId(),
                currency + amount)).withAdListener(new S2SRewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                PLog.i(TAG + "Ads", "onRewardedVideoCompleted: ");
                FB_rewardedVideoWatchFinished();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                PLog.i(TAG + "Ads", "onError: " + adError.getErrorCode() + "," + adError.getErrorMessage());
                FB_rewardedVideoStateChanged("failed");

            }

            @Override
            public void onAdLoaded(Ad ad) {
                PLog.i(TAG + "Ads", "onAdLoaded: ");
                FB_rewardedVideoStateChanged("ready");
            }

            @Override
            public void onAdClicked(Ad ad) {
                PLog.i(TAG + "Ads", "onAdClicked: ");
                FB_rewardedVideoUserClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                PLog.i(TAG + "Ads", "onLoggingImpression: ");
            }

            @Override
            public void onRewardedVideoClosed() {
                PLog.i(TAG + "Ads", "onRewardedVideoClosed: ");
                FB_rewardedVideoDidClose();
            }

            @Override
            public void onRewardServerFailed() {
                PLog.i(TAG + "Ads", "onRewardServerFailed: ");
                FB_rewardedVideoAdServerRewardDidFail();
            }

            @Override
            public void onRewardServerSuccess() {
                PLog.i(TAG + "Ads", "onRewardServerSuccess: ");
                FB_rewardedVideoAdServerRewardDidSucceed();
            }
        });
        // Loading is asynchronous. The page learns of the outcome through
        // FB_rewardedVideoStateChanged, and showing happens later in onFBEventShow.
        rewardedVideoAd.loadAd();
    }

    /**
     * A tap on the main container is routed to onClick, which closes the share bar.
     */
    private void initMainView() {
        mMainContainer = (ViewGroup) findViewById(R.id.main_container);
        mMainContainer.setOnClickListener(this);
    }

    /**
     * The two transparent styles return early with the transparent bar showing. Any other value, a
     * null value or an exception falls through to the normal title bar.
     */
    private void initTitleType() {
        try {
            Intent intent = getIntent();
            String type = intent.getStringExtra(TITLE_TYPE);
            if (TextUtils.equals(type, TITLE_TYPE_TRANSPARENT)) {
                mTitleView.setVisibility(View.GONE);
                mTransparentTitleView.setVisibility(View.VISIBLE);
                return;
            } else if (TextUtils.equals(type, TITLE_TYPE_TRANSPARENT_WITHOUT_RIGHT)) {
                mTitleView.setVisibility(View.GONE);
                mTransparentTitleView.setVisibility(View.VISIBLE);
                mTransparentRefresh.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTitleView.setVisibility(View.VISIBLE);
        mTransparentTitleView.setVisibility(View.GONE);
    }

    /**
     * Tints both the inner title container and the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * is added because setStatusBarColor has no visible effect without it.
     */
    private void initTitleColor() {
        String titleColor = getIntent().getStringExtra(TITLE_COLOR);
        try {
            if (!TextUtils.isEmpty(titleColor)) {
                mTitleViewContainer.setBackgroundColor(Color.parseColor(titleColor));
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(titleColor));
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Set when a SHOW_YOURSELF message arrives; the view's own close callback sets it back to
     * null.
     */
    private ShowYourselfView mShowYourselfView = null;

    /**
     * Each share button first records the chosen platform in ShareMedia and then checks that the
     * target app is installed, showing a toast if it is not. The id_qq and id_line buttons also
     * request WRITE_EXTERNAL_STORAGE before sharing and show a toast if it is denied.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_wechat) {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN);
            if (ShareTools.existsApp(WebViewActivity.this, "share_through_weixin")) {
                shareImage(SHARE_MEDIA.WEIXIN);
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }

        } else if (v.getId() == R.id.id_wechat_group) {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE);
            if (ShareTools.existsApp(WebViewActivity.this, "share_through_weixin")) {
                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (v.getId() == R.id.id_qq) {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ);
            if (ShareTools.existsApp(WebViewActivity.this, "share_through_qq")) {
                if (mRxPermissions != null) {
                    mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                if (granted) {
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
            if (ShareTools.existsApp(WebViewActivity.this, "share_through_line")) {
                if (mRxPermissions != null) {
                    mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                if (granted) {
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
            if (ShareTools.existsApp(WebViewActivity.this, "share_through_facebook")) {
                shareImage(SHARE_MEDIA.FACEBOOK);
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error));
            }
        } else if (v.getId() == R.id.main_container) {
            dismissBottomView();
        }
    }

    /**
     * Does nothing unless a share bitmap is held. Otherwise it marks the share type as "share" and
     * sends the bitmap as an image, with this activity as the result callback.
     */
    private void shareImage(SHARE_MEDIA shareMedia) {
        if (mRankShareBitmap != null) {
            ShareMedia.getShareMedia().setType("share");
            UMImage image = new UMImage(this, mRankShareBitmap);
            new ShareAction(this)
                    .setPlatform(shareMedia)
                    .withMedia(image)
                    .setCallback(this)
                    .share();
        }
    }

    /**
     * Created in onCreate; the share buttons and onShowFileChooser request permissions through it.
     */
    private RxPermissions mRxPermissions;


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
     * Drops the bitmap reference and clears the WebView drawing cache. WebView failures here are
     * caught and only logged.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share bar root; its visibility tells whether the bar is showing.
     */
    private View mBottomContainer;
    private View mShareWeChat;
    private View mShareGroup;
    private View mShareQQ;
    private View mShareLine;
    private View mShareFaceBook;

    private void showBottomView() {
        mBottomContainer.setVisibility(View.VISIBLE);
    }

    private boolean bottomViewIsShowing() {
        return mBottomContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Closing the share bar also empties and hides the main container, tells the page
     * SHOW_YOURSELF_DONE through the bridge and frees the share bitmap.
     */
    private void dismissBottomView() {
        mBottomContainer.setVisibility(View.GONE);
        mMainContainer.removeAllViews();
        mMainContainer.setVisibility(View.GONE);
        UnifiedBridge.Api().SendCommendIntoJS("SHOW_YOURSELF_DONE");
        releaseShareBitmap();
    }

    /**
     * Image sent by shareImage. releaseShareBitmap drops it when the share bar closes or the
     * activity is released.
     */
    private Bitmap mRankShareBitmap;

    /**
     * All five share buttons use this activity as their click listener, so onClick tells them
     * apart by view id.
     */
    private void initBottomView() {
        mBottomContainer = findViewById(R.id.bottom_container);
        mShareWeChat = findViewById(R.id.id_wechat);
        mShareWeChat.setOnClickListener(WebViewActivity.this);
        mShareGroup = findViewById(R.id.id_wechat_group);
        mShareGroup.setOnClickListener(WebViewActivity.this);
        mShareQQ = findViewById(R.id.id_qq);
        mShareQQ.setOnClickListener(WebViewActivity.this);
        mShareLine = findViewById(R.id.id_line);
        mShareLine.setOnClickListener(WebViewActivity.this);
        mShareFaceBook = findViewById(R.id.id_facebook);
        mShareFaceBook.setOnClickListener(WebViewActivity.this);
    }

    /**
     * Both handlers are registered with this activity as owner, so UnRegisterHandler(this) in
     * release removes them together. The first reads user_id from the message params and opens a
     * detail dialog. The second parses the params into ApplicationReporterResult and reports its
     * adjustCode.
     */
    private void initHandler() {
        UnifiedBridge.RegisterHandler(this, "game_record_user_info", (data) -> {
            PLog.i(TAG, "initHandler: " + data);
            UserDetailDialog detailDialog = new UserDetailDialog(this, false, data.getModel().params.optString("user_id"), -1, false);
            detailDialog.show();
        }, false);
        UnifiedBridge.RegisterHandler(this, "reportAdjuestEvent", (data) -> {
            PLog.i(TAG, "initHandler: " + data);
            ApplicationReporterResult result = GsonHelper.getGson().fromJson(data.getModel().params.toString(), ApplicationReporterResult.class);
            ApplicationReporter.trackEvent(result.adjustCode);
        }, false);
    }

    /**
     * The pay-result and JS-command events are moved to the UI thread, because WebView.loadUrl
     * must be called there. release undoes both registrations with RxToolKit.UnRegister.
     */
    private void initListener() {
        RxToolKit.Build(this, WebViewEvent.WebViewPayResultEvent.class).action(event -> {
            runOnUiThreadSafely(() -> loadPayResult(event.getCode(), event.getMessage()));
        }).register();
        RxToolKit.Build(this, UnifiedBridgeJSEvent.class).action(event -> {
            runOnUiThreadSafely(() -> sendNativeCommend(event.getCommend()));
        }).register();
    }

    /**
     * The code and the escaped message become quoted arguments. For example, code 0 and message
     * it's ok give javascript: payCallBack('0','it\'s ok').
     */
    private void loadPayResult(int code, String message) {
        if (mWebView != null) {
            String script = "javascript: payCallBack('" + code + "','" + escapeJsString(message) + "')";
            mWebView.loadUrl(script);
        }
    }

    /**
     * Runs the page's global sendNativeCommend with the escaped command as one string argument; it
     * does nothing once the WebView is gone.
     */
    private void sendNativeCommend(String commend) {
        if (!(mWebView == null)) {
            PLog.e(TAG, "sendNativeCommend: " + commend);
            mWebView.loadUrl("javascript:sendNativeCommend('" + escapeJsString(commend) + "')");
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // A null value is returned as is; when it is concatenated into a script it becomes the
        // text null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and newlines are not
        // doubled again. For example, a'b\c becomes a\'b\\c. Doing the quotes first would give
        // a\\'b\\c, which ends the literal early.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Keeps the field and the visible spinner in step.
     */
    private void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
        mRefreshView.setRefreshing(isRefreshing);
    }

    /**
     * Keeps isLoading and the error overlay in step with the page, and decides how links are
     * loaded.
     */
    private class CustomClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PLog.debug(TAG, "onPageStarted: ");
            isLoading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PLog.debug(TAG, "onPageFinished: ");
            runOnUiThreadSafely(() -> {
                isLoading = false;
                if (mIsErrorPage) {
                    setTitle(MessageUtils.getString(R.string.webview_error_title));
                } else {
                    setTitle(view.getTitle());
                    hideErrorPage();
                }
                setRefreshing(false);
            });
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            PLog.debug(TAG, "shouldOverrideUrlLoading: ");
            Uri uri = Uri.parse(url);
            if (!needInterceptUrl(uri)) {
                runOnUiThreadSafely(() -> {
                    PLog.debug(TAG, "shouldOverrideUrlLoading: " + url);
                    if (mWebView != null) {
                        mWebView.loadUrl(url);
                    }
                });
                return true;
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            PLog.debug(TAG, "shouldInterceptRequest: WebView view, WebResourceRequest request");
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            PLog.debug(TAG, "shouldInterceptRequest: WebView view, String url[" + Thread.currentThread() + "]:" + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PLog.e(TAG, "onReceivedError: " + errorCode);
            runOnUiThreadSafely(() -> {
                mIsErrorPage = true;
                if (mIsErrorPage) {
                    showErrorPage();
                } else {
                    hideErrorPage();
                }
            });
        }
    }

    /**
     * Drives the progress bar, the file choosers and title updates, and logs JavaScript dialogs
     * without changing how they behave.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mWebView == null) {
                return;
            }
            if (mWebView.progressbar == null) {
                return;
            }
            if (newProgress >= 100) {
                mWebView.progressbar.setVisibility(View.GONE);
            } else {
                if (mWebView.progressbar.getVisibility() == View.GONE)
                    mWebView.progressbar.setVisibility(View.VISIBLE);
                mWebView.progressbar.setProgress(newProgress);
            }
        }

        // Returns true at once, because the answer arrives later. Storage permission is requested
        // first, then camera permission. If either is denied, a toast is shown and the callback is
        // completed with null, since the WebView expects every chooser request to get an answer
        // before it opens another.
        @Override
        public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(granted -> {
                        if (granted) {
                            mRxPermissions.request(Manifest.permission.CAMERA)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(value -> {
                                        if (value) {
                                            // Double check that we don't have any existing callbacks
                                            try {
                                                // Only one Uri[] callback can be pending, so an
                                                // earlier unanswered one is completed with null
                                                // before it is replaced.
                                                if (mFilePathCallback != null) {
                                                    mFilePathCallback.onReceiveValue(null);
                                                }
                                                mFilePathCallback = filePathCallback;
                                                openFile(INPUT_FILE_REQUEST_CODE);
                                            } catch (Exception e) {
                                                PLog.e(TAG, "onShowFileChooser error: " + e.getMessage());
                                                // The field is cleared only if it still holds this
                                                // request's callback; the callback is then answered
                                                // with null so the page is not left waiting.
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
            return true;
        }

        // These overloads have no @Override because WebChromeClient's public API does not declare
        // them. All three keep the single-Uri callback and open the same chooser with request code
        // 2, without asking for permissions.
        public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg) {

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

        // Keeps a String[] callback and opens the chooser with request code 3; onActivityResult
        // answers it with a file path instead of a Uri.
        public void showFileChooser(ValueCallback<String[]> filePathCallback,
                                    String fileType, boolean capture) {
            PLog.e(TAG, "showFileChooser + [ filePathCallback = " + filePathCallback + "]");
            mFilePathCallbackOther = filePathCallback;
            openFile(FILECHOOSER_RESULTCODE_OTHER);
        }

        public void showFileChooser(ValueCallback<String[]> filePathCallback,
                                    FileChooserParams fileChooserParams) {
            PLog.e(TAG, "showFileChooser + [ showFileChooser = " + filePathCallback + "]");
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mWebView == null) {
                return;
            }
            setTitle(mWebView.getTitle());
        }

        // Builds a chooser whose main intent picks any image through GET_CONTENT. The camera is
        // added as an extra option only if an app can handle image capture and the target file was
        // created. The camera writes through a FileProvider Uri whose authority is the package
        // name plus ".provider". Without the camera option, the extra-intents array is empty and
        // only the gallery is offered.
        private void openFile(int requestCode) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (Exception ex) {
                    // Error occurred while creating the File
                    PLog.e("WebViewSetting", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Replaces the plain path that createImageFile stored with a file:-prefixed
                    // form, which the result handlers later parse as a Uri.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(WebViewActivity.this, getPackageName() + ".provider", photoFile));
                    System.out.println(mCameraPhotoPath);
                } else {
                    // Setting the intent to null drops the camera option when the file could not
                    // be created, so the camera never writes to an unknown place.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
                System.out.println(takePictureIntent);
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // The request code chosen by the caller decides which callback onActivityResult
            // answers.
            startActivityForResult(chooserIntent, requestCode);
        }

        // All three JavaScript dialog hooks log the message and keep the default WebView behavior.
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
     * Set by createImageFile and openFile. onActivityResult falls back to it when the result
     * carries no data, which is how a camera capture shows up.
     */
    private String mCameraPhotoPath;
    /**
     * Pending Uri[] callback from onShowFileChooser. It is answered and cleared in
     * onActivityResult or in the failure paths of onShowFileChooser.
     */
    private ValueCallback<Uri[]> mFilePathCallback;


    /**
     * Returns true for a null Uri, a missing scheme or the jsbridge scheme. For example, a
     * relative link such as page.html has no scheme and is intercepted.
     */
    private boolean needInterceptUrl(Uri uri) {
        if (uri == null) {
            return true;
        }
        if (uri.getScheme() == null) {
            return true;
        }
        if (uri.getScheme().equals("jsbridge")) {
            return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases right after super.finish, so the WebView and bridge hooks are torn down without
     * waiting for onDestroy. The isRelease flag then turns the second call from onDestroy into a
     * no-op.
     */
    @Override
    public void finish() {
        super.finish();
        release();
    }

    /**
     * Destroys the rewarded ad and unregisters from EventBus. release is called last and skips its
     * work if finish already ran it.
     */
    @Override
    protected void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        release();
    }

    /**
     * Bridge handlers and the filter are removed first, so no bridge message is delivered while
     * the WebView is being destroyed. The WebView is then paused and destroyed, and the room
     * engine is told the user left the web page. Exceptions are only logged, and isRelease is set
     * afterwards even if something failed.
     */
    protected void release() {
        if (!isRelease) {
            UnifiedBridge.UnRegisterHandler(this);
            UnifiedBridge.UnRegisterFilter(mBridgeFilter);
            releaseShareBitmap();
            try {
                mRefreshView.removeAllViews();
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRelease = true;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * A forced back or a missing WebView finishes at once; otherwise the WebView steps back
     * through its history until there is none, and then the activity finishes.
     */
    private void goBack() {
        if (isForceBack) {
            finish();
        } else if (mWebView == null) {
            finish();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Called by the swipe gesture. It shows the spinner and reloads; onPageFinished hides the
     * spinner again.
     */
    @Override
    public void onRefresh() {
        setRefreshing(true);
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Skips empty titles and any title containing a dot. For example, "Shop" is shown, while
     * "m.site.com" and "v1.2 Notes" are both ignored and the previous title stays.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (title.contains(".")) {
            return;
        }
        mTitleView.setTitle(title);
    }

    // Creates tmp.png in external storage for the camera photo
    private File createImageFile() {
        // Uses a fixed file name, so each capture overwrites the previous one. The path is stored
        // as a plain absolute path; openFile later prefixes it with file:. If the file cannot be
        // created, the failure is only logged and the File is still returned.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmp.png");
        mCameraPhotoPath = file.getAbsolutePath();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Passes every result to the share SDK first, then answers whichever chooser callback matches
     * the request code. Any Throwable is caught and logged, so a bad result cannot crash the
     * activity, although the pending callback may then stay unanswered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PLog.d(TAG, "onActivityResult");
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;

                // The result is null when the user cancelled or no intent came back.
                Uri result = (intent == null || resultCode != RESULT_OK) ? null
                        : intent.getData();
                if (result != null) {
                    // Tries to turn a content Uri into a file path. If no path is found, the
                    // original Uri is passed to the page unchanged.
                    String path = ImageFilePath.getPath(this, result);
                    if (!TextUtils.isEmpty(path)) {
                        result = Uri.parse("file:///" + path);
                        PLog.e("image_photo_path", result.getPath());
                    }
                } else if (resultCode == RESULT_OK) {
                    if (mCameraPhotoPath != null) {
                        result = Uri.parse(mCameraPhotoPath.replace("file:", "file:///"));
                        PLog.e("camera_photo_path", result.getPath());
                    }
                }

                // The callback is always answered, even with null, and then cleared, so the page
                // can open another chooser.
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
                Uri result = (intent == null || resultCode != RESULT_OK) ? null
                        : intent.getData();
                if (result != null) {
                    String path = ImageFilePath.getPath(this, result);
                    if (!TextUtils.isEmpty(path)) {
                        result = Uri.parse("file:///" + path);
                        PLog.e("image_photo_path", result.getPath());
                    }
                } else if (resultCode == RESULT_OK) {
                    if (mCameraPhotoPath != null) {
                        result = Uri.parse(mCameraPhotoPath.replace("file:", "file:///"));
                        PLog.e("camera_photo_path", result.getPath());
                    }
                }
                // The page gets the Uri's path, not the Uri itself, for example a one-element
                // array with the file path, or null if nothing was picked.
                String[] paths = null;
                if (result != null) {
                    String path = result.getPath();
                    if (path != null) {
                        paths = new String[]{path};
                    }
                }
                mFilePathCallbackOther.onReceiveValue(paths);
                mFilePathCallbackOther = null;
                ReportEventUtils.reportUpLoadChangeFace("dress");
            } else {
                // Request codes not handled here, or whose callback is already gone, fall through
                // to the superclass.
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } catch (Throwable e) {
            PLog.e(TAG, "onActivityResult error: " + e.getMessage());
        }
    }

    /**
     * Tells the page to start its own share by sending {"action":"ACTION_SHARE_H5"} through
     * sendNativeCommend. The JSONException catch is required by the API even though the key is
     * constant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareWeChatEvent event) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("action", "ACTION_SHARE_H5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendNativeCommend(object.toString());
    }

    /**
     * Hides the normal title bar's right-side action; it has no effect if the title view is not
     * set up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebToNativeHideEvent event) {
        if (mTitleView != null) {
            mTitleView.hideRight();
        }
    }


    private void judgeShouldForceBack(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("change_face")) {
            isForceBack = false;
        } else {
            isForceBack = false;
        }
    }

    /**
     * Both handlers receive every FBRewardEvent. A non-zero amount throws away any current ad and
     * loads a new one for that currency and amount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFBEventReady(FBRewardEvent event) {
        if (event.amount != 0) {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
            initAd(event.currency, event.amount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFBEventShow(FBRewardEvent event) {
        // A show request reports failed to the page when there is no ad, when it has not finished
        // loading, or when the SDK marks it invalidated. Otherwise the ad is shown.
        if (event.show) {
            if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()) {
                FB_rewardedVideoStateChanged("failed");
            } else {
                if (rewardedVideoAd.isAdInvalidated()) {
                    FB_rewardedVideoStateChanged("failed");
                    return;
                }
                rewardedVideoAd.show();
            }
        }
    }

    /**
     * Each FB_ helper calls the page function of the same name and does nothing once the WebView
     * is gone. The state is inserted unescaped, and the only callers pass ready or failed.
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
     * Parses the product ids and queries their in-app details. If parsing fails partway, the ids
     * read so far are still queried. Only an OK response with a non-empty list reaches the page;
     * other responses and empty lists send nothing back.
     */
    private void sendBill(String value) {
        List<String> productCode = new ArrayList<>();
        try {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonElements = jsonParser.parse(value).getAsJsonArray();
            for (JsonElement jsonElement : jsonElements) {
                productCode.add(jsonElement.getAsString());
                PLog.debug(TAG, "sendBill: " + jsonElement.getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            PLog.debug(TAG, "error when sendBill:" + e.getMessage());
        }
        mBillManager.queryProductDetailsAsync(BillingClient.SkuType.INAPP, productCode, new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(
                            BillingResult billingResult,
                            List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // Caches the details before filtering, so a later buy or purchase call
                            // can find prices for any returned product.
                            KtUtils.INSTANCE.setSkuDetails(skuDetailsList);
                            List<UnifiedBridgeModel.JSBillData> prosCallBackList = new ArrayList<>();
                            //如果skuDetailList为空
                            if (skuDetailsList.isEmpty()) {
                                return;
                            }
                            //遍历产品内购信息
                            for (SkuDetails skuDetails : skuDetailsList) {
                                PLog.debug(TAG, "onSkuDetailsResponse: " + skuDetails);
                                UnifiedBridgeModel.JSBillData prosCallBack = new UnifiedBridgeModel.JSBillData();
                                prosCallBack.id = skuDetails.getSku();
                                prosCallBack.price = skuDetails.getPrice();
                                try {
                                    // Strips thousands separators; for example, "$1,299.00"
                                    // becomes "$1299.00".
                                    prosCallBack.price = prosCallBack.price.replace(",", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                prosCallBackList.add(prosCallBack);
                            }
                            // Keep only the requested products, in the requested order
                            List<UnifiedBridgeModel.JSBillData> finalList = new ArrayList<>();
                            // Rebuilds the list in the order the page asked for and drops ids the
                            // store did not return. For example, a request for ["b","a","z"] with
                            // details for a and b sends [b, a].
                            for (String sId : productCode) {
                                for (UnifiedBridgeModel.JSBillData prosCallBackItem : prosCallBackList) {
                                    if (TextUtils.equals(sId, prosCallBackItem.id)) {
                                        finalList.add(prosCallBackItem);
                                        break;
                                    }
                                }
                            }
                            // The Gson text is placed inside single quotes as the first argument,
                            // and the second argument tells the page the platform is android.
                            String reJSCallbackValue = GsonHelper.createJson(finalList);
                            PLog.debug(TAG, "getProsCallBack: " + reJSCallbackValue);
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:getProsCallBack('" + reJSCallbackValue + "','android')");
                            }
                        }
                    }
                }
        );
    }

    /**
     * Handles SHOW_YOURSELF messages whose params type is solo_sing and ignores all others. The
     * view is built on the UI thread and shown with the message params; its close callback clears
     * mShowYourselfView. Errors while reading the params are caught and logged.
     */
    private void initShowYourSelf() {
        UnifiedBridge.RegisterHandler(this, "SHOW_YOURSELF", data -> {
            try {
                String type = data.getModel().params.optString("type");
                if (!TextUtils.equals("solo_sing", type)) {
                    return;
                }
                runOnUiThreadSafely(() -> {
                    mShowYourselfView = new ShowYourselfView(this, () -> {
                        mShowYourselfView = null;
                        return null;
                    });
                    mShowYourselfView.show(data.getModel().params);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, false);
    }

    /**
     * Finishes this page whenever the tourist-destroy event arrives, whatever the event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isTouristDestroy(IsTouristDestroyEvent event) {
        finish();
    }
}
