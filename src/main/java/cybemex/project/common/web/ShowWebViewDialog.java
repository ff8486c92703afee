/*
 * Hosts a web page in a full-screen dialog and connects it to native features through a JavaScript
 * bridge. The constructor inflates the layout, sets up the WebView and loads the URL, but the
 * dialog is shown only once the page finishes loading. Page calls to the bridge are posted through
 * a SafeHandler to open rooms, profiles, reward dialogs and payment screens, or to relay commands.
 * Native results flow back by evaluating named JavaScript functions. The billing manager fetches
 * product prices and caches them so later buy calls can attach price details.
 */
package cybemex.project.common.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norvenex.transport.GlobalDecorateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.dialog.BoxAwardDialog;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.event.WebViewEvent;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.AwardInfo;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.FortuneResult;
import cybemex.project.common.pay.PayActivity;
import cybemex.project.common.pay.google.v2.BillingManager;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.union.UnifiedBridgeJSEvent;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.ViewTools;

/**
 * A dialog that is built and loaded in its constructor and shows itself from the page-finished
 * callback. Callers only construct it, so a page that never finishes loading never appears.
 */
public class ShowWebViewDialog extends SafeDialog {

    private String TAG = "ShowWebViewDialog";
    private WebView mWebView;
    private TextView mLoading;
    /**
     * Used for inflating, launching activities and locating the cache directory.
     */
    private Context mContext;
    /**
     * Owns the billing manager, and its finishing state decides whether this dialog or a fresh one
     * shows the loaded page.
     */
    private Activity mActivity;
    /**
     * Page address before header decoration and the room_id parameter are applied.
     */
    private String mUrl;//初始化传递的url
    /**
     * When non-empty, it is passed to ApiManager.getPopUrl each time the dialog is dismissed.
     */
    private String mCallbackUrl;
    private BillingManager mBillManager;

    private FrameLayout mFlRoot;

    /**
     * Bridge methods, bus events and the page-finished callback all post their work through this
     * handler instead of acting on the thread that delivers them.
     */
    private SafeHandler mSafeHandler = null;

    public ShowWebViewDialog(Context context) {
        // Delegates with the DarkDialog style and no activity, URL or callback URL.
        this(context, R.style.DarkDialog, null, null);
    }

    public ShowWebViewDialog(Context context, int resId, Activity activity, String url) {
        super(context, resId);
        mContext = context;
        mActivity = activity;
        mUrl = url;
        init();
    }

    public ShowWebViewDialog(Context context, int resId, Activity activity, String url, String callbackUrl) {
        super(context, resId);
        mContext = context;
        mActivity = activity;
        mUrl = url;
        this.mCallbackUrl = callbackUrl;
        init();
    }

    /**
     * The handler is created first because the WebView client and the bridge object built in
     * initView capture it. initWindow runs after initView because the window is sized only after
     * setContentView has attached the layout.
     */
    private void init() {

        mSafeHandler = new SafeHandler();

        initView();
        initWindow();
        initListener();
    }

