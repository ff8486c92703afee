/*
 * Shows the recharge web page in a WebView and links it to native billing. initWebViewSettings
 * loads the page with the user's token and exposes a JavaScript object named WereWolf. Through it
 * the page reports events, asks for SKU details (getPros, then sendBill, which caches results in
 * KtUtils) and starts purchases, which read that cache and hand off to PayActivity.preparePay. Pay
 * results and bridge commands arrive as events registered in initListener and are pushed back by
 * calling payCallBack and sendNativeCommend through javascript: URLs. Until a getPros query
 * succeeds, buy and purchase pass empty prices.
 */
package cybemex.project.common.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvenex.transport.GlobalDecorateManager;
import com.norvenex.transport.URLManager;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.event.WebViewEvent;
import cybemex.project.common.model.ResetShopBean;
import cybemex.project.common.pay.PayActivity;
import cybemex.project.common.pay.google.v2.BillingManager;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.union.UnifiedBridgeJSEvent;
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.utils.ViewTools;

public class RechargeActivity extends SafeActivity {

    private static final String TAG = "RechargeActivity";
    private WebView mWebView;

    public static void Launch(Context context) {
        // Starts this screen only when Utils.isForeground reports that it is not already showing,
        // so repeated calls do not stack copies.
        if (!Utils.isForeground(context, RechargeActivity.class.getName())) {
            safedk_Context_startActivity(context, new Intent(context, RechargeActivity.class));

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // When the caller is an activity whose class name contains ExhibitionsActivity,
                // that caller is finished after the start.
                if (activity.getComponentName().getClassName().contains("ExhibitionsActivity")) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_small);
        // mWebView must be assigned before initWebViewSettings, which dereferences it throughout;
        // listeners are registered last, once the WebView exists.
        mWebView = findViewById(R.id.web_view);

        initWebViewSettings();
        initListener();
    }

    private void initListener() {

        // Both subscriptions move to the UI thread before touching mWebView, because WebView
        // methods must be called on the thread that owns the view.
        RxToolKit.Build(this, WebViewEvent.WebViewPayResultEvent.class)
                .action(t -> runOnUiThreadSafely(() -> {
                    loadPayResult(t.getCode(), t.getMessage());
                }))
                .register();

        RxToolKit.Build(this, UnifiedBridgeJSEvent.class)
                .action(u -> runOnUiThreadSafely(() -> {
                    sendNativeCommend(u.getCommend());
                }))
                .register();
    }

    private void loadPayResult(int code, String message) {
        if (mWebView != null) {
            // code is quoted as well, so the page receives both arguments as strings; for code 0
            // and message it's, the call is payCallBack('0','it\'s').
            mWebView.loadUrl("javascript: payCallBack('" + code + "','" + escapeJsString(message) + "')");
        }
    }

