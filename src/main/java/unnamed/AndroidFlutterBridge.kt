/*
 * Receives Flutter method calls on a named channel and routes each one by its "action" and "type"
 * arguments to native work: posting EventBus events, opening pages or rooms, starting payment,
 * sharing images, logging, caching key/value strings, or forwarding the call as JSON to
 * UnifiedBridge. The constructor registers the instance both as the channel handler and as an
 * EventBus subscriber, so RnUserInfo events (some posted by this class itself) lead to a profile
 * fetch that refreshes stored user data. Some replies come back through
 * UnifiedBridge.SendCommendIntoRN instead of the channel result, namely product prices ("getPros")
 * and image cache paths.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import bean.MethodChannelBean

import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.garteria.copyToAlbum
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ThreadToolKit
import com.garteria.ToastToolKit
import com.garteria.logger.LogUtil
import com.cybemex.bubbleshoot.bridge.FlutterMsgBean
import com.cybemex.lib_tools.network.SP
import com.cybemex.login.event.LoginEvent
import com.umeng.socialize.bean.SHARE_MEDIA

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import cybemex.couple.R
import cybemex.project.MainApplication
import cybemex.project.common.LoadingPopUpWindow
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.bridge.RouterService
import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.family.FamilyMemo
import cybemex.project.common.family.model.FamilyInfoApiResult
import cybemex.project.common.manager.ProfileAPI
import cybemex.project.common.model.MyFriendIDsBean
import cybemex.project.common.pay.PayActivity
import cybemex.project.common.pay.google.v2.BillingManager
import cybemex.project.common.tool.GsonParser
import cybemex.project.common.union.RNNativeEvent
import cybemex.project.common.union.UnifiedBridge
import cybemex.project.common.union.UnifiedBridgeModel
import cybemex.project.common.utils.KtUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.ShareMedia
import cybemex.project.event.GuestLoginEvent
import cybemex.project.unity.UnityReceiver
import cybemex.project.voice.share.ShareToolKit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class AndroidFlutterBridge(messenger: BinaryMessenger?, private val activity: Activity) : MethodChannel.MethodCallHandler {
    /**
     * The "!!" throws at construction if messenger is null, and the channel name has to match the
     * one used on the Flutter side.
     */
    private val channel: MethodChannel = MethodChannel(messenger!!, "werewolf.flutter.messager")
    /**
     * In-memory store behind set_storage/get_storage; it lives only as long as this bridge
     * instance, and every value is kept as a string.
     */
    private val flutterCache: HashMap<String, String> = HashMap()

    init {
        // Registering with EventBus needs at least one @Subscribe method, which onEvent provides;
        // from here on RnUserInfo events reach this instance on the main thread.
        channel.setMethodCallHandler(this)
        EventBus.getDefault().register(this)
    }

    /**
     * Flow: pack action/type/params into a MethodChannelBean, handle the "open_dialog" type first,
     * then switch on action; any branch that does not return falls through to result.success(""),
     * and any exception is logged without answering result.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        LogUtil.d(TAG, " flutter onMethodCall: ${call.argument<Any>("action")}")
        try {
            val bean = MethodChannelBean()
            val action = call.argument<String>("action")
            val type = call.argument<String>("type")
            var params: Any? = call.argument<Any>("params")
            // A call without an action returns here without calling result at all.
            if (action == null) {
                return
            }
            bean.action = action
            bean.type = type
            if (params != null) {
                // Only the bean gets the JSON-string form of params; the raw params object
                // (normally a map from the channel codec) is kept for the casts in the branches
                // below.
                bean.params = GsonParser.createJson(params)
            }

            // This whole-bean JSON is what the else branch forwards to UnifiedBridge for unmatched
            // actions.
            val json = GsonParser.createJson(bean)
            LogUtil.d(TAG, " flutter onMethodCall: $json")
            // The type check runs before the action switch, so an action such as "share" sent with
            // type "open_dialog" is handled here and never reaches the "share" branch further
            // down.
            if ("open_dialog" == type) {
                if (TextUtils.equals("tourists_login", bean.action)) {
                    // The guest-login and token-invalid cases post their event and return without
                    // replying to Flutter.
                    EventBus.getDefault().post(GuestLoginEvent())
                    return
                }
                if (TextUtils.equals("token_invalid", bean.action)) {
                    EventBus.getDefault().post(RNNativeEvent.LogOutEvent())
                    return
                }
                // Rewrites the dialog request as a native page request, e.g. params
                // {"watermark":"a.png"} become {"watermark":"a.png","pageName":"share"}; a missing
                // params map is replaced by one holding only pageName.
                if (TextUtils.equals("share", bean.action)) {
                    val pageRequestBean = MethodChannelBean()
                    pageRequestBean.action = "ACTION_START_NATIVE_PAGE"
                    if (params != null) {
                        (params as MutableMap<String, Any>).put("pageName", bean.action)
                    } else {
                        params = HashMap<String, Any>()
                        (params as MutableMap<String, Any>).put("pageName", bean.action)
                    }
                    bean.params = GsonParser.createJson(params)
                    pageRequestBean.params = bean.params
                    pageRequestBean.type = "RN_Native"
                    UnifiedBridge.EmitReceive(GsonParser.createJson(pageRequestBean))
                    result.success(null)
                    return
                }
                // Any other dialog action is read as family group info, and the Flutter result is
                // answered only when the dialog callback passes its message back.
                val group = GsonParser.parseToBean(bean.params, FamilyInfoApiResult.FamilyInfoApiResultGroup::class.java)
                val dialog = UnifiedBridgeModel.RNShowNativeDialog()
                dialog.action = bean.action
                dialog.params = group
                EventBus.getDefault().post(RNNativeEvent.RNShowDialogEvent(dialog) { msg -> result.success(msg) })
                return
            }
            when (action) {
                //保存数据到flutter层
                "set_storage" -> {
                    // Kotlin's toString on a null value yields "null", so a missing key is stored
                    // under "null"; a missing value is stored as "".
                    val key = ((params as HashMap<String, Any>)["key"]).toString()
                    val value = (params["value"])?.toString() ?: ""
                    flutterCache[key] = value
                }
                //获取flutter层的数据
                "get_storage" -> {
                    // The key "unityinited" is answered from UnityReceiver.unityInit rather than
                    // the cache; replies look like {"value":...}, and an unknown key gives
                    // {"value":false}.
                    if ((params as HashMap<String, Any>)["key"]?.toString() == "unityinited") {
                        result.success(JSONObject().put("value", UnityReceiver.unityInit).toString())
                    } else {
                        result.success(JSONObject().put("value", flutterCache[params["key"]?.toString()]
                                ?: false).toString())
                    }
                    return
                }
                // 回到房间
                "ACTION_RESUM_ROOM_NATIVE" -> {
                    EventBus.getDefault().post(RNNativeEvent.RNMiNiGame())
                }
                "REPORT_TO_SHUSHU" -> {
                    // Both "event" and "properties" must be present; a properties value that is
                    // not a map fails the cast and is only logged by the inner catch.
                    if (params != null && (params as HashMap<String, Any>).containsKey("event")
                            && params.containsKey("properties")) {
                        try {
                            val event = params["event"].toString()
                            val propertiesMap = params["properties"] as Map<*, *>?
                            val properties = JSONObject(propertiesMap)
                            if (!TextUtils.isEmpty(event) && propertiesMap != null) {
                                ReportUtils.fromRnReport(event, properties)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                "buy" -> {
                    // A missing product id is passed to preparePay as an empty string.
                    val id = (params as HashMap<String, Any>)["id"]?.toString() ?: ""
                    PayActivity.preparePay(activity, id, "", "", "")
                }
                "getImageCachePath" -> {
                    // With a url the file is resolved asynchronously; otherwise a gift_type is
                    // looked up in the gift manifest; with neither, a reply carrying only the
                    // empty url is sent, so Flutter always gets one getImageCachePath message.
                    val url = (params as HashMap<String, Any>)["url"]?.toString() ?: ""
                    val giftType = params["gift_type"]?.toString() ?: ""
                    if (url.isNotEmpty()) {
                        PicassoUtils.getFileImageByFlutter(activity, url) { file -> UnifiedBridge.Api().SendCommendIntoRN("getImageCachePath", GsonParser.createJSONObject(FlutterMsgBean(url, null, file?.absolutePath ?: ""))) }
                    } else if (giftType.isNotEmpty()) {
                        val item = EffectsMainFestManager.FindGiftFromGiftManifest(giftType)
                        val localPath = EffectsMainFestManager.aManager.mGiftsManifestHolder.getCacheFileDir(item?.image?:"")
                        Log.e(TAG, "onMethodCall:giftType  localPath is "+localPath+" " )
                        UnifiedBridge.Api().SendCommendIntoRN("getImageCachePath", GsonParser.createJSONObject(FlutterMsgBean(null, giftType, localPath))) }
                    else {
                        UnifiedBridge.Api().SendCommendIntoRN("getImageCachePath", GsonParser.createJSONObject(FlutterMsgBean(url, null, null))) }
                }
                "logLocal" -> {
                    // Unknown or missing levels fall back to VERBOSE, e.g. "fatal" logs as
                    // Log.VERBOSE; a missing msg is logged as the text "null".
                    val level:Int = when((params as? HashMap<String, Any>)?.get("level")?.toString()){
                        "debug" -> Log.DEBUG
                        "info" -> Log.INFO
                        "error" -> Log.ERROR
                        "warn" -> Log.WARN
                        else -> Log.VERBOSE }
                    LogUtil.log(level,"Flutter", (params as? HashMap<String, Any>)?.get("msg").toString(), null)
                }
                "getPros" -> {
                    Log.e(TAG, "onMethodCall: $params")
                    // "ids" must be a list of product id strings; the branch returns without a
                    // channel reply because the prices are sent later by sendBill.
                    val keys = (params as HashMap<String, Any>)["ids"] as MutableList<String>
                    sendBill(keys)
                    return
                }
                "FRIENDLY_USER_REQUEST" -> {
                    // Parsing runs on a single-thread pool, while the RnUserInfo event below is
                    // posted at once, so the user-info refresh does not wait for the parsed bean.
                    ThreadToolKit.postIntoSinglePool {
                        try {
                            val beans = GsonParser.parseToBean<MyFriendIDsBean>(params.toString(),MyFriendIDsBean::class.java)
                            EventBus.getDefault().post(beans)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Handled by onEvent in this class, which calls requestUserInfo.
                    EventBus.getDefault().post(RNNativeEvent.RnUserInfo(false))
                }
                "ACTION_SHOW_NATIVE_TOAST" -> {
                    val message = (params as HashMap<String, Any>)["message"].toString()
                    if (!TextUtils.isEmpty(message)) {
                        ToastToolKit.showShort(message)
                    }
                }
                "ACTION_SHOW_USER_INFO" -> {
                    try {
                        val userId = (params as HashMap<String, Any>)["user_id"].toString()
                        if (!TextUtils.isEmpty(userId)) {
                            RouterService.toProfileActivity(activity, userId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                "ACTION_START_NATIVE_PAGE" -> {
                    // Serialising and reparsing with fastjson binds the raw params map onto the
                    // RNShowNativePage fields.
                    val page = JSON.parseObject(JSON.toJSONString(params), UnifiedBridgeModel.RNShowNativePage::class.java)
                    if (TextUtils.equals(page.pageName, "room")) {
                        val intent = Intent()
                        //参数组装放这里
                        if (params != null) {
                            // Every non-null param becomes a string extra, e.g.
                            // {"roomId":12,"pwd":null} gives extra roomId="12" and no pwd; a
                            // non-string key fails the cast and ends in the outer catch.
                            for ((key, value) in (params as Map<Any?, Any?>)) {
                                if (value != null) {
                                    intent.putExtra(key as String, value.toString())
                                }
                            }
                        }
                        LoadingPopUpWindow.Build(activity).show(activity, intent)
                    } else {//非游戏房间界面逻辑
                        EventBus.getDefault().post(RNNativeEvent.RNShowPageEvent(page))
                    }
                }
                "share" -> {
                    // The share data sits in a nested "params" map; a missing nested map fails the
                    // cast and is caught by the outer catch.
                    val mapParmas = (params as HashMap<String, Any>)["params"] as HashMap<String, Any>
                    val path = mapParmas["watermark"]?.toString()
                    val sharePlatform = mapParmas["sharePlatform"]?.toString()
                    // Without a watermark image path the call is answered with "" and nothing is
                    // reported or shared.
                    if (path.isNullOrEmpty()){
                        result.success("")
                        return
                    }
                    ReportUtils.reportUnityEvent("share", JSONObject().put("share", sharePlatform))
                    when (sharePlatform) {
                        "WhatsApp" -> {
                            // The bitmap is loaded on a worker thread and the share UI is started
                            // back on the UI thread; platforms other than the three listed do
                            // nothing beyond the report above.
                            ThreadToolKit.postIntoWorkerPool {
                                val bitmap = PicassoUtils.getImageBitmap(activity, path)
                                activity.runOnUiThread {
                                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WHATSAPP)
                                    ShareToolKit.create().shareOnlyImage(activity, bitmap, SHARE_MEDIA.WHATSAPP)
                                }
                            }
                        }
                        "Facebook" -> {
                            ThreadToolKit.postIntoWorkerPool {
                                val bitmap = PicassoUtils.getImageBitmap(activity, path)
                                activity.runOnUiThread {
                                    ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK)
                                    ShareToolKit.create().shareOnlyImage(activity, bitmap, SHARE_MEDIA.FACEBOOK)
                                }
                            }
                        }
                        "PhotoLibrary" -> {
                            // The timestamp keeps repeated saves from reusing the same album file
                            // name.
                            File(path).copyToAlbum(activity, "bubble_share_${System.currentTimeMillis()}.png", "bubble")
                            ToastToolKit.showShort(R.string.string_save_success)
                        }
                    }
                }
                "flutterHomeAppear" -> {

                }
                "enterRoom", "enterRoomWithServer" -> {
                    // Builds the same string-extras intent as the "room" page case above.
                    val intent = Intent()
                    //参数组装放这里
                    if (params != null) {
                        for ((key, value) in (params as Map<Any?, Any?>)) {
                            if (value != null) {
                                intent.putExtra(key as String, value.toString())
                            }
                        }
                    }
                    LoadingPopUpWindow.Build(activity).show(activity, intent)
                }
                "ACTION_NEED_UPDATE_USER_INFO" -> {
                    EventBus.getDefault().post(RNNativeEvent.RnUserInfo(false))
                }
                else -> {
                    // Any action not matched above is passed on unchanged as the full bean JSON.
                    UnifiedBridge.EmitReceive(json)
                }
            }
            result.success("")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the list so the serialised reply carries it under a "data" field.
     */
    class FlutterBill(var data: List<UnifiedBridgeModel.JSBillData>)

    /**
     * Runs on the main thread whenever an RnUserInfo event is posted, including the ones posted
     * from onMethodCall.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RNNativeEvent.RnUserInfo) {
        PLog.d("AndroidFlutterBridge", "onRefreshUserInfo")
        requestUserInfo()
    }

    private fun requestUserInfo() {
        // Fetches the profile of the currently stored user id; when the callback gives a null
        // bean, nothing is updated.
        ProfileAPI.getUserInfo(MainApplication.get().userBean.id) { bean, _ ->
            LogUtil.d("requestUserInfo$bean")
            if (bean != null) {
                // Stores the bean, tells PersonalInfoActivity to refresh, updates the family memo
                // from bean.group and saves name and avatar in SP.
                MainApplication.get().storeUserData(bean)
                EventBus.getDefault().post(PersonalInfoActivity.RefreshUserInfoEvent())
                FamilyMemo.UpdateMemo(bean.group)
                SP.get().store(LoginEvent.LOGIN_NAME, bean.name)
                SP.get().store(LoginEvent.LOGIN_HEAD, bean.image)
            }
        }
    }

    companion object {
        private const val TAG = "AndroidFlutterBridge"
    }

    @Throws(IOException::class)
    private fun getUntiySharedPref() {
        // shared_prefs sits beside the files directory under the app's data folder, which is why
        // the parent of filesDir is used.
        val savePath = File(activity.filesDir.parent, "shared_prefs")
        val unityFile = File(savePath.absolutePath, "com.cybemex.bubbleshoot.v2.playerprefs.xml")
        LogUtil.d("unityFile ===================== " + unityFile.length())
        // The string returned by xml2Json is not used here; the conversion output only reaches
        // stdout.
        xml2Json(unityFile.absolutePath)

    }

    @Throws(IOException::class)
    fun xml2Json(fileName: String?): String {
        val inputStream: InputStream = FileInputStream(fileName)
        // Reads available() bytes in a single read call, and use closes the stream even if the
        // read throws.
        val buffer = inputStream.use { ByteArray(it.available()).also { b -> it.read(b) } }
        val xmlString = String(buffer)

        // 将xml转换为json
        val xmlToJson = XmlToJson.Builder(xmlString).build()

        // Prints the same XML as plain JSON, as indented JSON and as tab-indented JSON; callers
        // receive only the constant marker string returned at the end, not the JSON.
        val defaultJsonString = """
    正常json数据:
    $xmlToJson
    """.trimIndent()
        println(defaultJsonString)

        // 格式化后的json数据
        val formattedJsonString = """
    格式化json数据:
    ${xmlToJson.toFormattedString()}
    """.trimIndent()
        println(formattedJsonString)

        val customJsonStringWithChar = """
    
    ${xmlToJson.toFormattedString("\t")}
    """.trimIndent()
        println(customJsonStringWithChar)
        return "xml2Json----------------End"
    }

    /**
     * 服务器请求
     * @param keys 商品ID
     */
    private fun sendBill(keys: MutableList<String>) {
        // A new BillingManager is created for every query, and its callback runs asynchronously
        // after getPros has returned.
        val manager = BillingManager(activity, null)
        manager.queryProductDetailsAsync(BillingClient.SkuType.INAPP, keys) { billingResult: BillingResult, skuList: List<SkuDetails>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The SKU details are cached before the empty check, so an empty result also
                // replaces the cached list.
                KtUtils.setSkuDetails(skuList as MutableList<SkuDetails>?)
                val bills: MutableList<UnifiedBridgeModel.JSBillData> = ArrayList()
                // The "!!" throws if an OK response carries a null list; an empty list sends no
                // reply.
                if (skuList!!.isEmpty()) {
                    return@queryProductDetailsAsync
                }
                for (skuDetail in skuList) {
                    PLog.e(TAG, "onSkuDetailsResponse: $skuDetail")
                    val billData = UnifiedBridgeModel.JSBillData().also {
                        it.id = skuDetail.sku
                        it.price = skuDetail.price
                        try {
                            // Strips thousands separators, e.g. "1,299.00" becomes "1299.00".
                            it.price = it.price.replace(",", "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    bills.add(billData)
                }
                //按唯一标识的顺序排序返回给flutter
                val returnData: MutableList<UnifiedBridgeModel.JSBillData> = ArrayList()
                // Reorders prices to follow the requested ids, e.g. keys [b,a] with bills [a,b]
                // give [b,a]; ids without SKU details are left out and a repeated id adds its
                // entry twice.
                for (id in keys) {
                    for (data in bills) {
                        if (TextUtils.equals(id,data.id)){
                            returnData.add(data)
                            break
                        }
                    }
                }
                // The prices go back through UnifiedBridge under "getPros" rather than through the
                // method channel result.
                UnifiedBridge.Api().SendCommendIntoRN("getPros", GsonParser.createJSONObject(FlutterBill(returnData)))
            }
        }
    }
}
