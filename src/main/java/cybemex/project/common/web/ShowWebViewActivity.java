/*
 * Hosts a web page in a full-screen transparent WebView and bridges it to native features. The
 * page calls methods on a JavaScript object registered as "WereWolf" to report events, start
 * purchases, enter rooms, show award dialogs, open profiles and forward commands. Native code
 * answers by evaluating the page functions payCallBack, sendNativeCommend and getProsCallBack.
 * onCreate reads the URLs from the intent, configures the WebView, creates a BillingManager,
 * registers the bridge, decorates and loads the URL, then subscribes to pay-result and bridge
 * events. Prices fetched through getPros are cached in KtUtils, where buy and purchase later look
 * them up.
 */
package cybemex.project.common.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.norvenex.transport.GlobalDecorateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.dialog.BoxAwardDialog;
import cybemex.project.common.event.WebViewEvent;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.AwardInfo;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.FortuneResult;
import cybemex.project.common.model.action.PopData;
import cybemex.project.common.pay.PayActivity;
import cybemex.project.common.pay.google.v2.BillingManager;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.union.UnifiedBridgeJSEvent;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.utils.ViewTools;

/**
 * 后台展示Html活动
 */
public class ShowWebViewActivity extends SafeActivity {
    private static final String TAG = "ShowWebViewActivity";

    /**
     * Intent extra keys: LOAD_URL carries the page to open, and CALLBACK_URL carries the address
     * that onDestroy passes to ApiManager.getPopUrl.
     */
    public static final String LOAD_URL = "LOAD_URL";
    public static final String CALLBACK_URL = "CALLBACK_URL";

