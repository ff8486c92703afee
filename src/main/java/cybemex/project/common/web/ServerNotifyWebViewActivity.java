/*
 * Hosts a server-supplied web page in a transparent WebView and connects it to native features
 * both ways. A page opened through load() calls native code through a JavaScript object registered
 * in onCreate, for purchases, room entry, reward dialogs, profile pages, bridge commands and
 * product price lookup. Native replies reach the page as javascript: URLs that call the page
 * functions payCallBack, sendNativeCommend and getProsCallBack, with their text arguments passed
 * through escapeJs. Event subscriptions made in initListener after the first load forward pay
 * results and bridge commands to the page. On destroy, the optional callback URL is requested and
 * the WebView is destroyed.
 */
package cybemex.project.common.web;

import android.annotation.SuppressLint;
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

public class ServerNotifyWebViewActivity extends SafeActivity {
    private static final String TAG = "ServerNotifyWebViewActivity";
    /**
     * Intent extra key for the page URL. Both load overloads set it, and onCreate reads it into
     * mUrl.
     */
    public static final String LOAD_URL = "LOAD_URL";
    /**
     * Intent extra key that is set only when the PopData passed to load has needCallback equal to
     * 1.
     */
    public static final String CALLBACK_URL = "CALLBACK_URL";
    private String mUrl;

