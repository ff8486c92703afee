/*
 * Hosts a WebView over a transparent background that loads the URL passed in the launching intent,
 * and exposes a JavaScript object named "WereWolf" so the page can drive native actions. Through
 * it the page can report events, start purchases, enter rooms, show reward dialogs, open profiles
 * and pass commands to the React Native side. Android calls JavaScript interface methods on a
 * background thread, so most bridge methods move their work onto the UI thread through
 * runOnUiThreadSafely. getPros hands product ids to sendBill, which queries Play billing and
 * caches the results in KtUtils. buy and purchase later read that cache, so their price fields are
 * empty strings until such a query has succeeded. A nested WebViewClient shows the loading label
 * while a page loads and hides it when the load ends.
 */
package cybemex.project.common.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.android.billingclient.api.SkuDetails;
import com.garteria.PLog;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvenex.transport.GlobalDecorateManager;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cybemex.project.common.activity.BaseRoomActivity;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.dialog.BoxAwardDialog;
import cybemex.project.common.model.AwardInfo;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.FortuneResult;
import cybemex.project.common.pay.PayActivity;
import cybemex.project.common.pay.google.v2.BillingManager;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.utils.ViewTools;

public class TransWebViewActivity extends BaseRoomActivity {
    private static final String TAG = "TransWebViewActivity";

    private WebView mWebView;
    private String mUrl;
    private TextView mLoading;

    /**
     * Intent extra key under which load() stores the page URL and onCreate reads it back.
     */
    public static final String LOAD_URL = "LOAD_URL";

    /**
     * Starts this activity for the given URL. No FLAG_ACTIVITY_NEW_TASK is added, so the context
     * should be an Activity.
     */
    public static void load(Context context, String url) {
        Intent intent = new Intent(context, TransWebViewActivity.class);
        intent.putExtra(LOAD_URL, url);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Logs the call, then starts the intent. A null intent is silently ignored.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.i(TAG, "onCreate");
        // Read before any view setup; null if the caller did not supply the extra.
        mUrl = getIntent().getStringExtra(LOAD_URL);
        setContentView(R.layout.activity_trans_webview);
        Utils.setWindowStatusBarColor(this, R.color.color_99222222);
        mWebView = (WebView) findViewById(R.id.webview);
        // A fully transparent WebView background, so only what the page itself draws covers the
        // layout behind it.
        mWebView.setBackgroundColor(getResources().getColor(R.color.color_00000000));
        mLoading = (TextView) findViewById(R.id.loading);
        // The close button and the back key both just finish the activity.
        findViewById(R.id.close).setOnClickListener((v) -> {
            finish();
        });
        mWebView.setDrawingCacheEnabled(true);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
        // instead of blocking them all.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // JavaScript must be on for the page to reach the "WereWolf" bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // A fixed 100% text zoom keeps the page layout independent of the system font-size
        // setting.
        webSettings.setTextZoom(100);
        mWebView.setWebViewClient(new CustomClient());
        ViewTools.webViewDebug(mWebView);
        // Only methods marked @JavascriptInterface are callable from the page, as
        // window.WereWolf.<name>(...).
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void reportEvent(String reportType) {

                // Runs directly on the bridge thread, with no hop to the UI thread.
                ReportEventUtils.reportType(reportType);
            }
            @JavascriptInterface
            public void buy(String productId) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG, "buy: " + productId);

                    // Looks up details that sendBill cached earlier. When none are found,
                    // currency, price and description are passed as "".
                    SkuDetails skuDetails = KtUtils.INSTANCE.findSkuDetails(productId);

