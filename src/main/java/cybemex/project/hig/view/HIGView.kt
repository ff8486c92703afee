/*
 * Hosts a room game page inside the voice room: a layout is inflated into the root view at index
 * 0, one HIGWebView is created on demand, and the game state LiveData from
 * VoiceRoomDataSourceManager decides whether it is shown, reloaded, hidden or torn down. Socket
 * messages of type "game_message" are pushed into the page as a JavaScript call, and the page
 * calls back through a "Game" JavaScript interface that opens activities, posts page-scroll
 * events, relays messages to the room socket or requests server config. For show type 1 under the
 * Gme engine, a volume callback picks the loudest on-seat speaker and feeds its avatar to
 * HIGSpeakViewManager. Listeners registered at construction must be removed by destroy, which also
 * frees the web view and the handler.
 */
package cybemex.project.hig.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.R
import com.garteria.PLog
import com.garteria.transport.HttpTransportUtils
import com.nornedex.GlobalUserState
import com.norvenex.transport.Constant
import com.norvenex.transport.GlobalDecorateManager
import com.mirezo.action.Destroyable

import java.net.URLEncoder

import okhttp3.Request

import cybemex.project.ServerSocketHelperGlobal
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.activity.ShareViewShotActivity
import cybemex.project.common.engine.OrbitEngineManager.INSTANCE as OrbitEngineManager
import cybemex.project.common.engine.gme.GmeEngineManager
import cybemex.project.common.engine.gme.GmeVolumeChangeCallback
import cybemex.project.common.engine.gme.GmeVolumeChangedBean
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ClientActionRoomGameState
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.ViewTools
import cybemex.project.decorateBackLeft
import cybemex.project.webViewLoadUrl
import cybemex.project.voice.component.VoiceRoomViewContext
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

/**
 * Construction registers this object as a socket UI handler and starts observing game state at
 * once, so the observer may fire before any view has been inflated; mViewContext is only passed on
 * to HIGSpeakViewManager.
 */