    @Override
    protected void release() {

    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_server_notify_webview, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Back on the root view closes the dialog through the overridden dismiss, so the callback
        // URL is also sent.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(view);
        mWebView = findViewById(R.id.webview);
        mLoading = findViewById(R.id.loading);
        mFlRoot = findViewById(R.id.fl_root);

        // Any exception during setup dismisses the dialog, and the page never loads, so the dialog
        // is never shown.
        try {
            mLoading.setVisibility(View.GONE);
            mWebView.setDrawingCacheEnabled(true);
            WebSettings setting = mWebView.getSettings();
            setting.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染优先级
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            setting.setJavaScriptEnabled(true);
            setting.setPluginState(WebSettings.PluginState.ON);
            setting.setUseWideViewPort(true);
            setting.setSupportZoom(false);
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
            setting.setDomStorageEnabled(true);
            setting.setAppCacheEnabled(true);
            setting.setAllowFileAccess(true);
            setting.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
            setting.setTextZoom(100);
            // Installs the client whose onPageFinished shows this dialog.
            mWebView.setWebViewClient(new CustomClient());

            ViewTools.webViewDebug(mWebView);

            // A transparent colour with a zero-alpha background lets transparent areas of the page
            // show the activity behind the dialog.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getBackground().setAlpha(0);
            //初始化谷歌相关接口
            mBillManager = new BillingManager(mActivity, new BillingManager.BillingManagerObserver() {
                @Override
                public void onSetupFinished() {
                    PLog.e(TAG, "onSetupFinished: ");
                }

                @Override
                public void onSetupError(int errorCode) {
                    PLog.e(TAG, "onSetupError: " + errorCode);
                }

                @Override
                public void onPurchasesQuery(List<Purchase> purchases) {
                    PLog.e(TAG, "onPurchasesQuery: ");
                }

                @Override
                public void onPurchasesQueryError(int errorCode) {
                    PLog.e(TAG, "onPurchasesQueryError: " + errorCode);
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {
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
            //JS数据远程调用
            Object obj = new Object() {
                @JavascriptInterface
                public void reportEvent(String data) {
                    // Reports the page's raw data string directly, without posting to the handler.
                    ReportEventUtils.reportType(data);
                }

                @JavascriptInterface
                public void buy(String id) {
                    mSafeHandler.post(() -> {
                        PLog.i(TAG, "buy: " + id);
                        // Reads the cache that sendBill fills from the billing query. If the id
                        // was never queried, the currency, price and description are passed as
                        // empty strings.
                        SkuDetails bean = KtUtils.INSTANCE.findSkuDetails(id);
                        PayActivity.preparePay(mContext, id,
                                bean == null ? "" : bean.getPriceCurrencyCode(),
                                bean == null ? "" : bean.getPrice(),
                                bean == null ? "" : bean.getDescription()
                        );
                    });
                }

                @JavascriptInterface
                public void appGoto(String data) {
                    mSafeHandler.post(() -> {
                        // Empty data is ignored and the dialog stays open. Otherwise the target is
                        // forwarded and the dialog closes.
                        if (!TextUtils.isEmpty(data)) {
                            AppGotoManager.Companion.sendAppGotoToReact(data);
                            dismiss();
                        }
                    });
                }

                @JavascriptInterface
                public void purchase(String id, String from) {
                    mSafeHandler.post(() -> {
                        PLog.i(TAG, "purchase productId=" + id + " type= " + from);
                        SkuDetails bean = KtUtils.INSTANCE.findSkuDetails(id);
                        // Same as buy, except that the page-supplied source type is passed to
                        // PayActivity.preparePay as an extra argument.
                        PayActivity.preparePay(mContext, id, from,
                                bean == null ? "" : bean.getPriceCurrencyCode(),
                                bean == null ? "" : bean.getPrice(),
                                bean == null ? "" : bean.getDescription()
                        );
                    });
                }

                @JavascriptInterface
                public void enterRoomWithFrom(String roomId, String roomType, String roomPassword, String from) {
                    mSafeHandler.post(() -> {
                        // A non-empty password is logged as *** and an empty one as nothing, so
                        // the secret never reaches the log.
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + roomType + " roomPassword=" + (TextUtils.isEmpty(roomPassword) ? "" : "***") + ",from=" + from);
                        EnterRoomPayload enterPayload = new EnterRoomPayload();
                        // A null or empty source becomes "", so the payload never carries null
                        // here.
                        enterPayload.from = TextUtils.isEmpty(from) ? "" : from;
                        enterPayload.password = roomPassword;
                        enterPayload.gameType = roomType;
                        enterPayload.roomId = roomId;
                        enterPayload.userName = GlobalUserState.getGlobalState().getUserName();
                        enterPayload.userId = GlobalUserState.getGlobalState().getUserId();
                        enterPayload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        enterPayload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        enterPayload.exp = GlobalUserState.getGlobalState().getUserExp();
                        enterPayload.token = GlobalUserState.getGlobalState().getToken();
                        // The payload combines the page's room fields with the current user's
                        // identity and token taken from GlobalUserState.
                        RoomLaunchActivity.LaunchForRoom(mContext, "TYPE_EVENT_ROOM_FROM_CHAT", enterPayload);
                    });
                }

                @JavascriptInterface
                public void enterRoom(String roomId, String roomType, String roomPassword) {
                    mSafeHandler.post(() -> {
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + roomType + " roomPassword=" + (TextUtils.isEmpty(roomPassword) ? "" : "***"));
                        EnterRoomPayload enterPayload = new EnterRoomPayload();
                        // Same payload as enterRoomWithFrom, except that the source is fixed to
                        // "export".
                        enterPayload.from = "export";
                        enterPayload.password = roomPassword;
                        enterPayload.gameType = roomType;
                        enterPayload.roomId = roomId;
                        enterPayload.userName = GlobalUserState.getGlobalState().getUserName();
                        enterPayload.userId = GlobalUserState.getGlobalState().getUserId();
                        enterPayload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        enterPayload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        enterPayload.exp = GlobalUserState.getGlobalState().getUserExp();
                        enterPayload.token = GlobalUserState.getGlobalState().getToken();
                        RoomLaunchActivity.LaunchForRoom(mContext, "TYPE_EVENT_ROOM_FROM_CHAT", enterPayload);
                    });
                }

                //展示奖励弹窗
                @JavascriptInterface
                public void showSuccessDialog(String data) {
                    mSafeHandler.post(() -> {
                        PLog.i(TAG, "data:" + data);
                        // Expects a JSON array of award objects, parsed with fastjson. The dialog
                        // is built with mContext and shown only while the activity is not
                        // finishing.
                        List<AwardInfo> awardList = JSONObject.parseArray(data, AwardInfo.class);
                        BoxAwardDialog dialog = new BoxAwardDialog(mContext,false, (ArrayList) awardList);
                        if (!mActivity.isFinishing()) {
                            dialog.showBoxAwardDialog();
                        }
                    });
                }

                @JavascriptInterface
                public void fortuneResult(String data) {
                    mSafeHandler.post(() -> {
                        PLog.i(TAG, "fortuneResult:" + data);
                        // Parses a single object with Gson, builds the dialog on mActivity, and
                        // shows it without checking the finishing state.
                        FortuneResult mAwardInfo = GsonHelper.getGson().fromJson(data, FortuneResult.class);
                        BoxAwardDialog dialog = new BoxAwardDialog(mActivity, false,mAwardInfo);
                        dialog.showBoxAwardDialog();
                    });
                }

                //打开用户资料页
                @JavascriptInterface
                public void showUserInfo(String userId) {
                    mSafeHandler.post(() -> {
                        PLog.i(TAG, "userId" + userId);
                        // An empty id launches nothing.
                        if (!TextUtils.isEmpty(userId))
                            PersonalInfoActivity.Launch(mContext, userId, true);
                    });
                }

                @JavascriptInterface
                public void sendJSCommendToRN(String commend) {
                    mSafeHandler.post(() -> {
                        PLog.i(TAG, "sendJSCommendToRN json=" + commend);
                        UnifiedBridge.Api().SendCommendIntoRNDirectly(commend);
                    });
                }

                @JavascriptInterface
                public void setAd(boolean isShowAd) {
                }

                @JavascriptInterface
                public void sendJSCommend(String commend) {
                    mSafeHandler.post(() -> {
                        PLog.i(TAG, "sendJSCommend json =" + commend);
                        // A share command first stores this WebView under the key "web_view" in
                        // TransportHelper. A close command dismisses the dialog. In both cases,
                        // and for any other command, the full string is still emitted to
                        // UnifiedBridge.
                        if (commend.contains("openShareModal")) {
                            TransportHelper.putTransportable("web_view", mWebView);
                        } else if (commend.contains("ACTION_CLOSE_VIEW")) {
                            dismiss();
                        }
                        UnifiedBridge.EmitReceive(commend);
                    });
                }

                @JavascriptInterface
                public void getPros(String json) {
                    // Runs sendBill directly on the calling thread. The page later receives the
                    // result through getProsCallBack.
                    PLog.e(TAG, "getPros: " + json);
                    sendBill(json);
                }
            };
            // Page script reaches the bridge object above through this name.
            mWebView.addJavascriptInterface(obj, "WereWolf");
            //注入头部
            HashMap<String, String> map = new HashMap<>();
            // The decorator fills the extra request headers. If no decorator is set, the map stays
            // empty.
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(map);
            }
            String url = null;
            //注入url
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                url = GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(mUrl);
                // Here the room id is always joined with "&".
                if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getCurRoomId())) {
                    url += "&room_id=" + GlobalUserState.getGlobalState().getCurRoomId();
                }
                mWebView.loadUrl(url, map);
            } else {
                url = mUrl;
                if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getCurRoomId())) {
                    // Picks the separator by whether the URL already has a query. For example,
                    // with room 12, "/page" becomes "/page?room_id=12" and "/page?a=1" becomes
                    // "/page?a=1&room_id=12".
                    url += (url.contains("?") ? "&" : "?") + "room_id=" + GlobalUserState.getGlobalState().getCurRoomId();
                }
                mWebView.loadUrl(url, map);
            }
        } catch (Exception e) {
            dismiss();
        }
    }


    /**
     * Both subscriptions are registered against this dialog. Events are re-posted to mSafeHandler
     * before they touch the WebView.
     */
    private void initListener() {
        RxToolKit.Build(this, WebViewEvent.WebViewPayResultEvent.class)
                .action(result -> {
                    mSafeHandler.post(() -> {
                        loadPayResult(result.getCode(), result.getMessage());
                    });
                }).register();
        //发送Native消息给web界面
        RxToolKit.Build(this, UnifiedBridgeJSEvent.class)
                .action(result -> {
                    mSafeHandler.post(() -> {
                        sendNativeCommend(result.getCommend());
                    });
                }).register();
    }

    private void sendNativeCommend(String neCmd) {
        if (mWebView != null) {
            PLog.e(TAG, "sendNativeCommend: " + neCmd);
            // Calls the page's global sendNativeCommend with the command as a quoted JavaScript
            // string literal.
            mWebView.evaluateJavascript("sendNativeCommend(" + toJsString(neCmd) + ")", null);
        }
    }

    /**
     * Produces a JSON string literal, which is also valid JavaScript, with quotes and backslashes
     * escaped. For example, ab"c becomes "ab\"c". A null value becomes the quoted text "null"
     * through String.valueOf.
     */
    private static String toJsString(String value) {
        return new JsonPrimitive(String.valueOf(value)).toString();
    }

    private void initWindow() {
        // Stretching the window to MATCH_PARENT in both directions makes the dialog fill the
        // screen.
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.width = WindowManager.LayoutParams.MATCH_PARENT;
        layout.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layout);
    }

    //需要给H5传递购买选项
    private void sendBill(String productIdList) {
        // Expects a JSON array of product id strings. If parsing fails partway, the ids read so
        // far are still queried, and a complete failure queries an empty list.
        List<String> productIds = new ArrayList<>();
        try {
            JsonArray array = new JsonParser().parse(productIdList).getAsJsonArray();
            for (JsonElement jsonElement : array) {
                productIds.add(jsonElement.getAsString());
                PLog.debug(TAG, "sendBill: " + jsonElement.getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            PLog.debug(TAG, "error when sendBill:" + e.getMessage());
        }
        // Queries in-app products. Nothing is sent to the page unless the response code is OK and
        // at least one product comes back.
        mBillManager.queryProductDetailsAsync(BillingClient.SkuType.INAPP, productIds, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The cache is replaced before the empty check, so an OK response with no products
                // still clears it.
                KtUtils.INSTANCE.setSkuDetails(skuDetailsList);
                List<UnifiedBridgeModel.JSBillData> ids = new ArrayList<>();
                if (skuDetailsList.isEmpty()) {
                    return;
                }
                for (SkuDetails sku : skuDetailsList) {
                    PLog.debug(TAG, "onSkuDetailsResponse: " + sku);
                    UnifiedBridgeModel.JSBillData data = new UnifiedBridgeModel.JSBillData();
                    data.id = sku.getSku();
                    data.price = sku.getPrice();
                    try {
                        // Commas are removed from the formatted price. For example, "1,299.00"
                        // becomes "1299.00".
                        data.price = data.price.replace(",", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ids.add(data);
                }
                // Reorders the results to follow the requested order and drops ids that came back
                // without details. For example, a request for [a, b, c] that returns c and a
                // yields [a, c].
                List<UnifiedBridgeModel.JSBillData> skuList = new ArrayList<>();
                for (String item : productIds) {
                    for (UnifiedBridgeModel.JSBillData sku : ids) {
                        if (TextUtils.equals(item, sku.id)) {
                            skuList.add(sku);
                            break;
                        }
                    }
                }
                String json = GsonHelper.createJson(skuList);
                PLog.debug(TAG, "getProsCallBack: " + json);
                if (mWebView != null) {
                    // The list goes to the page as a JSON text string followed by the literal
                    // 'android', so the page must parse the first argument itself.
                    mWebView.evaluateJavascript("getProsCallBack(" + toJsString(json) + ",'android'" + ")", null);
                }
            }
        });
    }

    private void loadPayResult(int code, String message) {
        if (mWebView != null) {
            // The numeric code is also sent as a string. For example, code 0 with message ok calls
            // payCallBack("0","ok").
            mWebView.evaluateJavascript("payCallBack(" + toJsString(String.valueOf(code)) + "," + toJsString(message) + ")", null);
        }
    }

    /**
     * Besides showing the dialog when loading ends, the client only logs page starts and load
     * errors.
     */
    private class CustomClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PLog.i(TAG, "onPageStarted " + url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            PLog.i(TAG, "onPageFinished");
            mSafeHandler.postSafely(new Runnable() {
                @Override
                public void run() {
                    // If the owning activity is finishing, this dialog is not shown. A new dialog
                    // is built for the top activity with the same URL and callback URL, and it
                    // loads the page again and shows itself when that load finishes.
                    if (!mActivity.isFinishing()) {
                        ShowWebViewDialog.this.show();
                    } else {
                        new ShowWebViewDialog(MainApplication.getInstance().getTopActivity(),
                                R.style.DarkDialog, MainApplication.getInstance().getTopActivity(), mUrl, mCallbackUrl);
                    }
                }
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PLog.i(TAG, "onReceivedError: " + errorCode);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            PLog.i(TAG, "onReceivedHttpError: " + errorResponse);
        }
    }

    @Override
    public void dismiss() {
        // The callback URL is sent on every dismissal, whether it comes from the back key, a
        // bridge command or a setup failure.
        super.dismiss();
        if (!TextUtils.isEmpty(mCallbackUrl)) {
            ApiManager.getPopUrl(mCallbackUrl);
        }
    }
}