    /**
     * Page address read from the intent. When a header decorator exists, it is rewritten by
     * decorateUrl and may gain a room_id parameter before loading.
     */
    private String mUrl;
    /**
     * Set only by the load overload taking PopData, and only when needCallback is 1. It is
     * otherwise null, which makes onDestroy skip the callback request.
     */
    private String mCallbackUrl;
    private WebView mWebView;
    private TextView mLoading;
    /**
     * Used only by sendBill for product detail queries. Its observer callbacks below only log.
     */
    private BillingManager mBillManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.i(TAG, "onCreate");
        // Any exception thrown while building the screen reaches the catch at the end of onCreate,
        // which closes the activity rather than leaving it half configured.
        try {
            mUrl = getIntent().getStringExtra(LOAD_URL);
            mCallbackUrl = getIntent().getStringExtra(CALLBACK_URL);
            setContentView(R.layout.activity_server_notify_webview);
            Utils.setWindowStatusBarColor(this, R.color.color_00000000);
            mWebView = (WebView) findViewById(R.id.webview);
            mLoading = (TextView) findViewById(R.id.loading);
            mWebView.setDrawingCacheEnabled(true);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // JavaScript and DOM storage are needed by the bridge registered below and by the
            // page's own scripts. A text zoom of 100 keeps page text from following the system
            // font scale.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            webSettings.setTextZoom(100);
            mWebView.setWebViewClient(new CustomClient());
            ViewTools.webViewDebug(mWebView);
            // Transparent background with zero alpha lets whatever is beneath show through until
            // the page paints. mLoading is shown and hidden by CustomClient as loads start and
            // finish.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getBackground().setAlpha(0);
            // Purchases themselves are started through PayActivity.preparePay, so these observer
            // callbacks are log-only.
            mBillManager = new BillingManager(this, new BillingManager.BillingManagerObserver() {
                @Override
                public void onSetupFinished() {
                    PLog.e(TAG, "onSetupFinished: ");
                }

                @Override
                public void onSetupError(int ret) {
                    PLog.e(TAG, "onSetupError: " + ret);

                }

                @Override
                public void onPurchasesQuery(List<Purchase> purchases) {

                    PLog.e(TAG, "onPurchasesQuery: ");
                }

                @Override
                public void onPurchasesQueryError(int ret) {

                    PLog.e(TAG, "onPurchasesQueryError: " + ret);
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchase) {

                    PLog.e(TAG, "onPurchasesUpdated: ");
                }

                @Override
                public void onPurchaseFlowError(int ret) {

                    PLog.e(TAG, "onPurchaseFlowError: " + ret);
                }

                @Override
                public void onPurchasesUpdatedError(int ret) {

                    PLog.e(TAG, "onPurchasesUpdatedError: " + ret);
                }

                @Override
                public void onConsumeSuccess(String purchaseToken) {

                    PLog.e(TAG, "onConsumeSuccess: ");
                }

                @Override
                public void onConsumeError(int ret) {

                    PLog.e(TAG, "onConsumeError: " + ret);
                }
            });

            /**
             * 狼人杀对于js的方法
             */
            mWebView.addJavascriptInterface(new Object() {

                /**
                 * 上传事件的方法
                 * @param json
                 */
                @JavascriptInterface
                public void reportEvent(String json) {
                    // Runs directly on the bridge thread without switching to the UI thread.
                    ReportEventUtils.reportType(json);
                }

                // Reads the SkuDetails cached by sendBill. If the page never called getPros or the
                // id is unknown, empty strings are passed for currency, price and description.
                @JavascriptInterface
                public void buy(String ids) {
                    runOnUiThreadSafely(() -> {
                        PLog.i("ShowWebViewActivity", "buy: " + ids);
                        SkuDetails product = KtUtils.INSTANCE.findSkuDetails(ids);
                        PayActivity.preparePay(ShowWebViewActivity.this, ids, product == null ? "" : product.getPriceCurrencyCode()
                                , product == null ? "" : product.getPrice(), product == null ? "" : product.getDescription());
                    });
                }

                @JavascriptInterface
                public void appGoto(String json) {
                    runOnUiThreadSafely(() -> {
                        // A null or empty json is ignored and the page stays open. Otherwise the
                        // target goes to AppGotoManager and this screen closes.
                        if (!TextUtils.isEmpty(json)) {
                            AppGotoManager.Companion.sendAppGotoToReact(json);
                            finish();
                        }
                    });

                }

                // Like buy, but also forwards the page-supplied price string as its own argument,
                // ahead of the cached currency, price and description.
                @JavascriptInterface
                public void purchase(String id, String price) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "purchase productId=" + id + " type= " + price);
                        SkuDetails product = KtUtils.INSTANCE.findSkuDetails(id);
                        PayActivity.preparePay(ShowWebViewActivity.this, id, price,
                                product == null ? "" : product.getPriceCurrencyCode(),
                                product == null ? "" : product.getPrice(),
                                product == null ? "" : product.getDescription());
                    });
                }


                // Builds a room entry payload from the page's room fields plus the current user's
                // name, id, sex, avatar, exp and token from GlobalUserState. A null or empty from
                // becomes an empty string, whereas enterRoom always uses "export".
                @JavascriptInterface
                public void enterRoomWithFrom(String roomId, String roomType, String password, String from) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + roomType + " roomPassword=" + password + ",from=" + from);
                        EnterRoomPayload payload = new EnterRoomPayload();
                        payload.from = TextUtils.isEmpty(from) ? "" : from;
                        payload.password = password;
                        payload.gameType = roomType;
                        payload.roomId = roomId;
                        payload.userName = GlobalUserState.getGlobalState().getUserName();
                        payload.userId = GlobalUserState.getGlobalState().getUserId();
                        payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        payload.exp = GlobalUserState.getGlobalState().getUserExp();
                        payload.token = GlobalUserState.getGlobalState().getToken();
                        // Both room entry methods launch with the same type constant, whatever the
                        // from value.
                        RoomLaunchActivity.LaunchForRoom(ShowWebViewActivity.this, "TYPE_EVENT_ROOM_FROM_CHAT", payload);
                    });
                }

                @JavascriptInterface
                public void enterRoom(String roomId, String roomType, String password) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + roomType + " roomPassword=" + password);
                        EnterRoomPayload payload = new EnterRoomPayload();
                        payload.from = "export";
                        payload.password = password;
                        payload.gameType = roomType;
                        payload.roomId = roomId;
                        payload.userName = GlobalUserState.getGlobalState().getUserName();
                        payload.userId = GlobalUserState.getGlobalState().getUserId();
                        payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        payload.exp = GlobalUserState.getGlobalState().getUserExp();
                        payload.token = GlobalUserState.getGlobalState().getToken();
                        RoomLaunchActivity.LaunchForRoom(ShowWebViewActivity.this, "TYPE_EVENT_ROOM_FROM_CHAT", payload);
                    });
                }

                // Expects data to be a JSON array of AwardInfo parsed with fastjson. The dialog is
                // built either way, but shown only while the activity is not finishing.
                @JavascriptInterface
                public void showSuccessDialog(String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "data:" + data);
                        List<AwardInfo> info = JSONObject.parseArray(data, AwardInfo.class);
                        BoxAwardDialog dialog = new BoxAwardDialog(ShowWebViewActivity.this, false, (ArrayList<AwardInfo>) info);
                        if (!ShowWebViewActivity.this.isFinishing()) {
                            dialog.showBoxAwardDialog();
                        }
                    });
                }

                @JavascriptInterface
                public void setAd(boolean ad) {

                }


                // Parses a single FortuneResult object with Gson, rather than the array that
                // showSuccessDialog takes, and shows it in the same dialog type.
                @JavascriptInterface
                public void fortuneResult(String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "fortuneResult:" + data);
                        FortuneResult result = GsonHelper.getGson().fromJson(data, FortuneResult.class);
                        BoxAwardDialog dialog = new BoxAwardDialog(ShowWebViewActivity.this, false, result);
                        dialog.showBoxAwardDialog();
                    });
                }

                @JavascriptInterface
                public void showUserInfo(String userId) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "userId" + userId);
                        // Empty or null ids are ignored; otherwise the profile screen opens with
                        // true as its third argument.
                        if (!TextUtils.isEmpty(userId)) {
                            PersonalInfoActivity.Launch(ShowWebViewActivity.this, userId, true);
                        }
                    });
                }

                @JavascriptInterface
                public void sendJSCommendToRN(String commend) {

                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "sendJSCommendToRN json=" + commend);
                        // Hands the raw command string to UnifiedBridge without inspecting it
                        // here.
                        UnifiedBridge.Api().SendCommendIntoRNDirectly(commend);
                    });
                }

                @JavascriptInterface
                public void sendJSCommend(String commend) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "sendJSCommend json =" + commend);
                        // Commands are matched by substring. One containing openShareModal first
                        // publishes this WebView through TransportHelper under the key web_view.
                        // One containing ACTION_CLOSE_VIEW closes the screen.
                        if (commend.contains("openShareModal")) {
                            TransportHelper.putTransportable("web_view", mWebView);
                        } else if (commend.contains("ACTION_CLOSE_VIEW")) {
                            finish();
                        }
                        // Runs in every case, including right after finish above, so close and
                        // share commands are still emitted.
                        UnifiedBridge.EmitReceive(commend);
                    });
                }

                // Runs on the bridge thread. sendBill only starts an asynchronous query, and the
                // answer reaches the page later through getProsCallBack.
                @JavascriptInterface
                public void getPros(String data) {
                    PLog.e(TAG, "getPros: " + data);
                    sendBill(data);
                }
            }, "WereWolf");

            // Headers and URL are decorated only when a header decorator is installed. Without
            // one, the URL loads unchanged with an empty header map.
            Map<String, String> additionalHttpHeaders = new HashMap<>();
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(additionalHttpHeaders);
            }
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                mUrl = GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(mUrl);
                String roomId = GlobalUserState.getGlobalState().getCurRoomId();
                if (!TextUtils.isEmpty(roomId)) {
                    // Example: a decorated URL ending in ?a=1 while the user is in room 88 loads
                    // as ...?a=1&room_id=88. With no current room, nothing is appended.
                    mUrl += "&room_id=" + roomId;
                }
                mWebView.loadUrl(mUrl, additionalHttpHeaders);
            } else {
                String roomId = GlobalUserState.getGlobalState().getCurRoomId();
                if (!TextUtils.isEmpty(roomId)) {
                    roomId = GlobalUserState.getGlobalState().getCurRoomId();
                }
                mWebView.loadUrl(mUrl, additionalHttpHeaders);
            }
            // Event subscriptions are registered only after loadUrl has been called, and only if
            // nothing above threw.
            initListener();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Subscribes this activity to two event types through RxToolKit. Pay results are pushed into
     * the page via payCallBack, and UnifiedBridgeJSEvent commands via sendNativeCommend. Both are
     * switched to the UI thread first, since WebView calls belong on the main thread.
     */
    private void initListener() {
        RxToolKit.Build(this,WebViewEvent.WebViewPayResultEvent.class)
                .action(event -> {
                    runOnUiThreadSafely(()->{
                        int code = event.getCode();
                        String message = event.getMessage();
                        loadPayResult(code,message);
                    });
                })
                .register();

        RxToolKit.Build(this, UnifiedBridgeJSEvent.class)
                .action(unifiedBridgeJSEvent ->
                        runOnUiThreadSafely(()-> sendNativeCommend(unifiedBridgeJSEvent.getCommend())))
                .register();
    }

    /**
     * Calls the page's payCallBack with both values as single-quoted string arguments. For
     * example, code 0 and message ok produce payCallBack('0','ok'). Does nothing if the WebView
     * was never created.
     */
    private void loadPayResult(int code, String message) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript: payCallBack('" + code + "','" + message + "')");
        }
    }

    /**
     * Delivers one command to the page's sendNativeCommend function as a single-quoted string
     * literal, after logging it.
     */
    private void sendNativeCommend(String commend) {
        if (mWebView != null) {
            PLog.e(TAG, "sendNativeCommend: " + commend);
            mWebView.loadUrl("javascript:sendNativeCommend('" + commend + "')");
        }
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    /**
     * Shows the loading label when any navigation starts and hides it when a page finishes, on the
     * UI thread. The error callbacks only log.
     */
    private class CustomClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            PLog.i(TAG, "onPageStarted " + url);
            runOnUiThreadSafely(() -> {
                mLoading.setVisibility(View.VISIBLE);
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PLog.i(TAG, "onPageFinished");
            runOnUiThreadSafely(() -> {
                mLoading.setVisibility(View.GONE);
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PLog.i(TAG, "onReceivedError: " + errorCode);
            runOnUiThreadSafely(() -> {
            });

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            PLog.i(TAG, "onReceivedHttpError: " + errorResponse);
            runOnUiThreadSafely(() -> {
            });
        }
    }

    /**
     * Starts the screen from any context that can start activities. The callback URL is attached
     * only when popData is non-null and needCallback equals 1, which is what later makes onDestroy
     * call ApiManager.getPopUrl.
     */
    public static void load(Context context, String url, PopData popData) {
        Intent intent = new Intent(context, ShowWebViewActivity.class);
        intent.putExtra(LOAD_URL, url);
        if (popData != null && popData.needCallback == 1) {
            intent.putExtra(CALLBACK_URL, popData.callback_url);
        }
        context.startActivity(intent);
    }

    /**
     * Variant for callers without an activity. FLAG_ACTIVITY_NEW_TASK lets startActivity work from
     * such a context, and no callback URL is ever set here.
     */
    public static void load(Context context, String Url) {
        Intent intent = new Intent(context, ShowWebViewActivity.class);
        intent.putExtra(LOAD_URL, Url);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Parses data as a JSON array of product id strings and queries their in-app details. It
     * caches the returned SkuDetails in KtUtils for buy and purchase, then hands id and price
     * pairs back to the page. For example, data ["gem_1","gem_2"] yields skus gem_1 then gem_2 for
     * the query.
     */
    private void sendBill(String data) {
        List<String> skus = new ArrayList<>();
        try {
            JsonArray purchases = new JsonParser().parse(data).getAsJsonArray();
            for (JsonElement purchase : purchases) {
                skus.add(purchase.getAsString());
                PLog.debug(TAG, "sendBill: " + purchase.getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            PLog.debug(TAG, "error when sendBill:" + e.getMessage());
        }
        mBillManager.queryProductDetailsAsync(BillingClient.SkuType.INAPP, skus,
                (billingResult, skuDetailsList) -> {
                    // Non-OK responses send nothing back to the page.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        KtUtils.INSTANCE.setSkuDetails(skuDetailsList);
                        List<UnifiedBridgeModel.JSBillData> prods = new ArrayList<>();
                        // An empty result also sends nothing back, although the empty list has
                        // already replaced the cache above.
                        if (skuDetailsList.isEmpty()) {
                            return;
                        }
                        for (SkuDetails skuDetails : skuDetailsList) {
                            PLog.debug(TAG, "onSkuDetailsResponse: " + skuDetails);
                            UnifiedBridgeModel.JSBillData data1 = new UnifiedBridgeModel.JSBillData();
                            data1.id = skuDetails.getSku();
                            data1.price = skuDetails.getPrice();
                            try {
                                // Strips comma separators from the formatted price, for example
                                // $1,299.00 becomes $1299.00.
                                data1.price = data1.price.replace(",", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            prods.add(data1);
                        }
                        // keep the order in which the page requested the products
                        List<UnifiedBridgeModel.JSBillData> products = new ArrayList<>();
                        // Ids the store did not return are dropped. A duplicated id in the request
                        // yields a duplicated entry, each using the first matching product.
                        for (String sku : skus) {
                            for (UnifiedBridgeModel.JSBillData prod : prods) {
                                if (TextUtils.equals(sku, prod.id)) {
                                    products.add(prod);
                                    break;
                                }
                            }
                        }
                        String json = GsonHelper.createJson(products);
                        PLog.debug(TAG, "getProsCallBack: " + json);
                        if (mWebView != null) {
                            // The JSON array of id and price objects is embedded in single quotes
                            // as the first argument, with the literal tag android as the second.
                            mWebView.loadUrl("javascript:getProsCallBack('" + json + "','android')");
                        }
                    }
                });
    }

    /**
     * Back always closes the screen rather than stepping back through the WebView's history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        PLog.i(TAG, "onDestroy");
        super.onDestroy();
        // The callback URL is requested only when the intent carried one. The WebView is destroyed
        // after that request.
        if (!TextUtils.isEmpty(mCallbackUrl)) {
            ApiManager.getPopUrl(mCallbackUrl);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