                    PayActivity.preparePay(TransWebViewActivity.this,
                            productId,
                            skuDetails == null ? "" : skuDetails.getPriceCurrencyCode(),
                            skuDetails == null ? "" : skuDetails.getPrice(),
                            skuDetails != null ? skuDetails.getDescription() : "");
                });
            }

            @JavascriptInterface
            public void appGoto(String json) {
                runOnUiThreadSafely(() -> {
                    // A null or empty payload is ignored and the page stays open. Otherwise the
                    // command is forwarded and this screen closes.
                    if (!TextUtils.isEmpty(json)) {
                        AppGotoManager.Companion.sendAppGotoToReact(json);
                        finish();
                    }
                });
            }

            @JavascriptInterface
            public void purchase(String productId, String payV2Channel) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG, "purchase productId=" + productId + " type= " + payV2Channel);
                    // Same lookup as buy, but the channel string is passed through to the
                    // preparePay overload that takes it.
                    SkuDetails skuDetails = KtUtils.INSTANCE.findSkuDetails(productId);
                    PayActivity.preparePay(TransWebViewActivity.this,
                            productId,
                            payV2Channel,
                            skuDetails == null ? "" : skuDetails.getPriceCurrencyCode(),
                            skuDetails == null ? "" : skuDetails.getPrice(),
                            skuDetails == null ? "" : skuDetails.getDescription());
                });
            }

            @JavascriptInterface
            public void enterRoomWithFrom(String id, String game_id, String password,String from) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG, "enterRoom roomId=" + id + " roomType =" + game_id + " roomPassword=" + password+",from="+from);
                    EnterRoomPayload payload = new EnterRoomPayload();
                    // A null or empty origin becomes "", so the payload never carries null here.
                    payload.from = TextUtils.isEmpty(from) ? "" : from;
                    payload.password = password;
                    payload.gameType = game_id;
                    payload.roomId = id;
                    // The user fields are snapshotted from the global state when the page calls
                    // this method, not when the room opens.
                    payload.userName = GlobalUserState.getGlobalState().getUserName();
                    payload.userId = GlobalUserState.getGlobalState().getUserId();
                    payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                    payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                    payload.exp = GlobalUserState.getGlobalState().getUserExp();
                    payload.token = GlobalUserState.getGlobalState().getToken();
                    RoomLaunchActivity.LaunchForRoom(TransWebViewActivity.this, "TYPE_EVENT_ROOM_FROM_CHAT", payload);
                });

            }

            @JavascriptInterface
            public void enterRoom(String id, String game_id, String password) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG, "enterRoom roomId=" + id + " roomType =" + game_id + " roomPassword=" + password);
                    EnterRoomPayload payload = new EnterRoomPayload();
                    // Identical to enterRoomWithFrom except that the origin is fixed to "export".
                    payload.from = "export";
                    payload.password = password;
                    payload.gameType = game_id;
                    payload.roomId = id;
                    payload.userName = GlobalUserState.getGlobalState().getUserName();
                    payload.userId = GlobalUserState.getGlobalState().getUserId();
                    payload.userSex = GlobalUserState.getGlobalState().getUserSex();
                    payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
                    payload.exp = GlobalUserState.getGlobalState().getUserExp();
                    payload.token = GlobalUserState.getGlobalState().getToken();
                    RoomLaunchActivity.LaunchForRoom(TransWebViewActivity.this, "TYPE_EVENT_ROOM_FROM_CHAT", payload);
                });

            }


            @JavascriptInterface
            public void setAd(boolean canClick) {
            }

            @JavascriptInterface
            public void showSuccessDialog(String data) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG,"data:"+data);
                    // The JSON array is parsed with fastjson into AwardInfo items. The dialog is
                    // only shown while this activity is not finishing.
                    List<AwardInfo> awardInfoList = JSONObject.parseArray(data,AwardInfo.class);
                    BoxAwardDialog boxAwardDialog = new BoxAwardDialog(TransWebViewActivity.this,false,(ArrayList)awardInfoList);
                    if (!isFinishing()) {
                        boxAwardDialog.showBoxAwardDialog();
                    }
                });
            }

            @JavascriptInterface
            public void fortuneResult(String data) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG,"fortuneResult:"+data);
                    // Parsed with Gson into a single FortuneResult, which the dialog is then built
                    // from.
                    FortuneResult fortuneResult = GsonHelper.getGson().fromJson(data,FortuneResult.class);
                    BoxAwardDialog boxAwardDialog = new BoxAwardDialog(TransWebViewActivity.this,false,fortuneResult);
                    boxAwardDialog.showBoxAwardDialog();
                });
            }

            @JavascriptInterface
            public void showUserInfo(String userId) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG, "userId" + userId);
                    // A null or empty id opens nothing.
                    if(!TextUtils.isEmpty(userId)){
                        PersonalInfoActivity.Launch(TransWebViewActivity.this, userId, true);
                    }

                });
            }


            @JavascriptInterface
            public void sendJSCommendToRN(String json) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG, "sendJSCommendToRN json=" + json);
                    // Passed on unchanged to React Native and not inspected here.
                    UnifiedBridge.Api().SendCommendIntoRNDirectly(json);
                });
            }

            @JavascriptInterface
            public void sendJSCommend(String json) {
                runOnUiThreadSafely(() -> {
                    PLog.i(TAG, "sendJSCommend json =" + json);
                    // Matched by substring on the raw JSON. "openShareModal" registers this
                    // WebView under "web_view" before the command is emitted. "ACTION_CLOSE_VIEW"
                    // finishes the activity. Every command, including these two, still reaches
                    // UnifiedBridge.EmitReceive.
                    if (json.contains("openShareModal")) {
                        TransportHelper.putTransportable("web_view", mWebView);
                    } else if (json.contains("ACTION_CLOSE_VIEW")) {
                        finish();
                    }
                    UnifiedBridge.EmitReceive(json);
                });
            }

            @JavascriptInterface
            public void getPros(final String json) {
                // Runs on the bridge thread. sendBill only parses and starts an asynchronous
                // query, so no UI hop is made.
                PLog.e(TAG, "getPros: "+json);
                sendBill(json);
            }
        }, "WereWolf");

        // Starts empty and is filled by the header decorator when one is registered. Without one,
        // the page loads with no extra headers.
        HashMap<String, String> headers = new HashMap<String, String>();
        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
            GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(headers);
        }

        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
            // The room id is appended with "&", which assumes the decorated URL already has a
            // query string. For example "…/event?a=1" becomes "…/event?a=1&room_id=42".
            String url = GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(mUrl);
            if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getCurRoomId())) {
                url = url + "&room_id=" + GlobalUserState.getGlobalState().getCurRoomId();
            }
            mWebView.loadUrl(url, headers);
        } else {
            if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getCurRoomId())) {
                GlobalUserState.getGlobalState().getCurRoomId();
            }
            // Without a decorator, the raw intent URL is loaded with no room id added.
            mWebView.loadUrl(mUrl, headers);
        }
    }

    /**
     * Expects a JSON array of product ids, for example ["coin_60","coin_300"], which becomes the
     * list [coin_60, coin_300]. If parsing fails partway, the ids collected so far are kept and
     * the query still runs.
     */
    private void sendBill(String skuList) {
        //直接查询全部SkuDetails
        List<String> skus = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(skuList).getAsJsonArray();
            for (JsonElement element : array) {
                skus.add(element.getAsString());
                PLog.e(TAG, "sendBill: " + element.getAsString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(TAG, "error when sendBill:" + e.getMessage());
        }
        // A new manager is created for each call, with a null second argument.
        BillingManager manger = new BillingManager(this, null);


        // "inapp" queries one-time products only. The cache used by buy and purchase is replaced
        // only on an OK response, so a failed query leaves earlier details in place.
        manger.queryProductDetailsAsync("inapp", skus, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                KtUtils.INSTANCE.setSkuDetails(skuDetailsList);
            }
        });
    }

    /**
     * Closes the screen at once instead of stepping back through the WebView's page history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private class CustomClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PLog.i(TAG, "onPageStarted " + url);
            // The label is shown when a load starts and hidden in onPageFinished, which also
            // covers loads that end in error.
            runOnUiThreadSafely(() -> mLoading.setVisibility(View.VISIBLE));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PLog.i(TAG, "onPageFinished");
            runOnUiThreadSafely(() -> mLoading.setVisibility(View.GONE));
        }

        /**
         * Errors are only logged. The page shows whatever the WebView renders for the failure.
         */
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
    protected void onDestroy() {
        PLog.i(TAG, "onDestroy");
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, once the activity has finished tearing
        // down.
        mWebView.destroy();

    }
}
