/*
 * Shows a half-screen WebView page chosen from a horizontal tab list of room items taken from
 * VoiceRoomConfig, and gives that page a JavaScript bridge named "WereWolf" for reporting events,
 * starting purchases, entering rooms, showing award dialogs and passing commands to the React
 * Native side. onCreate binds the views, then setData installs the tab adapter and calls
 * setWebView. setWebView configures the WebView, its two clients, a BillingManager and the bridge,
 * then loads the selected link with decorated headers. Tapping a tab sets isRefresh and runs
 * setWebView again, so the WebView caches are cleared once that load finishes. File-chooser
 * requests go through permission checks and openFile, and onActivityResult returns the picked or
 * captured image to whichever callback is waiting.
 */
package cybemex.project.voice.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sytarex.support.GsonHelper

import com.R
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.transport.TransportHelper
import com.garteria.view.BarUtils
import com.nornedex.GlobalUserState
import com.google.gson.JsonParser
import com.norvenex.transport.GlobalDecorateManager
import com.norvenex.transport.URLManager
import com.tbruyelle.rxpermissions.RxPermissions

import java.io.File
import java.io.IOException

import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.activity.RoomLaunchActivity
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.dialog.BoxAwardDialog
import cybemex.project.common.effect.room.RoomPendantBean
import cybemex.project.common.model.AwardInfo
import cybemex.project.common.model.EnterRoomPayload
import cybemex.project.common.model.FortuneResult
import cybemex.project.common.model.firefox.FireFoxEvent
import cybemex.project.common.pay.PayActivity
import cybemex.project.common.pay.google.v2.BillingManager
import cybemex.project.common.union.RNNativeEvent
import cybemex.project.common.union.UnifiedBridge
import cybemex.project.common.union.UnifiedBridgeFilter
import cybemex.project.common.union.UnifiedBridgeFilterImpl
import cybemex.project.common.union.UnifiedBridgeModel
import cybemex.project.common.utils.AppGotoManager
import cybemex.project.common.utils.KtUtils
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.ViewTools
import cybemex.project.common.view.WereWolfWebView
import cybemex.project.voice.adapter.friendMessage.HalfListAdapter
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

/**
 * The activity hosts the WebView and receives every file-chooser result through
 * startActivityForResult. It also registers a UnifiedBridgeFilter built from itself and
 * unregisters it in onDestroy.
 */
class HalfScreenWebActivity : SafeActivity() {

    /**
     * Index of the selected tab in mTitleList. It is passed to HalfListAdapter, used for the first
     * scroll and picks the first URL. setData reads mTitleList[coverPosition] outside setWebView's
     * try, so an index outside the list throws out of onCreate.
     */
    private var coverPosition = 0

    private lateinit var tv_recyclerview: RecyclerView

    /**
     * setData replaces this list with the one from VoiceRoomConfig before listener() runs, and the
     * adapter's click lambda reads items from this field by position.
     */
    private var mTitleList = arrayListOf<RoomPendantBean.RoomItem>()

    private lateinit var mWebView: WereWolfWebView

    /**
     * When true, goBack finishes the activity instead of stepping back through WebView history.
     * finishWhenGoBack sets it from the page, and judgeShouldForceBack clears it on every
     * setWebView call.
     */
    private var isForceBack = false
    /**
     * Set together with mErrorView's visibility by showErrorPage and hideErrorPage, and checked by
     * reload so that a reload first hides the error overlay.
     */
    private var mIsErrorPage = false
    private var mErrorView: View? = null
    /**
     * setWebView creates a new instance on every call. sendBill dereferences it with !!, so
     * getPros only works after setWebView has got past this assignment.
     */
    private var mBillManager: BillingManager? = null
    private var mBoxAwardDialog: BoxAwardDialog? = null
    private var mRxPermissions: RxPermissions? = null
    /**
     * createImageFile sets this to the absolute path of the capture file, and openFile then
     * prefixes it with "file:". chosenUri falls back to it when a successful result carries no
     * data, which is how a camera capture written to EXTRA_OUTPUT comes back.
     */
    private var mCameraPhotoPath: String? = null
    /**
     * onActivityResult uses this code and the next two to send a result to the right pending
     * callback. INPUT_FILE_REQUEST_CODE is for onShowFileChooser (Uri array),
     * FILECHOOSER_RESULTCODE for openFileChooser (single Uri), and FILECHOOSER_RESULTCODE_OTHER
     * for showFileChooser (String array).
     */
    val INPUT_FILE_REQUEST_CODE = 1
    private val FILECHOOSER_RESULTCODE = 2
    private val FILECHOOSER_RESULTCODE_OTHER = 3
    /**
     * Each callback field holds at most one pending request. onActivityResult answers it and then
     * sets it back to null.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mBridgeFilter: UnifiedBridgeFilter? = null
    private var mFilePathCallbackOther: ValueCallback<Array<String>>? = null
    /**
     * Anonymous objects below use this alias to reach the activity, because inside them "this"
     * refers to the object itself.
     */
    private val context = this
    /**
     * True from onPageStarted or reload until the posted block in onPageFinished runs. While it is
     * true, taps on the error view do not start another reload.
     */
    private var isLoading: Boolean = false
    /**
     * Set when the user switches tabs. onPageFinished checks it to wipe caches, history and form
     * data once, then clears it.
     */
    private var isRefresh: Boolean = false
    /**
     * One dialog instance shared by appGoto and sendJSCommend. Each call sets the title, tips and
     * both buttons again before showing it, and skips the call if the dialog is already showing.
     */
    private var mTipsDialog: TipsDialog? = null