    private void sendNativeCommend(String commend) {
        if (mWebView != null) {
            PLog.e(RechargeActivity.TAG, "sendNativeCommend: " + commend);
            mWebView.loadUrl("javascript:sendNativeCommend('" + escapeJsString(commend) + "')");
        }
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; a null value becomes the text null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void sendBill(String productsId) {
        List<String> skuList = new ArrayList<>();
        try {
            // productsId must be a JSON array of strings such as ["a","b"]; a parse failure or a
            // non-array is caught and logged, and the query below still runs with whatever ids
            // were collected, possibly none.
            JsonArray ids = new JsonParser().parse(productsId).getAsJsonArray();
            for (JsonElement id : ids) {
                skuList.add(id.getAsString());
                PLog.e(TAG, "sendBill: " + id.getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(TAG, "error when sendBill:" + e.getMessage());
        }

        // A new BillingManager is created on each call; the callback stores the details in KtUtils
        // only when the response code is OK, so a failed query leaves any earlier cache unchanged.
        BillingManager billingManager = new BillingManager(this, null);

        billingManager.queryProductDetailsAsync(BillingClient.SkuType.INAPP, skuList, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                KtUtils.INSTANCE.setSkuDetails(skuDetailsList);
            }
        });

    }

    private void initWebViewSettings() {

        // Tapping the close icon or the surrounding container finishes the activity.
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());

        findViewById(R.id.id_container).setOnClickListener(v -> finish());

        mWebView.setDrawingCacheEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // JavaScript must stay enabled for the WereWolf bridge and the javascript: callbacks to
        // work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        // 支持缩放，默认为true。
        webSettings.setSupportZoom(false);
        // 设置是否使用缓存 LOAD_DEFAULT 根据cach="max-age"判断是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        //告诉WebView开启H5应用缓存功能
        webSettings.setAppCacheEnabled(true);
        //访问文件
        webSettings.setAllowFileAccess(true);
        //设置缓存文件路径
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // Pins text zoom at 100 percent so that the page's text size is not scaled.
        webSettings.setTextZoom(100);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, final Bitmap favicon) {
                PLog.i(TAG, "onPageStarted: ");
                runOnUiThreadSafely(() -> {

                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PLog.i(TAG, "onPageFinished: ");
                runOnUiThreadSafely(() -> {

                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PLog.i(TAG, "shouldOverrideUrlLoading: ");

                // Links on the default server's scheme and host reload inside this WebView;
                // anything else goes to the system through ACTION_VIEW, where a missing handler is
                // caught and only logged. Returning true in both branches stops the WebView from
                // loading the URL itself. With an https default server, an http link to the same
                // host goes outside because the scheme differs.
                if (isDefaultServerUrl(url)) {
                    runOnUiThreadSafely(() -> {
                        mWebView.loadUrl(url);
                    });
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        PLog.e(TAG, "error when open url:" + e.getMessage());
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PLog.i(TAG, "onReceivedError: " + errorCode);

                runOnUiThreadSafely(() -> {

                });
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both interceptors only log and defer to the default WebViewClient, so every
                // request loads normally; they run on a WebView worker thread, which the logged
                // Thread shows.
                Log.i(TAG, "shouldInterceptRequest: " + "WebView view, String url[" + Thread.currentThread() + "]");
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.i(TAG, "shouldInterceptRequest: WebView view, WebResourceRequest request");
                return super.shouldInterceptRequest(view, request);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

        });

        ViewTools.webViewDebug(mWebView);

        // The page calls these methods as WereWolf.name(...), and they run on a WebView background
        // thread rather than the UI thread, which is why buy and purchase repost their work.
        mWebView.addJavascriptInterface(new Object() {

                                            @JavascriptInterface
                                            public void reportEvent(String event) {
                                                ReportEventUtils.reportType(event);
                                            }

                                            @JavascriptInterface
                                            public void buy(String productId) {

                                                RechargeActivity.this.runOnUiThreadSafely(() -> {
                                                    PLog.i(TAG, "buy: " + productId);
                                                    // Details come from the cache filled after getPros;
                                                    // when none is found, currency, price and
                                                    // description are sent as empty strings.
                                                    SkuDetails skuDetails = KtUtils.INSTANCE.findSkuDetails(productId);
                                                    PayActivity.preparePay(RechargeActivity.this,
                                                            productId,
                                                            skuDetails == null ? "" : skuDetails.getPriceCurrencyCode(),
                                                            skuDetails == null ? "" : skuDetails.getPrice(),
                                                            skuDetails != null ? skuDetails.getDescription() : "");
                                                });
                                            }

                                            @JavascriptInterface
                                            public void purchase(String productId, String type) {

                                                RechargeActivity.this.runOnUiThreadSafely(() -> {
                                                    PLog.i(TAG, "purchase productId=" + productId + " type= " + type);
                                                    SkuDetails skuDetails = KtUtils.INSTANCE.findSkuDetails(productId);
                                                    // Works like buy but forwards the page's type
                                                    // argument to the preparePay overload that takes it.
                                                    PayActivity.preparePay(RechargeActivity.this,
                                                            productId,
                                                            type,
                                                            skuDetails == null ? "" : skuDetails.getPriceCurrencyCode(),
                                                            skuDetails == null ? "" : skuDetails.getPrice(),
                                                            skuDetails == null ? "" : skuDetails.getDescription());
                                                });
                                            }

                                            @JavascriptInterface
                                            public void sendJSCommend(String commend) {
                                                PLog.i(TAG, "sendJSCommend:" + commend);
                                                if (!TextUtils.isEmpty(commend)) {
                                                    // The JSON becomes a ResetShopBean whose params
                                                    // height, in dp, resizes the WebView; an empty
                                                    // command is ignored.
                                                    ResetShopBean bean = GsonTurnToolKit.turn(commend, ResetShopBean.class);
                                                    updateWebViewHeight(bean.getParams().getHeight());
                                                }
                                            }

                                            @JavascriptInterface
                                            public void getPros(String skuProducts) {
                                                PLog.e(TAG, "getPros: " + skuProducts);
                                                // sendBill runs directly on the bridge thread, and
                                                // the query result is handled later in its callback.
                                                sendBill(skuProducts);
                                            }
                                        }
                , "WereWolf");
        // A zero colour and a zero background alpha make the WebView transparent, so whatever lies
        // beneath it is visible.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        String channel = "roomrecharge";
        // The page address carries the current user's token and the fixed channel roomrecharge as
        // query parameters; the log line below prints only the base path without them.
        String url = URLManager.GetDefaultURL() + "/recharge?access_token=" + GlobalUserState.getGlobalState().getToken() + "&channel=" + channel;
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        // When a header decorator is registered, it fills the extra request headers and may
        // rewrite the URL before loading; without one, the plain URL is loaded with an empty
        // header map.
        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
            GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(additionalHttpHeaders);
        }
        PLog.i(TAG, "loadUrl = " + URLManager.GetDefaultURL() + "/recharge");
        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
            mWebView.loadUrl(GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(url), additionalHttpHeaders);
        } else {
            mWebView.loadUrl(url, additionalHttpHeaders);
        }

    }

    private static boolean isDefaultServerUrl(String url) {
        // Only scheme and host are compared, both case-insensitively; port and path are ignored,
        // and an empty URL or a target without a host never matches.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri base = Uri.parse(URLManager.GetDefaultURL());
        Uri target = Uri.parse(url);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    private void updateWebViewHeight(int height) {
        // Posting to the view runs the resize on the UI thread, since sendJSCommend calls this
        // from the bridge thread; the cast requires the WebView's layout params to be
        // ConstraintLayout params, and dip2px turns the dp value into pixels.
        mWebView.post(() -> {
            ConstraintLayout.LayoutParams layoutPara = (ConstraintLayout.LayoutParams) mWebView.getLayoutParams();
            layoutPara.height = ScreenUtils.dip2px(height);
            mWebView.setLayoutParams(layoutPara);
        });
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleared, paused and its drawing cache freed before destroy, which must
        // come last because the view cannot be used afterwards.
        mWebView.removeAllViews();
        mWebView.clearHistory();
        mWebView.onPause();
        mWebView.destroyDrawingCache();
        mWebView.destroy();
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // Logs the call, then starts the activity unless intent is null, in which case nothing
        // happens.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