@SuppressLint("SetJavaScriptEnabled")
class HIGView(private val mRoomRootView: ViewGroup, private val mViewContext: VoiceRoomViewContext?) :
    AbstractSocketMessageHandler(), Destroyable {

    private val TAG = "HIGView"

    private var mRoomGameContainer: View? = null
    private var mRoomGameWebContainer: ViewGroup? = null
    private var mRoomGameErrorView: View? = null
    private var mRoomGameLoadingView: View? = null
    private var mRoomGameWebView: HIGWebView? = null
    /**
     * Last URL given to loadRoomGameUrl, without the user_id and showType parameters appended at
     * load time; empty means nothing is loaded. It decides whether a new URL needs a reload, is
     * retried when the error view is tapped, and is the origin reference for isRoomGameOrigin.
     */
    private var mRoomGameUrl: String = ""
    /**
     * Set by either error callback, cleared in onPageStarted, and read in onPageFinished to choose
     * between showing the page and showing the error view.
     */
    private var mRoomGameUrlLoadError: Boolean = false
    private var mSafeHandler: SafeHandler = SafeHandler()
    private var mLeft: TextView? = null
    private var mClose: ImageView? = null
    /**
     * Copied from each game state; show type 1 enables the left arrow (when the bar is visible),
     * the close button for the master and the speaker overlay, and keeps the page loaded even when
     * showWebView is false.
     */
    private var mBarVisible = true
    private var mShowType: Int = 0
    /**
     * Exists only for show type 1 under the Gme engine; dismissRoomGame and releaseRoomGame null
     * it so the next matching state can create a fresh one.
     */
    private var mHIGSpeakViewManager: HIGSpeakViewManager? = null

    /**
     * Engine extras map uid strings to Int volumes. Example: on-seat users 7 and 9 reporting 3 and
     * 12 make user 9 the speaker with maxVolume 12, which passes the threshold and adds 9's
     * avatar.
     */
    private val mGmeVolumeChangeCallback: GmeVolumeChangeCallback = object : GmeVolumeChangeCallback {
        override fun priority(): Int = 10
        override fun onGmeVolumeChange(bean: GmeVolumeChangedBean) {
            try {
                // The work runs inside the posted block, later and through mSafeHandler, not
                // inline in the engine callback.
                mSafeHandler.post {
                    val intent = bean.intent ?: return@post
                    var speaker: EnterRoomResult.EnterRoomUserItem? = null
                    var maxVolume = 0
                    val volumes = intent.extras
                    val onSeats = VoiceRoomDataSourceManager.getInstance().onSeatUsers
                    if (volumes != null && volumes.size() > 0) {
                        val keys = volumes.keySet()
                        if (!keys.isEmpty()) {
                            for (u in onSeats) {
                                val uid = u.uid.toString()
                                if (keys.contains(uid)) {
                                    val volume = volumes.get(uid) as Int
                                    // Strict comparison, so on a tie the earlier user in on-seat
                                    // order stays the speaker.
                                    if (volume > maxVolume) {
                                        maxVolume = volume
                                        speaker = u
                                    }
                                    PLog.i(TAG, "speakers: ${u.name} uid: ${u.uid} volume: $volume")
                                }
                            }
                        }
                    }

                    // maxVolume rises only when speaker is assigned, so passing this threshold
                    // means a speaker was found; url is null only when that user has no avatar.
                    if (maxVolume > 5) {
                        var url: String? = null
                        if (speaker != null) {
                            url = speaker.avatar
                        }
                        mHIGSpeakViewManager?.add(url)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs its body once, guarded by mRoomGameContainer. Index 0 puts the game layout first among
     * the root view's children, so it is drawn beneath the views already there.
     */
    private fun initView() {
        if (mRoomGameContainer == null) {
            mRoomGameContainer = View.inflate(mRoomRootView.context, R.layout.layout_hig_view, null)
            mRoomGameWebContainer = mRoomGameContainer?.findViewById(R.id.room_game_container)
            mRoomGameErrorView = mRoomGameContainer?.findViewById(R.id.room_game_error)
            mRoomGameLoadingView = mRoomGameContainer?.findViewById(R.id.room_game_loading)
            mLeft = mRoomGameContainer?.findViewById(R.id.left_arrow)
            mClose = mRoomGameContainer?.findViewById(R.id.close)
            mRoomGameContainer?.findViewById<TextView>(R.id.left_arrow)?.decorateBackLeft()
            mRoomRootView.addView(mRoomGameContainer, 0)
            // the clickable views exist only after inflation
            initClickListener()
        }
    }

    /**
     * Both registrations are undone in destroy.
     */
    private fun initListener() {
        VoiceServerMessageHandler.getInstance().registerUIHandler(this)
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().roomGameState, mGameStateObserver)
    }

    /**
     * The error view retries mRoomGameUrl, the left arrow asks the room pager to scroll, and close
     * ends the game only after the user confirms in a TipsDialog.
     */
    private fun initClickListener() {
        mRoomGameErrorView?.setOnClickListener {
            roomGameWebLoadUrl(mRoomGameUrl)
        }
        mLeft?.setOnClickListener {
            EventBus.getDefault().post(VoiceEvent.RoomPageScrollEvent(true))
        }
        mClose?.setOnClickListener {
            val tipsDialog = TipsDialog(mRoomRootView.context)
            tipsDialog.setTitles(R.string.dialog_hint)
            tipsDialog.setTips(R.string.stop_game_message)
            tipsDialog.setConfirm(R.string.confirm) {
                tipsDialog.dismiss()
                VoiceRoomDataSourceManager.getInstance().finishRoomGameIntent()
            }
            tipsDialog.setCancel(R.string.str_cancel) {
                tipsDialog.dismiss()
            }
            tipsDialog.show()
        }
    }

    /********************************Life**************************************/
    override fun handleSocketEvent(messageBean: VoiceMessageBean?) {
        // The payload is URL-encoded twice so quotes cannot end the single-quoted JS string early,
        // and the page must decode twice. Example: a space becomes "+" then "%2B", and a quote
        // becomes "%27" then "%2527".
        super.handleSocketEvent(messageBean)
        messageBean ?: return
        if (mRoomGameWebView != null && TextUtils.equals(messageBean.type, "game_message")) {
            val script =
                "javascript: receiveGameMessage('${URLEncoder.encode(URLEncoder.encode(messageBean.payload.toString(), "UTF-8"), "UTF-8")}')"
            mRoomGameWebView?.loadUrl(script)
        }
    }

    /**
     * Reuses the stored URL; when it is empty loadRoomGameUrl returns at once, otherwise the equal
     * URL only triggers reOpen or no reload.
     */
    override fun handleIghVisible(visible: Boolean) {
        if (visible) {
            loadRoomGameUrl(mRoomGameUrl)
        }
    }

    override fun handleUpdateMaster(messageBean: VoiceMessageBean?) {
        updateButtonStatus()
    }

    /**
     * A restored room refreshes the buttons and tells the page it was reopened.
     */
    override fun handleRestoreRoom(messageBean: VoiceMessageBean) {
        updateButtonStatus()
        reOpen()
    }

    /********************************LOAD INFO**************************************/
    private fun loadRoomGameUrl(url: String?) {
        // Example after dismissRoomGame with the same URL: the container is GONE so the game is
        // not showing, the web view still exists so none is created, the container becomes visible
        // and the equal URL only triggers reOpen. A new URL while showing reloads and then calls
        // reOpen as well.
        if (url.isNullOrBlank()) {
            return
        }
        PLog.i(TAG, "loadRoomGameUrl $url")
        initView()
        if (isRoomGameShowing()) {
            //已经加载过,但是 url不一样，需要加载
            if (!TextUtils.equals(url, mRoomGameUrl)) {
                roomGameWebLoadUrl(url)
            }
            reOpen()
        } else {
            if (mRoomGameWebView == null) {
                createRoomGameWebView()
                addRoomGameWebView()
                PLog.i(TAG, "create and add room game webView")
            }

            mRoomGameContainer?.visibility = View.VISIBLE
            //如果更新了一个完全不同的url
            if (!TextUtils.equals(url, mRoomGameUrl)) {
                roomGameWebLoadUrl(url)
            } else {
                reOpen()
            }
        }
        // Assigned after both comparisons so they see the previous URL; moving it earlier would
        // make them always equal and skip every reload.
        mRoomGameUrl = url
    }

    /**
     * Hidden by dismissRoomGame means not showing, even though the web view is kept.
     */
    private fun isRoomGameShowing(): Boolean {
        return mRoomGameWebView != null && mRoomGameContainer?.visibility == View.VISIBLE
    }

    private fun roomGameWebLoadUrl(url: String?) {
        if (url.isNullOrBlank()) {
            return
        }
        val separator = if (url.contains("?")) "&" else "?"
        var u: String = url + separator + "user_id=${GlobalUserState.getGlobalState().getUserId()}" + "&showType=$mShowType"
        webViewLoadUrl(mRoomGameWebView, u)
        reOpen()
    }

    private fun addRoomGameWebView() {
        // Needs both createRoomGameWebView and initView to have run; otherwise nothing is added.
        val webView = mRoomGameWebView ?: return
        val container = mRoomGameWebContainer ?: return
        container.addView(webView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    @SuppressLint("JavascriptInterface")
    private fun createRoomGameWebView() {
        val webView = HIGWebView(mRoomRootView.context)
        webView.isDrawingCacheEnabled = true
        val ws: WebSettings = webView.settings
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH)
        ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        ws.javaScriptEnabled = true
        ws.pluginState = WebSettings.PluginState.ON
        ws.useWideViewPort = true
        ws.setSupportZoom(false)
        ws.cacheMode = WebSettings.LOAD_DEFAULT
        ws.domStorageEnabled = true
        ws.setAppCacheEnabled(true)
        ws.allowFileAccess = true
        ws.setAppCachePath(mRoomRootView.context.cacheDir.absolutePath)
        ws.textZoom = 100

        webView.webViewClient = object : WebViewClient() {

            // Returning true stops the WebView from navigating on its own; the same URL is loaded
            // later through the handler, so navigation stays inside this view.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                mSafeHandler.postSafely {
                    mRoomGameWebView?.loadUrl(url)
                }
                return true
            }

            // On API 23 and above the WebResourceRequest overload below reports errors, so this
            // older callback only acts on earlier versions.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                } else {
                    mSafeHandler.postSafely {
                        PLog.i(TAG, "onReceivedErrorOld")
                        mRoomGameUrlLoadError = true
                        mRoomGameErrorView?.visibility = View.VISIBLE
                        mRoomGameLoadingView?.visibility = View.GONE
                    }
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures switch to the error view; failing sub-resources are
                // ignored.
                if (request != null && request.isForMainFrame) {
                    mSafeHandler.postSafely {
                        PLog.i(TAG, "onReceivedErrorNew ${request.url}")
                        mRoomGameUrlLoadError = true
                        mRoomGameErrorView?.visibility = View.VISIBLE
                        mRoomGameLoadingView?.visibility = View.GONE
                    }
                }
            }

            override fun shouldInterceptRequest(view: WebView?, url: String): WebResourceResponse? {
                return if (TextUtils.isEmpty(url)) {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url)
                } else {
                    // HTTPS requests are fetched through HttpTransportUtils with headers added by
                    // the global header decorator and streamed back with no MIME type or encoding;
                    // any exception falls back to the cache interceptor.
                    return if (url.startsWith("https")) {
                        try {
                            val request = Request.Builder().url(url)
                            GlobalDecorateManager.getHeaderDecorate().decorateHttpRequestHeader(request)
                            val response = HttpTransportUtils.execute(request.build())
                            val inputStream = response.body()!!.byteStream()
                            WebResourceResponse(null, null, inputStream)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            WebViewCacheInterceptorInst.getInstance().interceptRequest(url)
                        }
                    } else {
                        WebViewCacheInterceptorInst.getInstance().interceptRequest(url)
                    }
                }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Every request passed to this overload goes through the cache interceptor.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each new page start clears the previous error and shows the loading view until
                // onPageFinished.
                mSafeHandler.postSafely {
                    PLog.i(TAG, "onPageStarted")
                    mRoomGameWebView?.visibility = View.VISIBLE
                    mRoomGameUrlLoadError = false
                    mRoomGameErrorView?.visibility = View.GONE
                    mRoomGameLoadingView?.visibility = View.VISIBLE
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mSafeHandler.postSafely {
                    PLog.i(TAG, "onPageFinished")
                    if (!mRoomGameUrlLoadError) {
                        mRoomGameErrorView?.visibility = View.GONE
                        mRoomGameLoadingView?.visibility = View.GONE
                    } else {
                        // INVISIBLE keeps the web view's layout space while the error view is
                        // shown; tapping the error view reloads mRoomGameUrl.
                        mRoomGameWebView?.visibility = View.INVISIBLE
                        mRoomGameErrorView?.visibility = View.VISIBLE
                        mRoomGameLoadingView?.visibility = View.GONE
                    }
                }
            }

        }

        // Exposed to the page as "Game". Calls arrive on a WebView background thread, not the main
        // thread; the showUserInfo branch and sendJSCommend post their work through mSafeHandler.
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun postNativeDirectlyCommend(type: String?, payload: String?) {
                type ?: return
                payload ?: return
                PLog.i(TAG, "postNativeDirectlyCommend type:" + type + ",payload:" + payload);
                // Expects a payload like {"id": "..."}; a blank id or a user not found in the room
                // data does nothing.
                if (TextUtils.equals(type, "NATIVE_SEND_GIFT")) {
                    val jsonObject = JSONObject(payload)
                    val id = jsonObject.optString("id")
                    if (!id.isNullOrBlank()) {
                        val item = VoiceRoomDataSourceManager.getInstance().findUserById(id)
                        if (item != null) {
                            ExhibitionsActivity.startActivityFromGameType(
                                "audio",
                                mRoomRootView.context,
                                id,
                                item.name,
                                item.sex,
                                item.avatar,
                                item.position
                            )
                        }
                    }
                } else if (TextUtils.equals(type, "showUserInfo")) {
                    val json = JSONObject(payload)
                    val uid = json.optString("user_id")
                    if (!uid.isNullOrBlank()) {
                        mSafeHandler.postSafely {
                            PersonalInfoActivity.Launch(mRoomRootView.context, uid, true)
                        }
                    }
                } else {
                    // Any other type is relayed to the room socket with the payload parsed as
                    // JSON; the server key is null when no game state is set.
                    val state = VoiceRoomDataSourceManager.getInstance().roomGameState.value
                    ServerSocketHelperGlobal.sendHigMessageToRoomSocket(
                        ServerSocketHelperGlobal.HIG_GAME_MESSAGE,
                        type,
                        JSONObject(payload),
                        state?.serverKeyString
                    )
                }
            }

            @JavascriptInterface
            fun sendJSCommend(json: String?) {
                // Checks run in order: type slide_to_left or slide_to_right scrolls the pager,
                // action ACTION_H5_GET_SERVER_CONFIG sends config, and finally any raw JSON
                // containing "openShareModal" shares a shot of the web view; parse errors are
                // caught and printed.
                json ?: return
                mSafeHandler.postSafely {
                    try {
                        var jsCommend = JSONObject(json)
                        if (TextUtils.equals(jsCommend.optString("type"), "slide_to_left")) {
                            EventBus.getDefault().post(VoiceEvent.RoomPageScrollEvent(true))
                        } else if (TextUtils.equals(jsCommend.optString("type"), "slide_to_right")) {
                            EventBus.getDefault().post(VoiceEvent.RoomPageScrollEvent(false))
                        } else if (TextUtils.equals(jsCommend.optString("action"), "ACTION_H5_GET_SERVER_CONFIG")) {
                            sendJsServerConfig()
                        } else if (json.contains("openShareModal")) {
                            ShareViewShotActivity.sShare(mRoomRootView.context, mRoomGameWebView, false)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            }
        }, "Game")

        webView.webChromeClient = object : WebChromeClient() {}
        ViewTools.webViewDebug(webView)
        // Transparent, so the room behind shows through until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT)
        mRoomGameWebView = webView
    }

    /**
     * Hides the game but keeps the web view and mRoomGameUrl, so a later state with the same URL
     * only calls reOpen instead of reloading.
     */
    private fun dismissRoomGame() {
        mRoomGameContainer?.visibility = View.GONE
        GmeEngineManager.getGmeEngine().removeVolumeChangeCallback(mGmeVolumeChangeCallback)
        mHIGSpeakViewManager?.destroy()
        mHIGSpeakViewManager = null
    }

    /**
     * Full teardown: the web view is destroyed, detached and nulled, and the URL is reset to empty
     * so the next load of any URL creates and loads a fresh view.
     */
    private fun releaseRoomGame() {
        PLog.i(TAG, "releaseRoomGame")
        mRoomGameWebView?.let {
            it.removeAllViews()
            it.clearHistory()
            it.onPause()
            it.destroyDrawingCache()
            it.destroy()
            mRoomGameWebContainer?.removeView(it)
            mRoomGameWebView = null
        }
        GmeEngineManager.getGmeEngine().removeVolumeChangeCallback(mGmeVolumeChangeCallback)
        mHIGSpeakViewManager?.destroy()
        mHIGSpeakViewManager = null
        mRoomGameContainer?.visibility = View.GONE
        mRoomGameUrl = ""
    }

    /*******************************************JS 交互**************************************************/

    fun reOpen() {
        PLog.i(TAG, "game_reopened")
        mRoomGameWebView?.loadUrl("javascript:game_reopened()");
    }

    private fun isRoomGameOrigin(url: String?): Boolean {
        if (url.isNullOrBlank() || mRoomGameUrl.isBlank()) {
            return false
        }
        val current = Uri.parse(url)
        val game = Uri.parse(mRoomGameUrl)
        return current.host != null &&
                current.scheme.equals(game.scheme, ignoreCase = true) &&
                current.host.equals(game.host, ignoreCase = true) &&
                current.port == game.port
    }

    /**
     * Hands the user token and HTTP server URL to the page's sendNativeCommend only while the
     * loaded page shares the game URL's origin.
     */
    fun sendJsServerConfig() {
        if (!isRoomGameOrigin(mRoomGameWebView?.url)) {
            PLog.i(TAG, "sendNativeCommend ignored for page outside room game")
            return
        }
        val jsonConfig = JSONObject()
        val jsonParams = JSONObject()
        try {
            jsonParams.put("token", GlobalUserState.INSTANCE.getToken())
            jsonParams.put("server", Constant.HTTP_URL)
            jsonConfig.put("action", "ACTION_H5_SEND_SERVER_CONFIG")
            jsonConfig.put("params", jsonParams)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val cmd = jsonConfig.toString()
        if (mRoomGameWebView != null) {
            PLog.i(TAG, "sendNativeCommend: ACTION_H5_SEND_SERVER_CONFIG");
            mRoomGameWebView?.loadUrl("javascript:sendNativeCommend('$cmd')")
        }
    }

    /*****************************************************观察者****************************************************/

    private val mGameStateObserver = Observer<ClientActionRoomGameState> {
        if (it != null) {
            mShowType = it.showType
            mBarVisible = it.opBar
            if (it.inGame) {
                if (!it.showWebView && mShowType != 1) {
                    dismissRoomGame()
                } else {
                    loadRoomGameUrl(it.gameUrl)
                    if (OrbitEngineManager.isGme()) {
                        // The container exists here unless gameUrl was blank and initView never
                        // ran, in which case no speaker overlay is created.
                        if (mShowType == 1 && mHIGSpeakViewManager == null && mRoomGameContainer != null) {
                            mHIGSpeakViewManager = HIGSpeakViewManager(
                                mRoomGameContainer!!.findViewById<ViewGroup>(R.id.mic),
                                mViewContext
                            )
                            mHIGSpeakViewManager?.updateViewLocation(it.speakLocation)
                            GmeEngineManager.getGmeEngine().addVolumeChangeCallback(mGmeVolumeChangeCallback)
                        }
                    }
                    updateButtonStatus()
                }
            } else {
                releaseRoomGame()
            }
            // Runs for every non-null state, but only when a web view exists.
            mRoomGameWebView?.setCurGameType(it.gameType)
        }
    }

    //init
    init {
        initListener()
    }

    /**
     * Example: show type 1, opBar false, self is master hides the left arrow but shows close; any
     * other show type hides both.
     */
    private fun updateButtonStatus() {
        if (mBarVisible && mShowType == 1) {
            mLeft?.visibility = View.VISIBLE
        } else {
            mLeft?.visibility = View.GONE
        }

        if (mShowType == 1 && VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            mClose?.visibility = View.VISIBLE
        } else {
            mClose?.visibility = View.GONE
        }
    }

    /**
     * Releases the web view first, then the handler, then drops the socket and LiveData
     * registrations made in initListener.
     */
    override fun destroy() {
        releaseRoomGame()
        mSafeHandler.release()
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this)
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().roomGameState, mGameStateObserver)
    }
}
