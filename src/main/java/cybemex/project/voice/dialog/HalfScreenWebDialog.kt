/*
 * Shows a bottom-anchored dialog that fills the window, with a horizontal list of tabs above a
 * WebView, and connects the loaded page to native features. setData stores the tabs, rebuilds the
 * adapter and loads the chosen tab's link through setWebView. setWebView configures the WebView,
 * installs the page and chrome clients, creates a billing manager, exposes a JavaScript object
 * named "WereWolf", adds request headers and registers a bridge filter. Page calls post their work
 * to the UI thread to open rooms, purchases, award dialogs and bridge commands. Back presses walk
 * the WebView history before dismissing. Construction must finish before setData is called,
 * because setWebView relies on properties that are declared after the init block.
 */
package cybemex.project.voice.dialog

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.transport.TransportHelper
import com.nornedex.GlobalUserState
import com.google.gson.JsonParser
import com.norvenex.transport.GlobalDecorateManager
import com.norvenex.transport.URLManager
import com.tbruyelle.rxpermissions.RxPermissions

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import rx.android.schedulers.AndroidSchedulers

import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.activity.RoomLaunchActivity
import cybemex.project.common.dialog.BoxAwardDialog
import cybemex.project.common.dialog.SafeDialog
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
import cybemex.project.common.union.UnifiedBridgeModel.JSBillData
import cybemex.project.common.utils.AppGotoManager
import cybemex.project.common.utils.KtUtils
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.ViewTools
import cybemex.project.common.view.WereWolfWebView
import cybemex.project.voice.adapter.friendMessage.HalfListAdapter

import org.greenrobot.eventbus.EventBus

/**
 * Log tag shared by most PLog calls in this dialog.
 */
private const val Tag = "HalfScreenWebDialog"

/**
 * mContext is the host Activity. It starts rooms, payments, profiles and the image chooser, backs
 * the permission requests, and receives the chooser's activity results.
 */
class HalfScreenWebDialog(var mContext: Activity) : SafeDialog(mContext, R.style.radius_dialog) {
    /**
     * Both lateinit views are assigned in initView, which runs from init, so they are set before
     * any public method can run.
     */
    private lateinit var mWebView: WereWolfWebView
    private lateinit var tv_recyclerview: RecyclerView

    /**
     * True while the error view is shown; reload() uses it to hide that view before reloading.
     */
    private var mIsErrorPage: Boolean = false
    /**
     * When true, goBack dismisses at once instead of stepping back through WebView history.
     * finishWhenGoBack sets it from the page, and judgeShouldForceBack clears it on every
     * setWebView.
     */
    private var isForceBack: Boolean = false

    private var mErrorView: View? = null
    /**
     * Set when the user taps a tab. The next onPageFinished then wipes caches and history, so the
     * newly loaded tab is the only history entry.
     */
    private var isRefresh: Boolean = false
    /**
     * True from onPageStarted or reload() until onPageFinished; while it is set, taps on the error
     * view are ignored.
     */
    private var isLoading: Boolean = false
    /**
     * Tab items. setData replaces this list, and tab taps index into it.
     */
    private var mTitleList = ArrayList<RoomPendantBean.RoomItem>()
    /**
     * Index of the tab that is selected and loaded first.
     */
    private var coverPosition = 0

    /**
     * Created anew on each setWebView. It stays null until the first page load, and
     * onShowFileChooser uses it.
     */
    private var mRxPermissions: RxPermissions? = null

    /**
     * Kotlin runs initializers in source order. mBridgeFilter, mBillManager and mWebChromeClient
     * are declared further down and are still unset here, so nothing called from init may call
     * setWebView.
     */
    init {
        initWindow();
        initView();
    }

    /**
     * Rebuilds the horizontal layout manager and the adapter on each call. The adapter receives
     * the current mTitleList reference, so mTitleList must be replaced before this runs.
     */
    fun listener() {
        tv_recyclerview.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // The lambda gets the tapped index. It marks a refresh so the old tab's history is cleared
        // after the load, then loads that item's jump_link. An index outside mTitleList throws.
        val halfListAdapter = HalfListAdapter(mTitleList, coverPosition) {
            mTitleList.get(it).let {
                isRefresh = true
                setWebView(it.jump_link)
            }
        }
        tv_recyclerview.adapter = halfListAdapter
    }

