/*
 * Hosts a mini-game web page in a WebView and relays messages both ways between that page and the
 * shared MiniGameContext. Native-to-page messages go through postJSDirectlyCommend, which calls
 * the page's JavaScript function of the same name with a javascript: URL on the context's posted
 * thread. While the context reports a game switch in progress, those messages are queued in
 * mGameCacheHolders and replayed in order when onMiniGameSwitchDone runs. Page-to-native messages
 * arrive through the object exposed to the page as "Game", which dispatches by type to context
 * callbacks or the OrbitEngineManager audio controls, and forwards any other type to the context.
 * The constructor registers with the context and subscribes to audio server events, and destroy
 * undoes both and tears the WebView down, so the instance is not usable afterwards.
 */
package cybemex.project.minigame.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sytarex.sdk.model.User;
import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.transport.TransportCompat;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.GlobalDecorateManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.chat.utils.BluetoothPermissionUtil;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.ViewTools;
import cybemex.project.minigame.MiniGameContext;
import cybemex.project.minigame.MiniGameProcess;
import cybemex.project.minigame.model.MiniGameGameOverServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending MiniGameProcess lets the context push server and in-game messages into the onMiniGame*
 * overrides, which hand each one to the page.
 */
public class MiniGameView extends MiniGameProcess implements Destroyable {

    private static final String TAG = "MiniGameView";

    /**
     * Set to null by destroy; most paths check for null first, so after teardown messages and
     * bridge calls are dropped silently.
     */
    private MiniGameContext mMiniGameContext;
    private ViewGroup mRoot;
    private RxPermissions mRxPermissions;
    private WebView mWebView;
    /**
     * Messages held back during a game switch. postJSDirectlyCommend appends to it, and
     * onMiniGameSwitchDone replays the entries in insertion order and then clears it.
     */
    private List<MiniGameCacheHolder> mGameCacheHolders = new ArrayList<>();

