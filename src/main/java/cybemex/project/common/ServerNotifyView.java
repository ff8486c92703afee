/*
 * Hosts a transparent WebView that shows a server notice page and tells a listener when the notice
 * should go away. loadUrl records the page host, loads the page with decorated headers and
 * schedules a dismiss after the given delay. The page stays invisible until it finishes loading
 * without error, and it can end early through load errors or the "WereWolf" JavaScript bridge. All
 * state changes run on mSafeHandler, so at most one dismiss is pending at a time. When touches are
 * not enabled, or the user is in a room, they are shifted and re-emitted through RxToolKit.
 */
package cybemex.project.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;
import com.norvenex.transport.GlobalDecorateManager;

import java.util.HashMap;

import cybemex.project.UserMonitor;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.ViewTools;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class ServerNotifyView extends FrameLayout {

    private static final String TAG = "ServerNotifyView";
    private ServerNotifyWebView mWebView;
    private SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Set by onReceivedError, cleared by onPageStarted and by the dismiss runnable, and read in
     * onPageFinished to decide between showing the page and dismissing.
     */
    private boolean receiveError = false;
    /**
     * Host of the last URL passed to loadUrl. It stays null until then, so
     * shouldOverrideUrlLoading blocks every navigation before the first load.
     */
    private String mNoticeHost;
    private boolean touchable = false;

    private int statusBarHeight = ScreenUtils.dip2px(25);

    public ServerNotifyView(Context context) {
        this(context, null);
    }

    public ServerNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServerNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The inner WebView's copy of the flag is the one handleTouchEvent reads, so it is pushed
     * through here as well as stored.
     */
    public void setTouchAble(boolean touchable) {
        this.touchable = touchable;
        if (mWebView != null) {
            mWebView.setTouchAble(touchable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Called at most once per run of mDismissRunnable, and nulled on detach so no callback reaches
     * a detached owner.
     */
    private onServerNotifyViewDismiss mViewDismiss = null;

    public void setViewDismiss(onServerNotifyViewDismiss viewDismiss) {
        this.mViewDismiss = viewDismiss;
    }

    public interface onServerNotifyViewDismiss {
        void onDismiss();
    }

    private void init() {

        ServerNotifyWebView webView = new ServerNotifyWebView(getContext());
        webView.setDrawingCacheEnabled(true);
        // Kept hidden so a half-loaded or failed page never shows; onPageFinished makes it visible
        // only when no error arrived.
        webView.setVisibility(INVISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);//禁止缩放
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        String dir = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(dir);


        // JavascriptInterface methods are called on a WebView background thread, so sendJSCommend
        // hands its work to mSafeHandler before touching views or shared fields.
        Object object = new Object() {
            @JavascriptInterface
            public void sendJSCommend(final String type) {
                mSafeHandler.postSafely(() -> {
                    PLog.i(TAG, type);
                    try {
                        JSONObject jsonObject = new JSONObject(type);
                        // Any message without "action", or any message that fails to parse (see
                        // the catch), dismisses the view so the owner is never left waiting.
                        if (!jsonObject.has("action")) {
                            //if no action field ,defend exit room dead lock
                            mSafeHandler.removeCallbacks(mDismissRunnable);
                            mSafeHandler.postSafely(mDismissRunnable);
                            return;
                        }
                        String action = jsonObject.optString("action");
                        // If "notifyEnterRoom" comes without a params object, the exception lands
                        // in the catch below and dismisses; other unknown actions are ignored.
                        JSONObject params = jsonObject.optJSONObject("params");
                        if (TextUtils.equals("notifyExit", action)) {
                            // Removing first and then posting keeps one pending dismiss and runs
                            // it now. For example, after loadUrl(url, 5000), a notifyExit at one
                            // second cancels the five-second dismiss and dismisses at once.
                            mSafeHandler.removeCallbacks(mDismissRunnable);
                            mSafeHandler.postSafely(mDismissRunnable);
                        } else if (TextUtils.equals("notifyEnterRoom", action)) {
                            String gotoString = params.optString("url");
                            if (TextUtils.isEmpty(gotoString)) {
                                return;
                            }
                            // A room entry request is dropped while the user is already in a room,
                            // and the view stays up.
                            if (UserMonitor.INSTANCE.isInRoom()) {
                                return;
                            }
                            AppGotoManager.Companion.sendAppGotoToReact(gotoString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //如果解析错误,善后处理,防止死锁
                        mSafeHandler.removeCallbacks(mDismissRunnable);
                        mSafeHandler.postSafely(mDismissRunnable);
                    }
                });
            }
        };
        webView.addJavascriptInterface(object, "WereWolf");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PLog.i(TAG, "shouldOverrideUrlLoading: ");
                String host = Uri.parse(url).getHost();
                // Always returns true, so the WebView never navigates by itself. Links to the
                // notice host are reloaded through mWebView.loadUrl without the decorated headers,
                // and links to any other host are dropped.
                if (mNoticeHost == null || !mNoticeHost.equalsIgnoreCase(host)) {
                    return true;
                }
                mSafeHandler.postSafely(() -> {
                    mWebView.loadUrl(url);
                });
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                PLog.i(TAG, "onPageStarted: ");
                mSafeHandler.postSafely(() -> {
                    receiveError = false;
                    mWebView.setVisibility(INVISIBLE);
                });
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i(TAG, "shouldInterceptRequest: WebView view, String url[" + Thread.currentThread() + "]" + url);
                try {
                    if (TextUtils.isEmpty(url)) {
                        return null;
                    }
                    // A null return lets the WebView fetch the resource itself, as do the
                    // empty-URL case and any exception from the interceptor.
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.i(TAG, "shouldInterceptRequest: WebView view, WebResourceRequest request");
                try {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PLog.i(TAG, "onPageFinished: ");
                mSafeHandler.postSafely(() -> {
                    // onReceivedError can arrive before this callback, so a flagged error hides
                    // the page and posts a dismiss here too.
                    if (receiveError) {
                        mWebView.setVisibility(INVISIBLE);
                        mSafeHandler.removeCallbacks(mDismissRunnable);
                        mSafeHandler.postSafely(mDismissRunnable);
                    } else {
                        mWebView.setVisibility(VISIBLE);
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                PLog.i(TAG, "onReceivedError: ");
                mSafeHandler.postSafely(() -> {
                    receiveError = true;
                    mWebView.setVisibility(INVISIBLE);
                    mSafeHandler.removeCallbacks(mDismissRunnable);
                    mSafeHandler.postSafely(mDismissRunnable);
                });
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        ViewTools.webViewDebug(webView);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView = webView;
    }

    /**
     * Field initializers run before the constructor body, so this is assigned before init() builds
     * the bridge and clients that post it.
     */
    private Runnable mDismissRunnable = () -> {
        // Resetting the flag lets a later loadUrl start clean even if no new onPageStarted clears
        // it first.
        receiveError = false;
        if (mViewDismiss != null) {
            mViewDismiss.onDismiss();
            PLog.i(TAG, "execute dismiss");
        }
    };

    public void loadUrl(String url, long delay) {
        PLog.i(TAG, "loadUrl: " + url);
        mNoticeHost = Uri.parse(url).getHost();
        HashMap<String, String> header = new HashMap<>();
        // When no header decorator is registered, the page loads with an empty header map.
        if (GlobalDecorateManager.INSTANCE.getHeaderDecorate() != null) {
            GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateWebViewHeader(header);
        }
        mWebView.loadUrl(url, header);
        // Replaces any dismiss left from an earlier load, so the timeout counts from this call.
        mSafeHandler.removeCallbacks(mDismissRunnable);
        mSafeHandler.postDelaySafely(mDismissRunnable, delay);
        Log.i(TAG, "loadUrl: start a dismiss check " + delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PLog.i(TAG, "onDetachedFromWindow: ");
        // Releasing the handler first keeps pending dismiss or visibility posts from running
        // against the destroyed WebView.
        mSafeHandler.release();
        mViewDismiss = null;
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.onPause();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
    }

    private static class ServerNotifyWebView extends WebView {

        /**
         * When false, or while the user is in a room, touches are forwarded to RxToolKit
         * listeners.
         */
        private boolean touchable = false;

        private float statusBarHeight;

        public ServerNotifyWebView(Context context) {
            super(context);
            statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        }

        public ServerNotifyWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
            statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        }

        public ServerNotifyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        }

        public void setTouchAble(boolean touchAble) {
            touchable = touchAble;
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean superCall = super.onTouchEvent(event);
            boolean superHandle = handleTouchEvent(event);
            // The non-short-circuit & makes handleTouchEvent run on every event. It always returns
            // true, so the result equals the WebView's own answer.
            return superCall & superHandle;
        }

        private boolean handleTouchEvent(MotionEvent event) {
            // The event is changed only after super.onTouchEvent has used it, so the page sees the
            // original point and listeners get the shifted one. For example, a y of 100 with a 72
            // px status bar is emitted as 172.
            if (!touchable || UserMonitor.INSTANCE.isInRoom()) {
                //解决web内触摸点 跟实际点位置不符的问题
                event.setLocation(event.getX(), event.getY() + statusBarHeight);
                RxToolKit.Emit(new ServerNotifyViewTouchEvent(event));
            }
            return true;
        }
    }

    public static class ServerNotifyViewTouchEvent {
        public MotionEvent event;

        public ServerNotifyViewTouchEvent(MotionEvent event) {
            this.event = event;
        }

        public MotionEvent getEvent() {
            return event;
        }
    }
}