    /**
     * Null when the activity was started without a callback. onDestroy requests this URL only when
     * it is non-empty.
     */
    private String mCallbackUrl;
    private TextView mLoading;
    private WebView mWebView;
    /**
     * Created in onCreate and used only by sendBill to look up product details. Purchases
     * themselves go through PayActivity, so its observer callbacks only log.
     */
    private BillingManager mBillManager;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.i(TAG, "onCreate");
        // Any exception during setup, such as a missing view, ends the activity through finish, so
        // a half-configured page is never left on screen.
        try {
            mUrl = getIntent().getStringExtra(LOAD_URL);
            mCallbackUrl = getIntent().getStringExtra(CALLBACK_URL);
            setContentView(R.layout.activity_server_notify_webview);
            Utils.setWindowStatusBarColor(this, R.color.color_00000000);
            mWebView = (WebView) findViewById(R.id.webview);
            mLoading = (TextView) findViewById(R.id.loading);
            mWebView.setDrawingCacheEnabled(true);
            WebSettings webSettings = mWebView.getSettings();
            //优先级别
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            //混合场景只允许图片等被动内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            //接听JS
            webSettings.setJavaScriptEnabled(true);
            //开启插件
            webSettings.setPluginState(WebSettings.PluginState.ON);
            //自适应屏幕大小
            webSettings.setUseWideViewPort(true);
            //不支持缩放
            webSettings.setSupportZoom(false);
            //自适应网络情况
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //开启DomStorage缓存
            webSettings.setDomStorageEnabled(true);
            //开启AppCache缓存
            webSettings.setAppCacheEnabled(true);
            //允许访问文件
            webSettings.setAllowFileAccess(true);
            //设置缓存路径
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            //字体大小
            webSettings.setTextZoom(100);
            mWebView.setWebViewClient(new CustomClient());
            //webview debug
            ViewTools.webViewDebug(mWebView);
            // The transparent colour and the zero-alpha background drawable let the window behind
            // show through wherever the page draws nothing.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getBackground().setAlpha(0);

            // Each observer callback only logs its event or error code. No purchase state is kept
            // here.
            mBillManager = new BillingManager(this, new BillingManager.BillingManagerObserver() {
                @Override
                public void onSetupFinished() {
                    PLog.e(TAG, "onSetupFinished: ");
                }

                @Override
                public void onSetupError(int code) {
                    PLog.e(TAG, "onSetupError: " + code);
                }

                @Override
                public void onPurchasesQuery(List<Purchase> purchases) {
                    PLog.e(TAG, "onPurchasesQuery: ");
                }

                @Override
                public void onPurchasesQueryError(int code) {
                    PLog.e(TAG, "onPurchasesQueryError: " + code);
                }

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {
                    PLog.e(TAG, "onPurchasesUpdated: ");
                }

                @Override
                public void onPurchaseFlowError(int code) {
                    PLog.e(TAG, "onPurchaseFlowError: " + code);
                }

                @Override
                public void onPurchasesUpdatedError(int code) {
                    PLog.e(TAG, "onPurchasesUpdatedError: " + code);
                }

                @Override
                public void onConsumeSuccess(String token) {
                    PLog.e(TAG, "onConsumeSuccess: ");
                }

                @Override
                public void onConsumeError(int code) {
                    PLog.e(TAG, "onConsumeError: " + code);
                }
            });

            //js 注册
            mWebView.addJavascriptInterface(new Object() {
                // Methods on this object are called from JavaScript on a WebView background
                // thread. Most of them therefore move their work onto the UI thread with
                // runOnUiThreadSafely before they touch views or start activities.
                @JavascriptInterface
                public void reportEvent(String jsonString) {
                    // Runs directly on the bridge thread because it touches no views.
                    ReportEventUtils.reportType(jsonString);
                }

                @JavascriptInterface
                public void buy(String productId) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "buy: " + productId);
                        // When no details are found for the id, currency, price and description
                        // are passed to preparePay as empty strings instead of failing.
                        SkuDetails skuDetails = KtUtils.INSTANCE.findSkuDetails(productId);
                        PayActivity.preparePay(ServerNotifyWebViewActivity.this,
                                productId,
                                skuDetails == null ? "" : skuDetails.getPriceCurrencyCode(),
                                skuDetails == null ? "" : skuDetails.getPrice(),
                                skuDetails == null ? "" : skuDetails.getDescription()
                        );
                    });
                }

                @JavascriptInterface
                public void appGoto(String straightGoto) {
                    runOnUiThreadSafely(() -> {
                        // An empty target is ignored and the page stays open. Any other target is
                        // forwarded and then this activity closes.
                        if (TextUtils.isEmpty(straightGoto)) return;
                        AppGotoManager.Companion.sendAppGotoToReact(straightGoto);
                        finish();
                    });
                }

                @JavascriptInterface
                public void purchase(String productId, String productType) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "purchase productId=" + productId + " type= " + productType);
                        SkuDetails skuDetails = KtUtils.INSTANCE.findSkuDetails(productId);
                        // Same as buy, but this call also passes the product type and uses the
                        // preparePay overload that takes it.
                        PayActivity.preparePay(ServerNotifyWebViewActivity.this,
                                productId,
                                productType,
                                skuDetails == null ? "" : skuDetails.getPriceCurrencyCode(),
                                skuDetails == null ? "" : skuDetails.getPrice(),
                                skuDetails == null ? "" : skuDetails.getDescription()
                        );
                    });
                }

                @JavascriptInterface
                public void enterRoomWithFrom(String roomId, String roomType, String roomPassword, String from) {
                    runOnUiThreadSafely(() -> {
                        // The room password is logged as *** when present, so it never reaches the
                        // log in plain text.
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + roomType + " roomPassword=" + (TextUtils.isEmpty(roomPassword) ? "" : "***") + ",from=" + from);
                        EnterRoomPayload payload = new EnterRoomPayload();
                        // A missing from value becomes an empty string. enterRoom, below, always
                        // sends "export" instead.
                        payload.from = TextUtils.isEmpty(from) ? "" : from;
                        payload.password = roomPassword;
                        payload.gameType = roomType;
                        payload.roomId = roomId;
                        // User fields are read from the global state at the moment the page calls,
                        // not when the activity was created.
                        payload.userName = GlobalUserState.getGlobalState().getUserName();
                        payload.userId = GlobalUserState.getGlobalState().getUserId();
                        payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        payload.exp = GlobalUserState.getGlobalState().getUserExp();
                        payload.token = GlobalUserState.getGlobalState().getToken();
                        RoomLaunchActivity.LaunchForRoom(ServerNotifyWebViewActivity.this, "TYPE_EVENT_ROOM_FROM_CHAT", payload);
                    });
                }

                @JavascriptInterface
                public void enterRoom(String roomId, String roomType, String roomPassword) {
                    runOnUiThreadSafely(() -> {
                        // Builds the same payload as enterRoomWithFrom with the fixed source
                        // "export", and it launches with the same event type.
                        PLog.i(TAG, "enterRoom roomId=" + roomId + " roomType =" + roomType + " roomPassword=" + (TextUtils.isEmpty(roomPassword) ? "" : "***"));
                        EnterRoomPayload payload = new EnterRoomPayload();
                        payload.from = "export";
                        payload.password = roomPassword;
                        payload.gameType = roomType;
                        payload.roomId = roomId;
                        payload.userName = GlobalUserState.getGlobalState().getUserName();
                        payload.userId = GlobalUserState.getGlobalState().getUserId();
                        payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                        payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                        payload.exp = GlobalUserState.getGlobalState().getUserExp();
                        payload.token = GlobalUserState.getGlobalState().getToken();
                        RoomLaunchActivity.LaunchForRoom(ServerNotifyWebViewActivity.this, "TYPE_EVENT_ROOM_FROM_CHAT", payload);
                    });
                }

                @JavascriptInterface
                public void showSuccessDialog(String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "data:" + data);
                        // The data is expected to be a JSON array of award objects, parsed with
                        // fastjson.
                        List<AwardInfo> list = JSONObject.parseArray(data, AwardInfo.class);
                        BoxAwardDialog dialog = new BoxAwardDialog(ServerNotifyWebViewActivity.this, false, (ArrayList<AwardInfo>) list);
                        // Skips showing the dialog if the activity is already closing, for example
                        // after a close command that arrived just before.
                        if (!ServerNotifyWebViewActivity.this.isFinishing()) {
                            dialog.showBoxAwardDialog();
                        }
                    });
                }

                @JavascriptInterface
                public void fortuneResult(String data) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "fortuneResult:" + data);
                        // Parses a single object with Gson rather than an array. Unlike
                        // showSuccessDialog, it shows the dialog without checking whether the
                        // activity is finishing.
                        FortuneResult fortuneResult = GsonHelper.getGson().fromJson(data, FortuneResult.class);
                        new BoxAwardDialog(ServerNotifyWebViewActivity.this, false, fortuneResult).showBoxAwardDialog();
                    });
                }

                @JavascriptInterface
                public void showUserInfo(String userId) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "userId" + userId);
                        // An empty user id is ignored, so no profile page opens.
                        if (!TextUtils.isEmpty(userId)) {
                            PersonalInfoActivity.Launch(ServerNotifyWebViewActivity.this, userId, true);
                        }
                    });
                }

                @JavascriptInterface
                public void sendJSCommendToRN(String message) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "sendJSCommendToRN json=" + message);
                        // The message is passed on unchanged without being parsed.
                        UnifiedBridge.Api().SendCommendIntoRNDirectly(message);
                    });
                }

                @JavascriptInterface
                public void sendJSCommend(String jsonString) {
                    runOnUiThreadSafely(() -> {
                        PLog.i(TAG, "sendJSCommend json =" + jsonString);
                        // The match is a substring test on the raw JSON text, not a parsed field.
                        // For a share, the WebView is stored under "web_view" so the share handler
                        // can reach it.
                        if (jsonString.contains("openShareModal")) {
                            //如果是分享则传递个webView 过去
                            TransportHelper.putTransportable("web_view", mWebView);
                        } else if (jsonString.contains("ACTION_CLOSE_VIEW")) {
                            //如果是关闭
                            finish();
                        }
                        // Runs for every command, including share and close, so the bridge sees
                        // the command even after finish has been called.
                        UnifiedBridge.EmitReceive(jsonString);
                    });
                }

                @JavascriptInterface
                public void setAd(boolean show) {
                }

                @JavascriptInterface
                public void getPros(String json) {
                    // Runs on the bridge thread without switching threads. sendBill only starts an
                    // asynchronous query, and the prices reach the page later through
                    // getProsCallBack.
                    PLog.e(TAG, "getPros: " + json);
                    sendBill(json);
                }

            }, "WereWolf");
            // The header map is filled by the decorator when one exists. In both branches below it
            // is sent with the first request.
            HashMap<String, String> extraHeaders = new HashMap<>();
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(extraHeaders);
            }
            if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
                String url = GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(mUrl);
                if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getCurRoomId())) {
                    url += "&room_id=" + GlobalUserState.getGlobalState().getCurRoomId();
                }
                mWebView.loadUrl(url, extraHeaders);
            } else {
                if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getCurRoomId())) {
                    GlobalUserState.getGlobalState().getCurRoomId();
                }
                // Without a decorator, the URL from the intent is loaded as it is, with an empty
                // header map.
                mWebView.loadUrl(mUrl, extraHeaders);
            }
            // Registered only after setup succeeds. An exception earlier jumps to finish, so no
            // subscriptions are made.
            initListener();
        } catch (Exception e) {
            finish();
        }
    }

    private void initListener() {
        RxToolKit.Build(this, WebViewEvent.WebViewPayResultEvent.class)
                .action((event) -> {
                    // Events may arrive off the UI thread. WebView methods must run on the UI
                    // thread, hence the hop before loadUrl.
                    runOnUiThreadSafely(() -> {
                        loadPayResult(event.getCode(), event.getMessage());
                    });
                }).register();

        RxToolKit.Build(this, UnifiedBridgeJSEvent.class)
                .action((event) -> {
                    runOnUiThreadSafely(() -> {
                        sendNativeCommend(event.getCommend());
                    });
                }).register();
    }

    //转义后放进 JS 单引号字符串
    private static String escapeJs(String value) {
        // Null stays null, and string concatenation then writes the text null into the script, so
        // the page receives the string 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes must be replaced first. Otherwise the backslash added before a quote would
        // itself be doubled, giving \\' and ending the JS string early. For example, it's becomes
        // it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    //加载支付结果
    private void loadPayResult(int code, String message) {
        if (mWebView != null) {
            // The code is sent as a quoted string too. For example, code 0 with message ok runs
            // payCallBack('0','ok').
            mWebView.loadUrl("javascript: payCallBack('" + code + "','" + escapeJs(message) + "')");
        }
    }

    //加载消息
    private void sendNativeCommend(String commend) {
        if (mWebView != null) {
            PLog.e(TAG, "sendNativeCommend: " + commend);
            // Delivers a bridge command to the page's sendNativeCommend function as one
            // single-quoted string argument.
            mWebView.loadUrl("javascript:sendNativeCommend('" + escapeJs(commend) + "')");
        }
    }

    /**
     * Opens a page without a callback, so onDestroy makes no request.
     */
    public static void load(Context context, String url) {
        Intent intent = new Intent(context, ServerNotifyWebViewActivity.class);
        intent.putExtra(LOAD_URL, url);
        context.startActivity(intent);
    }

    public static void load(Context context, String url, PopData data) {
        Intent intent = new Intent(context, ServerNotifyWebViewActivity.class);
        intent.putExtra(LOAD_URL, url);
        // needCallback must be exactly 1. A null data object or any other value leaves
        // CALLBACK_URL unset.
        if (data != null && data.needCallback == 1) {
            intent.putExtra(CALLBACK_URL, data.callback_url);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of stepping back through WebView history, so the back key
        // always closes the page.
        finish();
    }

    @Override
    protected void onDestroy() {
        PLog.i(TAG, "onDestroy");
        super.onDestroy();
        // The callback is requested on every destroy, whatever closed the page: back key, appGoto,
        // ACTION_CLOSE_VIEW or a setup failure.
        if (!TextUtils.isEmpty(mCallbackUrl)) {
            ApiManager.getPopUrl(mCallbackUrl);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Shows the loading text while a page loads and hides it when loading finishes. The error
     * callbacks only log their codes.
     */
    private class CustomClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PLog.i(TAG, "onPageStarted " + url);
            // Visibility changes are posted to the UI thread through the same helper used by the
            // bridge methods.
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
     * Turns a JSON array of product ids from the page into a product details query. For example,
     * ["a","b"] gives ids [a, b]. On a parse error, ids already added are kept and the query still
     * runs with them.
     */
    private void sendBill(String json) {
        List<String> ids = new ArrayList<>();
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                ids.add(element.getAsString());
                PLog.debug(TAG, "sendBill: " + element.getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            PLog.debug(TAG, "error when sendBill:" + e.getMessage());
        }
        // The callback is asynchronous. Only an OK response code is handled, so on any other code
        // the page gets no reply.
        mBillManager.queryProductDetailsAsync(BillingClient.SkuType.INAPP, ids, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The details are cached before the empty check. An empty result still replaces
                // the cache but sends nothing to the page.
                KtUtils.INSTANCE.setSkuDetails(skuDetailsList);
                List<UnifiedBridgeModel.JSBillData> allData = new ArrayList<>();
                if (skuDetailsList.isEmpty()) return;
                for (SkuDetails skuDetails : skuDetailsList) {
                    PLog.debug(TAG, "onSkuDetailsResponse: " + skuDetails);
                    UnifiedBridgeModel.JSBillData data = new UnifiedBridgeModel.JSBillData();
                    data.id = skuDetails.getSku();
                    data.price = skuDetails.getPrice();
                    try {
                        // Thousands separators are removed so that the page gets a plain number
                        // string. For example, $1,299.00 becomes $1299.00.
                        data.price = data.price.replace(",", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    allData.add(data);
                }
                // Rebuilds the list in the order the page asked for. Ids with no details are
                // dropped, and a repeated id yields a repeated entry. For example, ids [b, a, c]
                // with details for a and b give [b, a].
                List<UnifiedBridgeModel.JSBillData> sortData = new ArrayList<>();
                for (String id : ids) {
                    for (UnifiedBridgeModel.JSBillData data : allData) {
                        if (TextUtils.equals(id, data.id)) {
                            sortData.add(data);
                            break;
                        }
                    }
                }
                String prosListJson = GsonHelper.createJson(sortData);
                PLog.debug(TAG, "getProsCallBack: " + prosListJson);
                if (mWebView != null) {
                    // The whole JSON list is escaped into one quoted argument. The second argument
                    // is the fixed platform string "android".
                    mWebView.loadUrl("javascript:getProsCallBack('" + escapeJs(prosListJson) + "','" + "android" + "')");
                }
            }
        });
    }
}