    /**
     * COVER_POSITION defaults to 0 when the launcher did not set it. If VoiceRoomConfig has no
     * pendant data, the activity finishes without loading any page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_half_screen_web)
        BarUtils.transparentStatusBar(context)
        BarUtils.transparentNavBar(context)
        initView()
        val mIntExtra = intent.getIntExtra(COVER_POSITION, 0)
        val roomPendand = VoiceRoomConfig.getRoomPendand()
        roomPendand?.let {
            setData(it.arr, mIntExtra)
        } ?: let {
            finish()
        }
        mTipsDialog = TipsDialog(context)
    }

    /**
     * Undoes the RegisterFilter done at the end of setWebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        UnifiedBridge.UnRegisterFilter(mBridgeFilter)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Must run before setData, because setData and setWebView use the lateinit fields
     * tv_recyclerview and mWebView. A tap on v_top closes the activity.
     */
    fun initView() {
        mWebView = findViewById<WereWolfWebView>(R.id.webview)
        tv_recyclerview = findViewById(R.id.tv_recyclerview)
        val v_top = findViewById<View>(R.id.v_top)
        v_top.setOnClickListener {
           finish()
        }
    }

    /**
     * Sets up the horizontal tab strip. A tap passes the tapped position to the lambda, which
     * marks the load as a refresh and runs the whole setWebView setup again with that item's
     * jump_link.
     */
    fun listener() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        tv_recyclerview.layoutManager = manager
        tv_recyclerview.adapter = HalfListAdapter(mTitleList, coverPosition) { it ->
            val item = mTitleList[it]
            isRefresh = true
            setWebView(item.jump_link)
        }
    }

    /**
     * Order matters: the list and index are stored first so that the adapter, the scroll and the
     * URL lookup all use the new values. For example, with three items and coverPosition 2, the
     * strip scrolls to the third tab and its jump_link is loaded.
     */
    fun setData(list: ArrayList<RoomPendantBean.RoomItem>, coverPosition: Int) {
        this.mTitleList = list
        this.coverPosition = coverPosition
        listener()
        tv_recyclerview.scrollToPosition(this.coverPosition)
        val url = mTitleList[this.coverPosition].jump_link
        setWebView(url)
    }

    /**
     * Runs on the first load and on every tab tap. Each run replaces both WebView clients, builds
     * a new BillingManager and bridge object under the same "WereWolf" name, and registers the
     * bridge filter again, which is created only once. Any exception thrown during setup or
     * loading finishes the activity.
     */
    private fun setWebView(url: String) {
        try {
            // enableSlowWholeDocumentDraw is a static, process-wide WebView switch that draws the
            // whole document instead of only the visible part. It is turned on only for links that
            // carry needDraw=true.
            if (url.contains("needDraw=true")) {
                PLog.i("HalfScreenWebDialog", "need-draw enableSlowWholeDocumentDraw");
                WebView.enableSlowWholeDocumentDraw();
            }
            // onShowFileChooser uses this object, bound to the activity, to ask for storage and
            // camera permissions.
            mRxPermissions = RxPermissions(this)
            mWebView.isDrawingCacheEnabled = true
            val webSetting = mWebView.settings
            webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webSetting.javaScriptEnabled = true
            webSetting.pluginState = WebSettings.PluginState.ON
            webSetting.useWideViewPort = true
            webSetting.setSupportZoom(false)

            webSetting.cacheMode = WebSettings.LOAD_DEFAULT
            webSetting.domStorageEnabled = true
            webSetting.setAppCacheEnabled(true)
            webSetting.allowFileAccess = true
            webSetting.setAppCachePath(context.cacheDir.absolutePath)
            webSetting.textZoom = 100//防止被系统字体更改影响

            // Within this client, shouldOverrideUrlLoading always returns true, so the WebView
            // never follows a link on its own. Every navigation either goes through
            // mWebView.loadUrl or is handed to another app.
            mWebView.webViewClient = object : WebViewClient() {

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    PLog.i("HalfScreenWebDialog", "onPageStarted: ")
                    // Cleared only in the posted block of onPageFinished, so the error view
                    // ignores taps until the page has finished.
                    isLoading = true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    PLog.i("HalfScreenWebDialog", "onPageFinished: ")
                    // After a tab switch, the WebView databases, cache, history and form data are
                    // wiped once the new page has finished. Because history is cleared here, a
                    // back press on the new tab finds nothing to go back to and finishes the
                    // activity.
                    UIActuator.post {
                        isLoading = false
                        if (isRefresh) {
                            context.deleteDatabase("webviewCache.db");
                            context.deleteDatabase("webview.db");
                            mWebView.clearCache(true)
                            mWebView.clearHistory()
                            mWebView.clearFormData()
                            isRefresh = false
                        }
                    }
                }

                // Checks run in a fixed order. First, links with no scheme or with the jsbridge
                // scheme are swallowed. Next, links on any other host or scheme go to an outside
                // app through ACTION_VIEW, and a missing handler is only printed. Last, links on
                // the default server are loaded here again, without the decorated headers that
                // setWebView adds.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    PLog.i("HalfScreenWebDialog", "shouldOverrideUrlLoading: ")
                    val uri = Uri.parse(url)
                    if (needInterceptUrl(uri)) return true
                    if (!isDefaultServerUrl(uri)) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                    // The load is posted to the UI thread, and an empty url is skipped so that
                    // url!! is never reached with null.
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "shouldOverrideUrlLoading: $url")
                        if (!TextUtils.isEmpty(url)) {
                            mWebView.loadUrl(url!!)
                        }
                    }
                    return true
                }

                // Any error this callback reports shows the error overlay, whose click handler
                // reloads the page.
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    PLog.i("HalfScreenWebDialog", "onReceivedError: $errorCode")
                    UIActuator.post {
                        mIsErrorPage = true
                        if (mIsErrorPage) {
                            showErrorPage()
                        } else {
                            hideErrorPage()
                        }
                    }
                }

                // Both shouldInterceptRequest overloads only log, including the thread they run
                // on, and return the default so the WebView loads the resource itself.
                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    PLog.i("HalfScreenWebDialog", "shouldInterceptRequest: WebView view, String url[" + Thread.currentThread() + "]:" + url)
                    return super.shouldInterceptRequest(view, url)
                }

                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    PLog.i("HalfScreenWebDialog", "shouldInterceptRequest: WebView view, WebResourceRequest request")
                    return super.shouldInterceptRequest(view, request)
                }
            }

            // mWebChromeClient is a property initialised when the activity is constructed, so it
            // already exists here even though it is declared further down.
            mWebView.webChromeClient = mWebChromeClient
            // Resets isForceBack for each link set up, so a finishWhenGoBack from an earlier page
            // does not carry over to this one.
            judgeShouldForceBack(url)
            ViewTools.webViewDebug(mWebView)
            // Every observer callback only logs. Product details come through
            // queryProductDetailsAsync in sendBill, and payment goes through PayActivity.
            mBillManager = BillingManager(context, object : BillingManager.BillingManagerObserver {
                override fun onSetupFinished() {
                    PLog.e("HalfScreenWebDialog", "onSetupFinished: ")
                }

                override fun onSetupError(errorCode: Int) {
                    PLog.e("HalfScreenWebDialog", "onSetupError: $errorCode")
                }

                override fun onPurchasesQuery(purchases: List<Purchase>) {
                    PLog.e("HalfScreenWebDialog", "onPurchasesQuery: ")
                }

                override fun onPurchasesQueryError(errorCode: Int) {
                    PLog.e("HalfScreenWebDialog", "onPurchasesQueryError: $errorCode")
                }

                override fun onPurchasesUpdated(purchases: List<Purchase>) {
                    PLog.e("HalfScreenWebDialog", "onPurchasesUpdated: ")
                }

                override fun onPurchaseFlowError(errorCode: Int) {
                    PLog.e("HalfScreenWebDialog", "onPurchaseFlowError: $errorCode")
                }

                override fun onPurchasesUpdatedError(errorCode: Int) {
                    PLog.e("HalfScreenWebDialog", "onPurchasesUpdatedError: $errorCode")
                }

                override fun onConsumeSuccess(token: String) {
                    PLog.e("HalfScreenWebDialog", "onConsumeSuccess: ")
                }

                override fun onConsumeError(errorCode: Int) {
                    PLog.e("HalfScreenWebDialog", "onConsumeError: $errorCode")
                }

            })
            //绑定供js调用的接口
            mWebView.addJavascriptInterface(object {

                /**
                 * 指定事件上报
                 */
                @JavascriptInterface
                fun reportEvent(type: String?) {
                    // Runs directly on the WebView's bridge thread, not posted, and passes type on
                    // as given, including null.
                    ReportEventUtils.reportType(type)
                }

                /**
                 * 是否在返回的时候直接finish掉
                 */
                @JavascriptInterface
                fun finishWhenGoBack() {
                    // Posted like most bridge methods, because @JavascriptInterface calls arrive
                    // on a WebView background thread, not the UI thread.
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "finishWhenGoBack: ")
                        isForceBack = true
                    }
                }

                /**
                 * 充值相关
                 */
                @JavascriptInterface
                fun buy(productId: String) {
                    // Price data comes from the SkuDetails cached by sendBill's callback. If
                    // getPros has not run or the product was not returned, empty strings are
                    // passed for currency, price and description.
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "buy: $productId")
                        val skuDetails = KtUtils.findSkuDetails(productId)
                        PayActivity.preparePay(context, productId, skuDetails?.priceCurrencyCode
                                ?: "", skuDetails?.price
                                ?: "", skuDetails?.description ?: "")
                    }
                }

                /**
                 * 打开react内部页面
                 */
                @JavascriptInterface
                fun appGoto(appGoto: String?) {
                    // An empty or null appGoto is ignored, and so is a call made while the dialog
                    // is already showing. Only on confirm is the room-exit event posted, the
                    // string forwarded to React and the activity finished, in that order.
                    UIActuator.post {
                        if (!TextUtils.isEmpty(appGoto)) {
                            val isShow = mTipsDialog?.isShowing
                            if (!isShow!!) {
                                mTipsDialog
                                        ?.setTitles(R.string.dialog_hint)
                                        ?.setTips(R.string.room_decorate_current_room)
                                        ?.setConfirm(R.string.confirm) {
                                            EventBus.getDefault().post(VoiceEvent.VoiceRoomExitEvent())
                                            AppGotoManager.sendAppGotoToReact(appGoto!!)
                                            finish()
                                            mTipsDialog?.dismiss()
                                        }
                                        ?.setCancel(R.string.str_cancel) {
                                            mTipsDialog?.dismiss()
                                        }
                                        ?.show()
                            }
                        }
                    }
                }

                /**
                 * 充值相关
                 */
                @JavascriptInterface
                fun purchase(productId: String, type: String) {
                    // Same lookup as buy, but passes the page-supplied type to the preparePay
                    // overload that takes one.
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "purchase productId=$productId type= $type")
                        val skuDetails = KtUtils.findSkuDetails(productId)
                        PayActivity.preparePay(context, productId, type, skuDetails?.priceCurrencyCode
                                ?: "", skuDetails?.price ?: "", skuDetails?.description ?: "")
                    }
                }

                /**
                 * H5页面进入房间,带from相关信息
                 */
                @JavascriptInterface
                fun enterRoomWithFrom(roomId: String, roomType: String, roomPassword: String, from: String) {
                    // Fills the payload from GlobalUserState plus the page's values and launches
                    // with the same event type as enterRoom. The two differ only in from: here it
                    // is the page's value, and in enterRoom it is fixed to "export".
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "enterRoom roomId=$roomId roomType =$roomType,from=$from")
                        val payload = EnterRoomPayload()
                        payload.from = if (TextUtils.isEmpty(from)) "" else from
                        payload.password = roomPassword
                        payload.gameType = roomType
                        payload.roomId = roomId
                        payload.userName = GlobalUserState.getGlobalState().getUserName()
                        payload.userId = GlobalUserState.getGlobalState().getUserId()
                        payload.userSex = GlobalUserState.getGlobalState().getUserSex()
                        payload.avatar = GlobalUserState.getGlobalState().getUserIcon()
                        payload.exp = GlobalUserState.getGlobalState().getUserExp()
                        payload.token = GlobalUserState.getGlobalState().getToken()
                        RoomLaunchActivity.LaunchForRoom(context, "TYPE_EVENT_ROOM_FROM_CHAT", payload)
                    }
                }

                /**
                 * H5页面进入房间
                 */
                @JavascriptInterface
                fun enterRoom(roomId: String, roomType: String, roomPassword: String) {
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "enterRoom roomId=$roomId roomType =$roomType")
                        val payload = EnterRoomPayload()
                        payload.from = "export"
                        payload.password = roomPassword
                        payload.gameType = roomType
                        payload.roomId = roomId
                        payload.userName = GlobalUserState.getGlobalState().getUserName()
                        payload.userId = GlobalUserState.getGlobalState().getUserId()
                        payload.userSex = GlobalUserState.getGlobalState().getUserSex()
                        payload.avatar = GlobalUserState.getGlobalState().getUserIcon()
                        payload.exp = GlobalUserState.getGlobalState().getUserExp()
                        payload.token = GlobalUserState.getGlobalState().getToken()
                        RoomLaunchActivity.LaunchForRoom(context, "TYPE_EVENT_ROOM_FROM_CHAT", payload)
                    }
                }

                /**
                 * 中奖弹窗
                 */
                @JavascriptInterface
                fun showSuccessDialog(data: String) {
                    // data must be a JSON array of AwardInfo, which fastjson parses into a list
                    // that is then cast to ArrayList. The dialog is shown only while the activity
                    // is not finishing.
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "data:$data")
                        val awardInfo = JSONObject.parseArray(data, AwardInfo::class.java)
                        mBoxAwardDialog = BoxAwardDialog(context, false, awardInfo as ArrayList<AwardInfo>)
                        if (!context.isFinishing) {
                            mBoxAwardDialog?.showBoxAwardDialog()
                        }
                    }
                }

                /**
                 * 奖励结果弹窗
                 */
                @JavascriptInterface
                fun fortuneResult(data: String) {
                    // Unlike showSuccessDialog, data here is a single FortuneResult object, parsed
                    // with Gson.
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "fortuneResult:$data")
                        val result = GsonHelper.getGson().fromJson(data, FortuneResult::class.java)
                        mBoxAwardDialog = BoxAwardDialog(context, false, result)
                        mBoxAwardDialog?.showBoxAwardDialog()
                    }
                }

                /**
                 * 打开个人信息页
                 */
                @JavascriptInterface
                fun showUserInfo(userId: String) {
                    // An empty userId is ignored.
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "userId$userId")
                        if (!TextUtils.isEmpty(userId)) {
                            PersonalInfoActivity.Launch(context, userId, true)
                        }
                    }
                }

                /**
                 *   通知rn
                 */
                @JavascriptInterface
                fun sendJSCommendToRN(json: String?) {
                    // Forwards json to React Native straight away. Unlike sendJSCommend, no
                    // confirmation dialog is shown.
                    UIActuator.post {
                        PLog.i("HalfScreenWebDialog", "sendJSCommendToRN json=$json")
                        UnifiedBridge.Api().SendCommendIntoRNDirectly(json)
                    }
                }

                /**
                 * 发送js指令,确认后执行
                 */
                @JavascriptInterface
                fun sendJSCommend(json: String?) {
                    // Every command first needs the user to confirm in the tips dialog. On
                    // confirm, the raw json is searched for marker substrings in the order below,
                    // and only the first match acts. Afterwards json is handed to
                    // UnifiedBridge.EmitReceive unless a branch returns first. For example,
                    // openShareModal stores the WebView under "web_view" and still emits, while
                    // ACTION_CLOSE_VIEW posts the exit event and finishes, then also emits.
                    UIActuator.post {
                        PLog.e("HalfScreenWebDialog", "sendJSCommend json =$json")
                        val isShow = mTipsDialog?.isShowing
                        if (!isShow!!) {
                            mTipsDialog
                                    ?.setTitles(R.string.dialog_hint)
                                    ?.setTips(R.string.room_decorate_current_room)
                                    ?.setConfirm(R.string.confirm) {
                                        if (json?.contains("openShareModal") == true) {//置入用于分享的webview
                                            TransportHelper.putTransportable("web_view", mWebView)
                                        } else if (json?.contains("ACTION_CLOSE_VIEW") == true) {
                                            EventBus.getDefault().post(VoiceEvent.VoiceRoomExitEvent())
                                            finish()
                                        } else if (json?.contains("INIT_RIGHT_COMPONENT") == true) {
                                            // Returns before EmitReceive and dismiss, so this
                                            // command is not forwarded.
                                            return@setConfirm
                                        } else if (json?.contains("ACTION_CHANGE_BACK_BUTTON_COLOR") == true) {

                                        } else if (json?.contains("ACTION_GO_ROCKET_MATCH") == true) {
                                            // The rocket branches post their events, finish and
                                            // return, so these commands are not passed to
                                            // EmitReceive.
                                            EventBus.getDefault().post(FireFoxEvent.RankStartEvent())
                                            EventBus.getDefault().post(VoiceEvent.VoiceRoomExitEvent())
                                            finish()
                                            return@setConfirm
                                        } else if (json?.contains("ACTION_GO_ROCKET_LOBBY") == true) {
                                            // Asks the native side, through an RNShowPageEvent, to
                                            // open the "hig_rocket_home" page as an h5 child
                                            // before leaving the room.
                                            val page = UnifiedBridgeModel.RNShowNativePage()
                                            page.pageName = "hig_rocket_home"
                                            page.child_type = "h5"
                                            EventBus.getDefault().post(RNNativeEvent.RNShowPageEvent(page))
                                            EventBus.getDefault().post(VoiceEvent.VoiceRoomExitEvent())
                                            finish()
                                            return@setConfirm
                                        }
                                        UnifiedBridge.EmitReceive(json)
                                        mTipsDialog?.dismiss()
                                    }
                                    ?.setCancel(R.string.str_cancel) {
                                        mTipsDialog?.dismiss()
                                    }
                                    ?.show()
                        }
                    }
                }

                /**
                 * 获取支持的商品列表
                 */
                @JavascriptInterface
                fun getPros(json: String?) {
                    // Not posted. sendBill parses the id list on the bridge thread and starts the
                    // asynchronous product query.
                    PLog.e("HalfScreenWebDialog", "getPros: $json")
                    sendBill(json)
                }

                // setAd and updateTitleColor accept their calls and do nothing.
                @JavascriptInterface
                fun setAd(config: Boolean) {}
                @JavascriptInterface
                fun updateTitleColor(color: String?) {}
            }, "WereWolf")
            val header = HashMap<String, String>()
            // launch() does not put LOAD_WITH_TOKEN, so when the activity is started that way the
            // default true applies and the headers include the token.
            val loadWebByToken = intent.getBooleanExtra("LOAD_WITH_TOKEN", true)
            val decorate = GlobalDecorateManager.getHeaderDecorate()
            if (decorate != null) {
                if (loadWebByToken) {
                    decorate.decorateWebViewHeader(header)
                } else {
                    decorate.decorateWebViewHeaderWithOutToken(header)
                }
            }
            PLog.i("HalfScreenWebDialog", "loadUrl = $url\n$header")
            // The URL is rewritten by decorateUrl only when a header decorator exists; otherwise
            // the plain link is loaded with an empty header map.
            if (decorate != null)
                mWebView.loadUrl(decorate.decorateUrl(url), header)
            else
                mWebView.loadUrl(url, header)
            // The filter is built once per activity but registered on every setWebView call, while
            // onDestroy unregisters it once.
            if (mBridgeFilter == null) {
                mBridgeFilter = UnifiedBridgeFilterImpl(this)
            }
            UnifiedBridge.RegisterFilter(mBridgeFilter)
        } catch (e: Exception) {
            // This includes tab switches: a failure while setting up the new tab closes the whole
            // activity.
            finish()
        }
    }

    /**
     * Each branch answers its pending callback and then sets it to null. A cancelled chooser
     * answers null, because the WebView waits for an answer before it can open another chooser.
     * For example, a camera capture returns RESULT_OK with null data, so the file URI built from
     * mCameraPhotoPath is delivered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            INPUT_FILE_REQUEST_CODE -> {
                mFilePathCallback?.onReceiveValue(chosenUri(resultCode, data)?.let { arrayOf(it) })
                mFilePathCallback = null
            }
            FILECHOOSER_RESULTCODE -> {
                mUploadMessage?.onReceiveValue(chosenUri(resultCode, data))
                mUploadMessage = null
            }
            FILECHOOSER_RESULTCODE_OTHER -> {
                mFilePathCallbackOther?.onReceiveValue(chosenUri(resultCode, data)?.let { arrayOf(it.toString()) })
                mFilePathCallbackOther = null
            }
        }
    }

    /**
     * Returns null for any result other than RESULT_OK. Otherwise it prefers the returned data URI
     * and falls back to the last camera file path, parsed as a URI.
     */
    private fun chosenUri(resultCode: Int, data: Intent?): Uri? {
        if (resultCode != RESULT_OK) return null
        return data?.data ?: mCameraPhotoPath?.let { Uri.parse(it) }
    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * isForceBack takes priority over WebView history. Without it, back first steps through the
     * pages visited in the WebView and finishes only when there is no history left.
     */
    private fun goBack() {
        if (isForceBack) {
            finish()
            return
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Runs once per setWebView, so only a finishWhenGoBack call from the page now loaded can set
     * isForceBack again.
     */
    private fun judgeShouldForceBack(url: String) {
        if (!TextUtils.isEmpty(url) && url.contains("change_face")) {
            isForceBack = false
        } else {
            isForceBack = false
        }
    }


    /**
     * json must be a JSON array of product id strings. If parsing fails, the error is logged and
     * the query still runs with whatever ids were read, possibly none. The callback acts only on
     * an OK response with a non-empty list. It caches the details for buy and purchase, strips
     * commas from each price (for example "1,299.00" becomes "1299.00") and sends the products
     * back to the page in the order they were requested.
     */
    private fun sendBill(json: String?) {
        val list = arrayListOf<String>()
        try {
            val jsonElements = JsonParser().parse(json).asJsonArray
            for (jsonElement in jsonElements) {
                list.add(jsonElement.asString)
                PLog.e("HalfScreenWebDialog", "sendBill: ${jsonElement.asString}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PLog.e("HalfScreenWebDialog", "error when sendBill:${e.message}")
        }
        mBillManager!!.queryProductDetailsAsync(BillingClient.SkuType.INAPP, list) { result: BillingResult, skuDetails: List<SkuDetails>? ->
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                KtUtils.setSkuDetails(skuDetails as MutableList<SkuDetails>?)
                val data = mutableListOf<UnifiedBridgeModel.JSBillData>()
                // The cache is updated before this check, so an empty OK response still replaces
                // the cached details, but the page gets no getProsCallBack.
                if (skuDetails!!.isEmpty()) return@queryProductDetailsAsync
                for (sku in skuDetails) {
                    PLog.e("HalfScreenWebDialog", "onSkuDetailsResponse: $sku")
                    val bean = UnifiedBridgeModel.JSBillData()
                    bean.id = sku.sku
                    bean.price = sku.price
                    try {
                        bean.price = bean.price.replace(",", "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    data.add(bean)
                }
                val toSend = mutableListOf<UnifiedBridgeModel.JSBillData>()
                // Reorders by the requested list and leaves out ids the store did not return. For
                // example, a request for [b, a, x] answered with a and b sends [b, a].
                for (sku in list) {
                    for (full in data) {
                        if (TextUtils.equals(sku, full.id)) {
                            toSend.add(full)
                            break
                        }
                    }
                }
                //此处发送数据到js端
                val send = GsonHelper.createJson(toSend)
                PLog.e("HalfScreenWebDialog", "getProsCallBack: $send")
                // Calls the page's getProsCallBack by loading a javascript: URL, with the JSON
                // text inside single quotes and "android" as the second argument.
                mWebView.loadUrl("javascript:getProsCallBack('$send','android')")
            }
        }
    }

    /**
     * The capture always goes to the same tmp.png in the app's external Pictures directory, so
     * each new capture overwrites the previous one. mCameraPhotoPath is set to the bare path here,
     * and openFile then replaces it with the "file:" form.
     */
    private fun createImageFile(): File {
        val imageStorageDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmp.png")
        mCameraPhotoPath = imageStorageDir.absolutePath
        if (!imageStorageDir.exists()) {
            try {
                imageStorageDir.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return imageStorageDir
    }

    /**
     * The error view is bound lazily on first use through initErrorPage.
     */
    private fun showErrorPage() {
        mIsErrorPage = true
        initErrorPage()
        mErrorView?.visibility = View.VISIBLE
    }

    private fun hideErrorPage() {
        mIsErrorPage = false
        mErrorView?.visibility = View.GONE
    }

    /**
     * Looks up the view and attaches its click handler only once. Taps are ignored while isLoading
     * is true, so repeated taps cannot stack reloads.
     */
    private fun initErrorPage() {
        if (mErrorView == null) {
            mErrorView = findViewById<View>(R.id.webview_error)
            mErrorView?.setOnClickListener {
                if (!isLoading) {
                    reload()
                }
            }
        }
    }

    /**
     * Sets isLoading before reloading, so further taps on the error view are ignored until
     * onPageFinished clears the flag.
     */
    fun reload() {
        if (mIsErrorPage) {
            hideErrorPage()
        }
        isLoading = true
        mWebView.reload()
    }

    private val mWebChromeClient = object : WebChromeClient() {

        // The progressbar belongs to WereWolfWebView and may be null, in which case nothing is
        // shown. At 100 or more the bar is hidden. Below that it is shown if hidden and set to the
        // value, so a report of 40 shows the bar at 40.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (mWebView.progressbar == null) return
            if (newProgress >= 100) {
                mWebView.progressbar.visibility = View.GONE
            } else {
                if (mWebView.progressbar.visibility == View.GONE) {
                    mWebView.progressbar.visibility = View.VISIBLE
                }
                mWebView.progressbar.progress = newProgress
            }
        }

        // Asks for storage permission, then camera permission. Only when both are granted does it
        // cancel any earlier pending callback with null, store the new one and open the chooser. A
        // denial or a failure answers filePathCallback with null so the page is not left waiting.
        // It returns true at once because the answer arrives later, through onActivityResult.
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            mRxPermissions?.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe {
                        if (it) {
                            val observable = mRxPermissions?.request(android.Manifest.permission.CAMERA)
                            observable!!.subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        if (it) {
                                            try {
                                                mFilePathCallback?.onReceiveValue(null)
                                                mFilePathCallback = filePathCallback
                                                openFile(INPUT_FILE_REQUEST_CODE)
                                            } catch (e: Exception) {
                                                PLog.e("HalfScreenWebDialog", "onShowFileChooser error: ${e.message}")
                                                // Clears the field only if it still holds this
                                                // request's callback, and then answers that callback
                                                // with null.
                                                if (mFilePathCallback == filePathCallback) {
                                                    mFilePathCallback = null
                                                }
                                                filePathCallback.onReceiveValue(null)
                                            }
                                        } else {
                                            ToastToolKit.showShort(MessageUtils.getString(com.R.string.string_permission_camera_error))
                                            filePathCallback.onReceiveValue(null)
                                        }
                                    }
                        } else {
                            ToastToolKit.showShort(com.R.string.permission_read_store_error)
                            filePathCallback.onReceiveValue(null)
                        }
                    }
            return true
        }

        // Each openFileChooser variant stores the single-Uri callback and opens the chooser with
        // FILECHOOSER_RESULTCODE, without the permission checks that onShowFileChooser makes.
        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            mUploadMessage = uploadMsg
            openFile(FILECHOOSER_RESULTCODE)
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?) {
            mUploadMessage = uploadMsg
            openFile(FILECHOOSER_RESULTCODE)
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
            mUploadMessage = uploadMsg
            openFile(FILECHOOSER_RESULTCODE)
        }

        // Stores the String-array callback, which onActivityResult answers with the chosen URI as
        // a string.
        fun showFileChooser(filePathCallback: ValueCallback<Array<String>>, acceptType: String?, paramBoolean: Boolean) {
            PLog.e("HalfScreenWebDialog", "showFileChooser + [ filePathCallback = $filePathCallback]")
            mFilePathCallbackOther = filePathCallback
            openFile(FILECHOOSER_RESULTCODE_OTHER)
        }

        fun showFileChooser(uploadFileCallback: ValueCallback<Array<String>>, fileChooserParams: FileChooserParams) {
            PLog.e("HalfScreenWebDialog", "showFileChooser + [ showFileChooser = $uploadFileCallback]")
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Takes the title from the WebView rather than from the title parameter.
            context.title = mWebView.title
        }

        // Builds a chooser for an image content picker. A camera capture is added as an extra
        // initial choice only when some app can handle ACTION_IMAGE_CAPTURE and the capture file
        // was created. The chooser is started for the given code, so the result comes back to
        // onActivityResult's matching branch.
        private fun openFile(code: Int) {
            var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent?.resolveActivity(context.packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                    takePictureIntent?.putExtra("PhotoPath", mCameraPhotoPath)
                } catch (ex: Exception) {
                    PLog.e("WebViewSetting", "Unable to create Image File", ex)
                }

                if (photoFile != null) {
                    // The "file:" prefix makes chosenUri's Uri.parse produce a file URI for the
                    // captured image.
                    mCameraPhotoPath = "file:" + photoFile.absolutePath
                    // The camera app gets a content URI from the FileProvider with authority
                    // packageName + ".provider", not the raw file path.
                    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", photoFile)
                    takePictureIntent?.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    println(mCameraPhotoPath)
                } else {
                    // Without a capture file, the camera option is dropped and only the content
                    // picker remains.
                    takePictureIntent = null
                }
            }

            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            val intentArray: Array<Intent>
            if (takePictureIntent != null) {
                intentArray = arrayOf(takePictureIntent)
                println(takePictureIntent)
            } else {
                intentArray = arrayOf()
            }

            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
            context.startActivityForResult(chooserIntent, code)
        }

        // The three JS dialog handlers only log, then leave the dialog to the default
        // WebChromeClient handling.
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            PLog.e("HalfScreenWebDialog", "onJsAlert: url = $url, message = $message")
            return super.onJsAlert(view, url, message, result)
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            PLog.e("HalfScreenWebDialog", "onJsConfirm: url = $url, message = $message")
            return super.onJsConfirm(view, url, message, result)
        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            PLog.e("HalfScreenWebDialog", "onJsPrompt: url = $url, message = $message, defaultValue = $defaultValue")
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }

    }

    /**
     * Returns true for a null URI, a URI without a scheme (for example the relative "page/next")
     * or the jsbridge scheme. shouldOverrideUrlLoading then swallows the link.
     */
    private fun needInterceptUrl(uri: Uri?): Boolean {
        if (uri == null || uri.scheme == null) return true
        if (TextUtils.equals(uri.scheme, "jsbridge")) {
            return true
        }
        return false
    }

    /**
     * Only links on the app's own server (same scheme and host as URLManager.GetDefaultURL) stay in
     * this WebView with its JS bridge; shouldOverrideUrlLoading hands any other link to the browser.
     */
    private fun isDefaultServerUrl(uri: Uri): Boolean {
        // The default URL is parsed again on every call. Host and scheme are compared ignoring
        // case, and port and path are not compared. So a link on the same host written in other
        // letter case matches, while the same host under a different scheme does not.
        val base = Uri.parse(URLManager.GetDefaultURL())
        return base.host != null && base.host.equals(uri.host, true)
                && base.scheme != null && base.scheme.equals(uri.scheme, true)
    }

    fun canQuitRoomWhilePlayingFilter(): Boolean {
        // True only while VoiceRoomConfig reports a game playing, PositionHelper reports the user
        // on a seat and the game socket is connected.
        return VoiceRoomConfig.isIsPlaying() && PositionHelper.isUpSeat() && VoiceRoomGameSocketManager.getInstance().isConnected
    }

    companion object {
        /**
         * Intent extra key that carries the tab index from launch to onCreate.
         */
        var COVER_POSITION = "COVER_POSITION"

        /**
         * @param coverPosition 被点击的坐标
         */
        fun launch(context: Context, coverPosition: Int) {
            // The index must be valid for VoiceRoomConfig's pendant list as it stands when
            // onCreate reads it.
            val intent = Intent(context, HalfScreenWebActivity::class.java)
            intent.putExtra(COVER_POSITION, coverPosition)
            context.startActivity(intent)
        }
    }

}