    /**
     * Steps run in order: store the list and index, rebuild the adapter, scroll, then load.
     * coverPosition must lie in 0 until list.size. An empty list or an out-of-range index throws
     * here, outside setWebView's try. Example: with three items and coverPosition 2, the third
     * item's link loads. isRefresh is not set, so this first load keeps the caches.
     */
    fun setData(list: ArrayList<RoomPendantBean.RoomItem>, coverPosition: Int) {
        mTitleList = list
        this.coverPosition = coverPosition
        listener()
        tv_recyclerview.scrollToPosition(this.coverPosition)
        setWebView(mTitleList.get(this.coverPosition).jump_link)
    }


    fun initView() {
        val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_half_screen_web, null)
        // Hardware key events reach the content view's key listener only if it can hold focus,
        // which is why both focus flags are set.
        mContentView.isFocusable = true//必须获取焦点
        mContentView.isFocusableInTouchMode = true
        mContentView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {//响应back键
                goBack()
                true
            } else {
                false
            }
        }
        // Dialog.findViewById searches the content view, so the view lookups must come after
        // setContentView.
        setContentView(mContentView)
        mWebView = findViewById<WereWolfWebView>(R.id.webview)
        tv_recyclerview = findViewById(R.id.tv_recyclerview)

        // Tapping the v_top view closes the dialog without going through goBack.
        findViewById<View>(R.id.v_top).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Anchors the window to the bottom with no decor padding and a full-width, full-height size.
     * Both backgrounds are made transparent so only the inflated layout draws. The edited
     * attributes object is assigned back so the window applies the changes.
     */
    private fun initWindow() {
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT

        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.attributes = lp
    }

    /**
     * Sets up the whole WebView on each call: settings, both clients, the billing manager, the
     * JavaScript interface, headers and the bridge filter. Each tab tap repeats all of it. Any
     * exception during this setup dismisses the dialog.
     */
    private fun setWebView(loadUrl: String) {
        try {
            // A URL containing needDraw=true switches WebView to drawing the whole document rather
            // than only the visible part, which allows the full page to be captured.
            if (loadUrl.contains("needDraw=true")) {
                PLog.i(Tag, "need-draw" + " " + "enableSlowWholeDocumentDraw")
                WebView.enableSlowWholeDocumentDraw()
            }
            mRxPermissions = RxPermissions(mContext)
            mWebView.setDrawingCacheEnabled(true)

            /*---------------------------------初始化webviewSetting-----------------------------------------*/
            val webSettings = mWebView.settings
            // JavaScript and DOM storage are on so the page can call the WereWolf interface and
            // keep state. textZoom 100 keeps page text at its own size whatever the system font
            // scale is.
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webSettings.javaScriptEnabled = true
            webSettings.pluginState = WebSettings.PluginState.ON
            webSettings.useWideViewPort = true
            webSettings.setSupportZoom(false)
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.domStorageEnabled = true
            webSettings.setAppCacheEnabled(true)
            webSettings.allowFileAccess = true

            webSettings.setAppCachePath(context.cacheDir.absolutePath)
            webSettings.textZoom = 100


            mWebView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    PLog.i(Tag, "onPageStarted: ")
                    isLoading = true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    PLog.i(Tag, "onPageFinished: ")
                    // Runs on the UI thread. After a tab switch it deletes the WebView databases,
                    // clears cache, history and form data, then resets isRefresh. With history
                    // cleared, canGoBack is false and the next back press dismisses.
                    UIActuator.post {
                        isLoading = false
                        if (isRefresh) {
                            context.deleteDatabase("webviewCache.db")
                            context.deleteDatabase("webview.db")
                            mWebView.clearCache(true)
                            mWebView.clearHistory()
                            mWebView.clearFormData()
                            isRefresh = false
                        }
                    }



                }


                // Every navigation is consumed (returns true) and handled in three cases. Null,
                // scheme-less or jsbridge links load nothing. Links off the default server go to
                // an ACTION_VIEW intent; a failure such as no handling app is only printed.
                // Default-server links are reloaded here on the UI thread, without the headers
                // built in setWebView.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    PLog.i(Tag, "shouldOverrideUrlLoading: ")
                    val uri = Uri.parse(url)
                    if (needInterceptUrl(uri)) {
                        return true
                    }
                    if (!isDefaultServerUrl(uri)) {
                        try {
                            mContext.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                    UIActuator.post {
                        PLog.i(Tag, "shouldOverrideUrlLoading: " + url)
                        if (!TextUtils.isEmpty(url)) {
                            mWebView.loadUrl(url!!)
                        }
                    }
                    return true
                }

                // Posts to the UI thread and shows the error view over the page.
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    PLog.i(Tag, "onReceivedError: $errorCode")
                    UIActuator.post {
                        mIsErrorPage = true
                        if (mIsErrorPage) {
                            showErrorPage()
                        } else {
                            hideErrorPage()
                        }
                    }
                }


                // Both intercept overloads only log and return the default response, so requests
                // load normally.
                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    PLog.i(Tag, "shouldInterceptRequest: WebView view, String url[${Thread.currentThread()}]:$url")
                    return super.shouldInterceptRequest(view, url)
                }

                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    PLog.i(Tag, "shouldInterceptRequest: WebView view, WebResourceRequest request")
                    return super.shouldInterceptRequest(view, request)
                }
            }

            // mWebChromeClient was initialized during construction, after init, so it is non-null
            // once setData runs.
            mWebView.webChromeClient = mWebChromeClient
            // Leaves isForceBack false on every load, so a page must call finishWhenGoBack again
            // after each setWebView.
            judgeShouldForceBack(loadUrl)


            ViewTools.webViewDebug(mWebView)

            // A new manager is made per load. Its observer only logs; sendBill uses the manager to
            // query product details.
            mBillManager = BillingManager(mContext, object : BillingManager.BillingManagerObserver {
                override fun onSetupFinished() {
                    PLog.e(Tag, "onSetupFinished: ")
                }

                override fun onSetupError(errorCode: Int) {
                    PLog.e(Tag, "onSetupError: $errorCode")
                }

                override fun onPurchasesQuery(purchases: List<Purchase>) {
                    PLog.e(Tag, "onPurchasesQuery: ")
                }

                override fun onPurchasesQueryError(errorCode: Int) {
                    PLog.e(Tag, "onPurchasesQueryError: $errorCode")
                }

                override fun onPurchasesUpdated(purchases: List<Purchase>) {
                    PLog.e(Tag, "onPurchasesUpdated: ")
                }

                override fun onPurchaseFlowError(errorCode: Int) {
                    PLog.e(Tag, "onPurchaseFlowError: $errorCode")
                }

                override fun onPurchasesUpdatedError(errorCode: Int) {
                    PLog.e(Tag, "onPurchasesUpdatedError: $errorCode")
                }

                override fun onConsumeSuccess(token: String) {
                    PLog.e(Tag, "onConsumeSuccess: ")
                }

                override fun onConsumeError(errorCode: Int) {
                    PLog.e(Tag, "onConsumeError: $errorCode")
                }
            })

            // The page reaches these methods as window.WereWolf. WebView calls them on a
            // background thread, which is why the UI work is posted through UIActuator. The
            // interface is added before loadUrl so the page being loaded can see it.
            mWebView.addJavascriptInterface(object : Object() {

                @JavascriptInterface
                fun reportEvent(type: String?) {
                    ReportEventUtils.reportType(type)
                }


                // Only sets the flag. The effect comes at the next back press, when goBack
                // dismisses instead of navigating back.
                @JavascriptInterface
                fun finishWhenGoBack() {
                    UIActuator.post {
                        PLog.i(Tag, "finishWhenGoBack: ")
                        isForceBack = true
                    }
                }


                // Prices come from the SkuDetails that sendBill cached through
                // KtUtils.setSkuDetails. If getPros has not loaded this product, currency, price
                // and description are passed as empty strings.
                @JavascriptInterface
                fun buy(productId: String) {
                    UIActuator.post {
                        PLog.i(Tag, "buy: $productId")
                        val skuDetails = KtUtils.findSkuDetails(productId)
                        PayActivity.preparePay(mContext,
                                productId,
                                skuDetails?.priceCurrencyCode ?: "",
                                skuDetails?.price ?: "",
                                skuDetails?.description ?: "")
                    }
                }

                // A null or empty value is ignored. Otherwise the goto string is forwarded and the
                // dialog closes.
                @JavascriptInterface
                fun appGoto(appGoto: String?) {
                    UIActuator.post {
                        if (!TextUtils.isEmpty(appGoto)) {
                            AppGotoManager.sendAppGotoToReact(appGoto!!)
                            dismiss()
                        }
                    }
                }

                // Same as buy, but it passes the page's purchase type through to PayActivity.
                @JavascriptInterface
                fun purchase(productId: String, type: String) {
                    UIActuator.post {
                        PLog.i(Tag, "purchase productId=$productId type= $type")
                        val skuDetails = KtUtils.findSkuDetails(productId)
                        PayActivity.preparePay(mContext,
                                productId,
                                type,
                                skuDetails?.priceCurrencyCode ?: "",
                                skuDetails?.price ?: "",
                                skuDetails?.description ?: "")
                    }
                }


                // Builds the room payload from the page's room arguments plus the logged-in user's
                // global state. An empty from becomes "".
                @JavascriptInterface
                fun enterRoomWithFrom(roomId: String, roomType: String, roomPassword: String, from: String) {
                    UIActuator.post {
                        PLog.i(Tag, "enterRoom roomId=$roomId roomType =$roomType,from=$from")
                        val payload = EnterRoomPayload()
                        payload.from = if (TextUtils.isEmpty(from)) "" else from
                        payload.password = roomPassword
                        payload.gameType = roomType
                        payload.roomId = roomId
                        payload.userName = GlobalUserState.getGlobalState().userName
                        payload.userId = GlobalUserState.getGlobalState().userId
                        payload.userSex = GlobalUserState.getGlobalState().userSex
                        payload.avatar = GlobalUserState.getGlobalState().userIcon
                        payload.exp = GlobalUserState.getGlobalState().userExp
                        payload.token = GlobalUserState.getGlobalState().token
                        RoomLaunchActivity.LaunchForRoom(mContext, "TYPE_EVENT_ROOM_FROM_CHAT", payload)
                    }
                }

                // Same payload as enterRoomWithFrom, but from is fixed to "export".
                @JavascriptInterface
                fun enterRoom(roomId: String, roomType: String, roomPassword: String) {
                    UIActuator.post {
                        PLog.i(Tag, "enterRoom roomId=$roomId roomType =$roomType")
                        val payload = EnterRoomPayload()
                        payload.from = "export"
                        payload.password = roomPassword
                        payload.gameType = roomType
                        payload.roomId = roomId
                        payload.userName = GlobalUserState.getGlobalState().userName
                        payload.userId = GlobalUserState.getGlobalState().userId
                        payload.userSex = GlobalUserState.getGlobalState().userSex
                        payload.avatar = GlobalUserState.getGlobalState().userIcon
                        payload.exp = GlobalUserState.getGlobalState().userExp
                        payload.token = GlobalUserState.getGlobalState().token
                        RoomLaunchActivity.LaunchForRoom(mContext, "TYPE_EVENT_ROOM_FROM_CHAT", payload)
                    }
                }

                // data must be a JSON array of AwardInfo objects. The award dialog is shown only
                // while the host Activity is not finishing.
                @JavascriptInterface
                fun showSuccessDialog(data: String) {
                    UIActuator.post {
                        PLog.i(Tag, "data:" + data)
                        val dataList: ArrayList<AwardInfo> = JSONObject.parseArray(data, AwardInfo::class.java) as ArrayList<AwardInfo>
                        mBoxAwardDialog = BoxAwardDialog(mContext, false, dataList)
                        if (!mContext.isFinishing) mBoxAwardDialog?.showBoxAwardDialog()
                    }
                }

                // data is a single FortuneResult object, parsed with Gson rather than fastjson,
                // and shown in the same award dialog field.
                @JavascriptInterface
                fun fortuneResult(data: String) {
                    UIActuator.post {
                        PLog.i(Tag, "fortuneResult:" + data)
                        val dataList: FortuneResult? = GsonHelper.getGson().fromJson(data, FortuneResult::class.java)
                        mBoxAwardDialog = BoxAwardDialog(mContext, false, dataList)
                        mBoxAwardDialog?.showBoxAwardDialog()
                    }
                }

                // An empty userId is ignored; otherwise that user's profile opens.
                @JavascriptInterface
                fun showUserInfo(userId: String) {
                    UIActuator.post {
                        PLog.i(Tag, "userId" + userId)
                        if (!TextUtils.isEmpty(userId)) {
                            PersonalInfoActivity.Launch(mContext, userId, true)
                        }
                    }
                }


                // Forwards the raw JSON straight to the React Native side, with no branch checks.
                @JavascriptInterface
                fun sendJSCommendToRN(json: String) {
                    UIActuator.post {
                        PLog.i(Tag, "sendJSCommendToRN json=$json")
                        UnifiedBridge.Api().SendCommendIntoRNDirectly(json)
                    }
                }

                @JavascriptInterface
                fun sendJSCommend(json: String) {
                    UIActuator.post {
                        PLog.e(Tag, "sendJSCommend json =$json")
                        // Substring checks run in order and only the first match applies.
                        // openShareModal stores this WebView under "web_view"; the close and
                        // back-color cases also fall through to EmitReceive. INIT_RIGHT_COMPONENT
                        // and both rocket actions return without emitting, and the rocket actions
                        // also post an event and close the dialog. A key appearing anywhere in the
                        // JSON, even inside a value, triggers its branch.
                        when {
                            json.contains("openShareModal") -> TransportHelper.putTransportable("web_view", mWebView)

                            //关闭当前 webView
                            json.contains("ACTION_CLOSE_VIEW") -> dismiss()

                            //特殊操作。不要 JSBridge 再分发
                            json.contains("INIT_RIGHT_COMPONENT") -> return@post

                            //改变返回按钮颜色
                            json.contains("ACTION_CHANGE_BACK_BUTTON_COLOR") -> {
                            }

                            //火箭榜点击跳转
                            json.contains("ACTION_GO_ROCKET_MATCH") -> {
                                EventBus.getDefault().post(FireFoxEvent.RankStartEvent())
                                dismiss()
                                return@post
                            }

                            //火箭榜大厅跳转
                            json.contains("ACTION_GO_ROCKET_LOBBY") -> {
                                val rnShowNativePage = UnifiedBridgeModel.RNShowNativePage()
                                rnShowNativePage.pageName = "hig_rocket_home"
                                rnShowNativePage.child_type = "h5"
                                EventBus.getDefault().post(RNNativeEvent.RNShowPageEvent(rnShowNativePage))
                                dismiss()
                                return@post
                            }
                        }

                        UnifiedBridge.EmitReceive(json)
                    }
                }

                // Runs on the JavaScript thread without posting. json is expected to be a JSON
                // array of product id strings.
                @JavascriptInterface
                fun getPros(json: String) {
                    PLog.e(Tag, "getPros: $json")
                    sendBill(json)
                }

                @JavascriptInterface
                fun setAd(config: Boolean) {
                }

                @JavascriptInterface
                fun updateTitleColor(color: String?) {
                }
            }, "WereWolf")

            // LOAD_WITH_TOKEN is read from the host Activity's intent and defaults to true. It
            // decides whether the decorator adds the token header. Without a decorator, the
            // headers stay empty and the URL is loaded unchanged.
            val headers = HashMap<String, String>()
            val LOAD_WITH_TOKEN = mContext.intent.getBooleanExtra("LOAD_WITH_TOKEN", true)
            if (GlobalDecorateManager.getHeaderDecorate() != null) {
                if (LOAD_WITH_TOKEN) {
                    GlobalDecorateManager.getHeaderDecorate().decorateWebViewHeader(headers)
                } else {
                    GlobalDecorateManager.getHeaderDecorate().decorateWebViewHeaderWithOutToken(headers)
                }
            }


            PLog.i(Tag, "loadUrl = $loadUrl")
            if (GlobalDecorateManager.getHeaderDecorate() != null) {
                mWebView.loadUrl(GlobalDecorateManager.getHeaderDecorate().decorateUrl(loadUrl), headers)
            } else {
                mWebView.loadUrl(loadUrl, headers)
            }


            // The filter is created once and reused, but it is registered again on every
            // setWebView.
            if (mBridgeFilter == null) {
                mBridgeFilter = UnifiedBridgeFilterImpl(mContext)
            }
            UnifiedBridge.RegisterFilter(mBridgeFilter)
        } catch (e: Exception) {
            dismiss()
        }
    }

    private var mBridgeFilter: UnifiedBridgeFilter? = null

    /**
     * Back presses reach goBack both here and through the content view's key listener.
     */
    override fun onBackPressed() {
        goBack()
    }


    override fun release() {}

    /**
     * Order: a forced back dismisses, otherwise one history step back, otherwise dismiss. Example:
     * right after a tab switch the history is cleared, so back closes the dialog.
     */
    private fun goBack() {
        if (isForceBack) {
            dismiss()
            return
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            dismiss()
        }
    }

    /*---------------------------商品交易-----------------------------------------*/
    private var mBillManager: BillingManager? = null
    private var mBoxAwardDialog: BoxAwardDialog? = null

    private fun judgeShouldForceBack(loadUrl: String) {
        isForceBack = if (!TextUtils.isEmpty(loadUrl) && loadUrl.contains("change_face")) {
            false
        } else {
            false
        }
    }

    /**
     * Parses the ids and queries in-app product details. If parsing fails, the error is logged and
     * the ids read before the failure are still queried. For example, ["a",1] queries only "a",
     * and an unparsable string queries an empty list. mBillManager is non-null here because
     * setWebView creates it before exposing getPros.
     */
    private fun sendBill(json: String) {
        val productIdList = mutableListOf<String>()
        try {
            val parser = JsonParser().parse(json)
            val asJsonArray = parser.asJsonArray
            for (jsonElement in asJsonArray) {
                val productId = jsonElement.asString
                productIdList.add(productId)
                PLog.e(Tag, "sendBill: ${jsonElement.asString}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PLog.e(Tag, "error when sendBill:${e.message}")
        }
        // Only an OK response is handled. All details are cached for buy and purchase, and an
        // empty result sends nothing to the page.
        mBillManager!!.queryProductDetailsAsync(BillingClient.SkuType.INAPP, productIdList) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                KtUtils.setSkuDetails(skuDetailsList as MutableList<SkuDetails>?)
                val sendDataList = mutableListOf<JSBillData>()
                if (skuDetailsList!!.isEmpty()) {
                    return@queryProductDetailsAsync
                }
                for (skuDetails in skuDetailsList) {
                    PLog.e(Tag, "onSkuDetailsResponse: $skuDetails")
                    val jsBillData = JSBillData()
                    jsBillData.id = skuDetails.sku
                    jsBillData.price = skuDetails.price
                    try {
                        // Strips thousands separators so the page gets a plain number string, for
                        // example "1,299.00" becomes "1299.00".
                        jsBillData.price = jsBillData.price.replace(",", "")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    sendDataList.add(jsBillData)
                }
                val callbackData = mutableListOf<JSBillData>()
                // Reorders the results to match the request, keeps one entry per requested id and
                // drops ids with no details. Example: request ["b","a","c"] with details only for
                // a and b gives [b, a]. A duplicated id appears twice.
                for (id in productIdList) {
                    for (data in sendDataList) {
                        if (TextUtils.equals(id, data.id)) {
                            callbackData.add(data)
                            break
                        }
                    }
                }
                val resultJson = GsonHelper.createJson(callbackData)
                PLog.e(Tag, "getProsCallBack: $resultJson")
                // Delivers the result by running getProsCallBack(json, 'android') in the page,
                // with the JSON inside single quotes.
                mWebView.loadUrl("javascript:getProsCallBack('$resultJson','android')"
                )
            }

        }

    }

    /*---------------------------选择图片-----------------------------------------*/
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Each pending page request is stored in the field matching how it arrived: onShowFileChooser,
     * openFileChooser or showFileChooser. mCameraPhotoPath holds the capture target, with a
     * "file:" prefix once openFile has set it.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mFilePathCallbackOther: ValueCallback<Array<String>>? = null
    private var mCameraPhotoPath: String? = null

    /**
     * Always uses the same tmp.png in the app's external pictures directory, so each capture
     * reuses one file. A failure to create it is printed and the File is still returned.
     */
    private fun createImageFile(): File {
        val imageFile = File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmp.png")
        mCameraPhotoPath = imageFile.absolutePath
        try {
            if (!imageFile.exists()) {
                imageFile.createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return imageFile
    }

    /**
     * Request codes passed to startActivityForResult. They tell the host Activity's result which
     * stored callback to answer: 1 for mFilePathCallback, 2 for mUploadMessage, 3 for
     * mFilePathCallbackOther.
     */
    val INPUT_FILE_REQUEST_CODE = 1
    private val FILECHOOSER_RESULTCODE = 2
    private val FILECHOOSER_RESULTCODE_OTHER = 3

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The WebView's progress bar may be absent, in which case progress is ignored.
            // Example: 40 shows the bar at 40, and 100 or more hides it.
            if (mWebView.progressbar == null) {
                return
            }

            if (newProgress >= 100) {
                mWebView.progressbar.visibility = View.GONE
            } else {
                if (mWebView.progressbar.visibility == View.GONE) {
                    mWebView.progressbar.visibility = View.VISIBLE
                }
                mWebView.progressbar.progress = newProgress
            }
        }


        // Asks for storage, then camera permission, on the main thread. With both granted, any
        // earlier pending callback is answered with null before being replaced, then the chooser
        // opens. A denial or failure shows a toast or logs, and answers null so the page's file
        // input is released. Returning true tells WebView the callback is now owned here.
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                       fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            mRxPermissions?.request(WRITE_EXTERNAL_STORAGE)
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe {
                        if (it!!) {
                            mRxPermissions?.request(CAMERA)!!
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { hasPermission ->
                                        if (hasPermission!!) {
                                            try {
                                                if (mFilePathCallback != null) {
                                                    mFilePathCallback?.onReceiveValue(null)
                                                }
                                                mFilePathCallback = filePathCallback
                                                openFile(INPUT_FILE_REQUEST_CODE)
                                            } catch (e: Exception) {
                                                PLog.e(Tag, "onShowFileChooser error: ${e.message}")
                                                if (mFilePathCallback == filePathCallback) {
                                                    mFilePathCallback = null
                                                }
                                                filePathCallback.onReceiveValue(null)
                                            }
                                        } else {
                                            ToastToolKit.showShort(MessageUtils.getString(R.string.string_permission_camera_error))
                                            filePathCallback.onReceiveValue(null)
                                        }
                                    }
                        } else {
                            ToastToolKit.showShort(R.string.permission_read_store_error)
                            filePathCallback.onReceiveValue(null)
                        }
                    }
            return true

        }

        // The openFileChooser variants all store a single-Uri callback and open the chooser with
        // code 2; acceptType and capture are ignored.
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


        // Stores a String-array callback and opens the chooser with code 3; acceptType and the
        // flag are ignored.
        fun showFileChooser(filePathCallback: ValueCallback<Array<String>>, acceptType: String?, paramBoolean: Boolean) {
            PLog.e(Tag, "showFileChooser + [ filePathCallback = $filePathCallback]")
            mFilePathCallbackOther = filePathCallback
            openFile(FILECHOOSER_RESULTCODE_OTHER)
        }

        fun showFileChooser(uploadFileCallback: ValueCallback<Array<String>>,
                            fileChooserParams: WebChromeClient.FileChooserParams?) {
            PLog.e(Tag, "showFileChooser + [ showFileChooser = $uploadFileCallback]")
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Uses the WebView's current title, not the title argument, as the dialog title.
            setTitle(mWebView.title)

        }

        private fun openFile(code: Int) {
            var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent!!.resolveActivity(mContext.packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                } catch (ex: Exception) {
                    PLog.e("WebViewSetting", "Unable to create Image File", ex)
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.absolutePath
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.packageName + ".provider", photoFile))
                    System.out.println(mCameraPhotoPath)
                } else {
                    takePictureIntent = null
                }
            }
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            var intentArray: Array<Intent?> = arrayOf()
            if (takePictureIntent != null) {
                intentArray = arrayOf(takePictureIntent)
                System.out.println(takePictureIntent)
            }

            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

            mContext.startActivityForResult(chooserIntent, code)
        }

        // The three JS dialog hooks only log and then use WebView's default handling.
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            PLog.e(Tag, "onJsAlert: url = $url, message = $message")
            return super.onJsAlert(view, url, message, result)
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            PLog.e(Tag, "onJsConfirm: url = $url, message = $message")
            return super.onJsConfirm(view, url, message, result)
        }

        override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
            PLog.e(Tag, "onJsPrompt: url = $url, message = $message, defaultValue = $defaultValue")
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }
    }


    /**
     * Finds the error view lazily. If the layout has no webview_error view, nothing is shown.
     */
    private fun showErrorPage() {
        mIsErrorPage = true
        initErrorPage()
        if (mErrorView != null) {
            mErrorView?.visibility = View.VISIBLE
        }
    }

    private fun hideErrorPage() {
        mIsErrorPage = false
        if (mErrorView != null) mErrorView?.visibility = View.GONE
    }

    /**
     * Looks the view up once. A tap reloads only when no load is in progress, so repeated taps do
     * not stack reloads.
     */
    private fun initErrorPage() {
        if (mErrorView == null) {
            mErrorView = this.findViewById(R.id.webview_error)
            if (mErrorView != null) {
                mErrorView?.setOnClickListener {
                    if (!isLoading) {
                        reload()
                    }
                }
            }
        }
    }

    /**
     * Hides the error view, marks a load in progress and reloads the current URL. onPageFinished
     * clears isLoading.
     */
    fun reload() {
        if (mIsErrorPage) {
            hideErrorPage()
        }
        isLoading = true
        mWebView.reload()
    }

    /**
     * True for a null Uri, a missing scheme, or exactly "jsbridge". The comparison is
     * case-sensitive, so "JSBRIDGE" is not caught here.
     */
    private fun needInterceptUrl(uri: Uri?): Boolean {
        return if (uri == null || uri.scheme == null) {
            true
        } else TextUtils.equals(uri.scheme, "jsbridge")

    }

    /**
     * Only links on the app's own server (same scheme and host as URLManager.GetDefaultURL) stay in
     * this WebView with its JS bridge; shouldOverrideUrlLoading hands any other link to the browser.
     */
    private fun isDefaultServerUrl(uri: Uri): Boolean {
        // Host and scheme are both compared ignoring case. If the default URL has no host or
        // scheme, this returns false for every link, so every link is opened outside.
        val base = Uri.parse(URLManager.GetDefaultURL())
        return base.host != null && base.host.equals(uri.host, true)
                && base.scheme != null && base.scheme.equals(uri.scheme, true)
    }
}