    public MiniGameView(MiniGameContext context, RxPermissions rxPermissions) {
        mRxPermissions = rxPermissions;
        mMiniGameContext = context;
        // Registration is what makes the context call the onMiniGame* overrides below; destroy
        // unregisters.
        context.registerProcess(this);
        // Both views must exist under the context's root view. A missing id returns null, and the
        // setting calls on mWebView would then throw.
        mRoot = (ViewGroup) mMiniGameContext.getRootView().findViewById(R.id.id_amusement_game);
        mWebView = (WebView) mMiniGameContext.getRootView().findViewById(R.id.id_amusement_webview);
        mWebView.setDrawingCacheEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Compatibility mode lets a secure page load some insecure sub-resources instead of
        // blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The bridge depends on JavaScript in both directions: native calls use javascript: URLs
        // and the page calls the interface added below.
        webSettings.setJavaScriptEnabled(true);
        // 支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置是否开启图像加载
        webSettings.setBlockNetworkImage(false);
        // 设置是否支持变焦
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // set java interface defined
        mWebView.addJavascriptInterface(JSBridge, "Game");

        // set webView setting.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        // An ARGB value of 0 has every channel zero, so transparent parts of the page show the
        // views behind the WebView.
        mWebView.setBackgroundColor(0); // 前两位表示透明度
        ViewTools.webViewDebug(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i(TAG, "shouldInterceptRequest: WebView view, String url[" + Thread.currentThread() + "]");
                // TransportCompat gets first chance to answer the request. A null response falls
                // back to the WebView's normal loading.
                WebResourceResponse response = TransportCompat.compatWebViewInterceptRequest(view, url);
                if (response == null) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return response;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A null request is treated as a main-frame failure. Errors for images, scripts
                // and other sub-resources are ignored, so only a failed page load reaches
                // loadUrlError.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                mMiniGameContext.loadUrlError(MessageUtils.getString(R.string.mini_game_resource_loading_error));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (mMiniGameContext != null) {
                    mMiniGameContext.post(() -> {
                        if (mWebView != null) {
                            mWebView.loadUrl(s);
                        }
                    });
                }
                // Returning true stops the WebView navigating by itself. The same URL is then
                // loaded in this WebView through a posted call, and it is dropped if the context
                // was null or the WebView was destroyed before the post ran.
                return true;
            }
        });
        initListener();
    }

    private void initListener() {
        // The subscription is keyed on this object and removed by RxToolKit.UnRegister in destroy.
        // Action 1 sends orbit_connect and action 0 sends orbit_disconnect, each with an empty
        // JSON object; any other action is ignored.
        RxToolKit.Build(this, ServerEvent.AudioServerEvent.class).action(audioServerEvent -> {
            if (mMiniGameContext != null) {
                mMiniGameContext.post(() -> {
                    switch (audioServerEvent.getAction()) {
                        case 1:
                            postJSDirectlyCommend("orbit_connect", "{}");
                            break;
                        case 0:
                            postJSDirectlyCommend("orbit_disconnect", "{}");
                            break;
                        default:
                            break;
                    }
                });
            }
        }).register();
    }


    /**
     * 服务器消息
     *
     * @param type
     * @param json
     * @return
     */

    @Override
    public boolean onMiniGameServerMessage(String type, String json) {
        // The server, game and start-server callbacks all pass type and payload to the page
        // unchanged and return false in every case.
        postJSDirectlyCommend(type, json);
        return false;
    }

    /**
     * 游戏中的消息
     *
     * @param type
     * @param json
     * @return
     */

    @Override
    public boolean onMiniGameMessage(String type, String json) {
        postJSDirectlyCommend(type, json);
        return false;
    }

    @Override
    public boolean onMiniGameStartServer(String type, String json) {
        postJSDirectlyCommend(type, json);
        return false;
    }

    @Override
    public boolean onMiniGameSwitchStart() {
        // Nothing is done when a switch starts, because queueing depends only on
        // isSwitchProcessGameSwitching inside postJSDirectlyCommend.
        return false;
    }

    @Override
    public boolean onMiniGameSwitchDone() {
        // The replay runs inside the post and clears the list only after every entry has been
        // sent. If the context is null the queue is kept.
        if (mMiniGameContext != null) {
            mMiniGameContext.post(() -> {
                for (MiniGameCacheHolder holder : mGameCacheHolders) {
                    postJSDirectlyCommendInner(holder.type, holder.json);
                }
                mGameCacheHolders.clear();
            });
        }
        return false;
    }

    /**
     * load a web address .
     *
     * @param address
     */
    public void load(String address) {
        // The header map stays empty unless a header decorator is installed. With a decorator,
        // both the headers and the URL are rewritten before loading.
        Map<String, String> map = new HashMap<>();
        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
            GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(map);
            PLog.i(TAG, "mini game view header : " + map);
            address = GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateUrl(address);
            PLog.i(TAG, "mini game view url " + address);
            mWebView.loadUrl(address, map);
        } else {
            mWebView.loadUrl(address);
        }
    }

    /**
     * reload webView
     */
    public void reload() {
        // A failed reload is printed and swallowed, so callers never see the exception.
        try {
            if (mWebView != null) {
                mWebView.reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show webView
     */
    public void show() {
        // show and gone toggle the container rather than the WebView itself. Calling either after
        // destroy throws because mRoot is then null.
        mRoot.setVisibility(View.VISIBLE);
    }

    /**
     * hide webView
     */
    public void gone() {
        mRoot.setVisibility(View.GONE);
    }


    // interface:=====================================================================================================

    public void postJSDirectlyCommend(final String type, final String json) {
        // Once the context is gone the message is lost. For example, an orbit_exited reply that
        // arrives after destroy does nothing.
        if (mMiniGameContext != null) {
            // During a switch the message is queued instead of posted. For example, orbit_connect
            // arriving mid-switch is appended and is sent only when onMiniGameSwitchDone runs.
            if (mMiniGameContext.isSwitchProcessGameSwitching()) {
                mGameCacheHolders.add(new MiniGameCacheHolder(type, json));
                PLog.i(TAG, "postJSDirectly into Cache " + type);
            } else {
                mMiniGameContext.post(() -> {
                    postJSDirectlyCommendInner(type, json);
                });
            }
        }
    }

    private void postJSDirectlyCommendInner(String type, String json) {
        if (mWebView != null) {
            PLog.i(TAG, "postJSDirectlyCommend: [" + type + "]," + json);
            // For type game_over and payload {"a":1} this loads
            // javascript:postJSDirectlyCommend('game_over','{"a":1}'). Escaping keeps any quote or
            // line break in the payload inside the string literal.
            mWebView.loadUrl("javascript:postJSDirectlyCommend('" + escapeJsString(type) + "','" + escapeJsString(json) + "')");
        }
    }

    // escapes a value so it stays inside a single-quoted JS string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s. A null value stays null and ends up
        // in the URL as the word null.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * js->java
     */
    private Object JSBridge = new Object() {
        /**
         * type 通讯协议类型
         * json 消息体
         *
         * @param type
         * @param json
         */
        @JavascriptInterface
        public void postNativeDirectlyCommend(final String type, final String json) {
            // WebView calls interface methods off the main thread, so all handling is posted to
            // the context. The field initializer runs before the constructor body, so the object
            // already exists when it is registered as "Game".
            PLog.i(TAG, "postNativeDirectlyCommend: [" + type + "]," + json);
            if (mMiniGameContext != null) {
                mMiniGameContext.post(() -> {
                    try {
                        // Each recognised type returns after it is handled. Only unmatched types
                        // reach sendMessage at the end.
                        if (TextUtils.equals(type, "native_destroy")) {
                            if (mMiniGameContext != null) {
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    // optString returns an empty string when reason is absent. A
                                    // payload that fails to parse also destroys the game, with an
                                    // empty reason.
                                    String reason = obj.optString("reason");
                                    mMiniGameContext.forceDestroy(reason);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mMiniGameContext.forceDestroy("");
                                }
                            }
                            return;

                        }
                        if (TextUtils.equals(type, "enter_init")) {
                            try {
                                // Only the again flag of the parsed object is used. A null or
                                // malformed payload ends in the catch and leaves againAble
                                // unchanged.
                                MiniGameGameOverServer event = GsonHelper.getGson().fromJson(json, MiniGameGameOverServer.class);
                                if (mMiniGameContext != null) {
                                    mMiniGameContext.setAgainAble(event.again);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        if (TextUtils.equals(type, "start_game_server")) {
                            if (mMiniGameContext != null) {
                                mMiniGameContext.startGameReady(json);
                            }
                            return;
                        }
                        if (TextUtils.equals(type, "dom_show")) {
                            if (mMiniGameContext != null) {
                                mMiniGameContext.forceIntoGame();
                            }
                            return;
                        }
                        if (TextUtils.equals(type, "game_over_server")) {
                            if (mMiniGameContext != null) {
                                mMiniGameContext.gameOverReady(json);
                            }
                            return;
                        }
                        // dom_init tells the context the page has loaded and passes it the page's
                        // payload.
                        if (TextUtils.equals(type, "dom_init")) {
                            if (mMiniGameContext != null) {
                                mMiniGameContext.loadUrlFinish(json);
                            }
                            return;
                        }
                        // 音频相关
                        if (TextUtils.equals(type, "orbit_close_record")) {
                            // These audio commands ignore the payload and call the engine
                            // singleton directly.
                            OrbitEngineManager.INSTANCE.closeRecord();
                            return;
                        }
                        if (TextUtils.equals(type, "orbit_close_speaker")) {
                            OrbitEngineManager.INSTANCE.closeSpeaker();
                            return;
                        }
                        if (TextUtils.equals(type, "orbit_open_record")) {
                            OrbitEngineManager.INSTANCE.openRecord();
                            return;
                        }
                        if (TextUtils.equals(type, "orbit_open_speaker")) {
                            OrbitEngineManager.INSTANCE.openSpeaker();
                            return;
                        }
                        if (TextUtils.equals(type, "orbit_exit")) {
                            orbitExit();
                            return;
                        }
                        if (TextUtils.equals(type, "orbit_enter")) {
                            orbitEnter();
                            return;
                        }
                        if (TextUtils.equals(type, "report_error_to_umeng")) {
                            try {
                                // The message is "JSError" followed by the payload's error value.
                                // If that key is absent, opt gives null and the message reads
                                // JSErrornull. A payload that is not JSON is only printed.
                                ReportEventUtils.reportError(new Exception("JSError" + new JSONObject(json).opt("error")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        if (mMiniGameContext != null) {
                            // Any unrecognised type is forwarded to the context with its payload
                            // unchanged.
                            mMiniGameContext.sendMessage(type, json);
                        }
                    } catch (Exception e) {
                        // This catch keeps any failure in a handler from escaping the posted
                        // runnable.
                        e.printStackTrace();
                    }
                });
            }
        }
    };


    private void orbitEnter() {
        // After destroy mRxPermissions is null, so the call does nothing and the page gets no
        // reply.
        if (mRxPermissions != null) {
            BluetoothPermissionUtil.getRequestPermissionConnect(mRxPermissions, aBoolean -> {
                // If the permission is granted, the engine starts only when the context still
                // holds a room server message, and otherwise nothing happens. If it is refused,
                // the page is told with orbit_permission_dined.
                if (aBoolean) {
                    if (mMiniGameContext != null && mMiniGameContext.getRoomServerMessage() != null) {
                        EnterRoomResult.RoomServerMessage roomServerMessage = mMiniGameContext.getRoomServerMessage();
                        User user = new User();
                        // The engine user name is one of two fixed prefixes, chosen by whether
                        // Build.CPU_ABI contains "86", followed by an underscore and the global
                        // user name.
                        user.setName(((Build.CPU_ABI.contains("86")) ? "1.0.00036-x86" : "1.0.00036") + "_" + GlobalUserState.getGlobalState().getUserName());
                        user.setID(GlobalUserState.getGlobalState().getUserId());
                        OrbitEngineManager.INSTANCE.start(mRoot.getContext(), mMiniGameContext.getRoomId(), roomServerMessage, user, true);
                    }
                } else {
                    postJSDirectlyCommend("orbit_permission_dined", "{}");
                }
            });
        }
    }

    private void orbitExit() {
        // The completion reply goes through postJSDirectlyCommend, so it is queued during a switch
        // and dropped after destroy.
        OrbitEngineManager.INSTANCE.shutDown(() -> postJSDirectlyCommend("orbit_exited", "{}"));
    }


    public void loadBlank() {
        // Calling this after destroy throws, because mWebView is then null.
        mWebView.loadUrl("about:blank");
    }

    /**
     * Holds one queued message in exactly the form it will later be passed to the page.
     */
    public static class MiniGameCacheHolder {

        public MiniGameCacheHolder(String type, String json) {
            this.type = type;
            this.json = json;
        }

        public String type;
        public String json;
    }

    @Override
    public void destroy() {
        mRxPermissions = null;
        // Unregistering and stopping event delivery first means no new message tries to reach a
        // WebView that is being torn down.
        mMiniGameContext.unRegisterProcess(this);
        RxToolKit.UnRegister(this);
        if (mWebView != null) {
            if (mRoot != null) {
                // Emptying the container detaches the WebView, along with any other children,
                // before it is destroyed.
                mRoot.removeAllViews();
            }
            mWebView.clearHistory();
            // Loading a blank page and pausing stops the game's scripts and media before destroy
            // releases the WebView.
            loadBlank();
            mWebView.onPause();
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            // With the WebView nulled, postJSDirectlyCommendInner and reload become no-ops instead
            // of using a destroyed view.
            mWebView = null;
        }
        if (mMiniGameContext != null) {
            mMiniGameContext = null;
        }

        if (mRoot != null) {
            mRoot = null;
        }
    }
}
