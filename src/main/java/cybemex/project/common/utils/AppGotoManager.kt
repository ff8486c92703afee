/*
 * Turns "app_goto" links that arrive in Android intents into navigation. Links come from three
 * places: the data uri's "message" query parameter parsed as AVIMSystemData, a
 * PARAMS_ACTIVITY_APP_GO extra, and push extras from LeanCloud or Firebase. Which public
 * handleIntent overload is called decides the outcome: the link is sent to React Native through
 * UnifiedBridge, appended to a list the caller owns for later replay by postGotoFromCache, or
 * turned by getAppGotoIntent into an Activity Intent and started. Outside that caller-owned list,
 * the companion holds only constant keys.
 */
package cybemex.project.common.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.BaseTools
import com.garteria.PLog
import com.garteria.RxToolKit
import cybemex.project.common.bridge.RouterPath
import cybemex.project.common.floatwindow.FloatWindowState
import cybemex.project.common.floatwindow.event.RestoreEvent
import cybemex.project.common.model.action.PopData
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.union.UnifiedBridge
import cybemex.project.common.web.WebViewActivity
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent
import cybemex.thirdparty.leancloud.chatkit.model.AVIMSystemData
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AppGotoManager {
    companion object {
        val TAG = AppGotoManager::class.java.simpleName

        /**
         * A bundle marks a Firebase push by having a value under this key, and getAppGotoIntent
         * writes it into every intent it builds with the value "google".
         */
        val sGooglePushDataKey = "google.message_id"
        /**
         * This key holds the LeanCloud payload as a JSON string whose app_goto field is the link.
         */
        val sLeanCloudPushDataKey = "com.avos.avoscloud.Data"
        val sAppGotoKey = "app_goto"
        val sReport = "where"
        /**
         * In getAppGotoIntent, needLogin=true is checked before type=1, so this link yields a
         * LoginActivity intent that carries the whole link.
         */
        val sGotoMiniGameList = "https://app.example?action=gotoMiniGameList&type=1&needLogin=true"
        /**
         * Replays one cached link per call, taking index 0 first, so the caller drains the list by
         * calling repeatedly. The link is removed before it is sent, so a send that fails is not
         * retried.
         */
        fun postGotoFromCache(mAppGotoCacheList: MutableList<String>) {
            if (mAppGotoCacheList.isEmpty()) {
                printlnLog("cache is empty")
                return
            }
            sendAppGotoToReact(mAppGotoCacheList.removeAt(0))
        }

        /**
         * The data uri link goes straight to React Native (useRN true, no list), and push extras
         * are then sent too. The PARAMS_ACTIVITY_APP_GO extra is not read on this path.
         */
        fun handleIntent(intent: Intent?) {
            if (intent == null) {
                return
            }
            handleIntent(intent, null, true)
            if (intent.extras == null) {
                return
            }
            handleBundleFromIntent(intent.extras)
        }

        /**
         * Collects links instead of sending them: the data uri link is appended first, then the
         * login-deferred extra, then a push link, which gives the replay order for
         * postGotoFromCache. With a null list nothing is recorded and the extras are skipped,
         * though a RestoreEvent can still fire.
         */
        fun handleIntent(intent: Intent?, mAppGotoCacheList: MutableList<String>?) {
            if (intent == null) {
                return
            }
            handleIntent(intent, mAppGotoCacheList, false)
            if (intent.extras == null) {
                return
            }
            if (mAppGotoCacheList == null) {
                return
            }
            handleBundleFromIntent(intent.extras, mAppGotoCacheList)
        }

        /**
         * The data uri link and the PARAMS_ACTIVITY_APP_GO extra are opened as Activities through
         * getAppGotoIntent, while push extras still go to React Native. No RestoreEvent is emitted
         * here, because handleIntents returns when the uri is missing.
         */
        fun handleIntent(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            handleIntents(context, intent)
            handleIntentFake(context, intent)
            if (intent.extras == null) {
                return
            }
            handleBundleFromIntent(intent.extras)
        }

        private fun handleIntentFake(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val appgo = intent.getStringExtra("PARAMS_ACTIVITY_APP_GO")
            try {
                // TextUtils.isEmpty treats null and empty alike, which is what lets the !! below
                // pass.
                if (!TextUtils.isEmpty(appgo)) {
                    sendAppGotoToReact(context, appgo!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun handleIntents(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val data = intent.data ?: return
            // Any exception while parsing the message or reading systemData is printed, and the
            // uri is ignored.
            try {
                val message = data.getQueryParameter("message")
                val systemData = GsonTurnToolKit.turn(message, AVIMSystemData::class.java)
                if (systemData.isAppGoto()) {
                    val url = systemData.value.url
                    sendAppGotoToReact(context, url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Reads the app_goto url from the intent's data uri, records it and optionally forwards it to RN
        private fun handleIntent(intent: Intent?, mFinishAppGotoList: MutableList<String>?, useRN: Boolean) {
            if (intent == null) {
                return
            }
            // A missing uri means there is no link. If the float window is active, a RestoreEvent
            // is emitted before returning.
            val data = intent.data
            if (data == null) {
                if (FloatWindowState.INSTANCE.isActive()) {
                    PLog.d(TAG, "小窗模式，启动Activity")
                    RxToolKit.Emit(RestoreEvent())
                }
                return
            }
            try {
                val message = data.getQueryParameter("message")
                val systemData = GsonTurnToolKit.turn(message, AVIMSystemData::class.java)
                if (systemData.isAppGoto()) {
                    val url = systemData.value.url
                    // The link is recorded before the useRN check, so with a list and useRN true
                    // it would be both listed and sent. The public overloads never pass that
                    // combination.
                    mFinishAppGotoList?.add(url)
                    if (useRN) {
                        sendAppGotoToReact(url)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Reads the same push sources as the single-argument overload but appends links to the
         * list instead of sending them. The login-deferred link is added before any push link.
         */
        private fun handleBundleFromIntent(bundle: Bundle?, mFinishAppGotoList: MutableList<String>) {
            if (bundle == null) {
                return
            }
            // the link that waited for the login (LoginActivity.getIntentParams)
            bundle.getString(RouterPath.PARAMS_ACTIVITY_APP_GO)?.takeIf { it.isNotEmpty() }?.let { mFinishAppGotoList.add(it) }
            // LeanCloud is checked first and returns, so a bundle that carries both keys yields
            // only the LeanCloud link. JSON errors are dropped silently.
            if (isFromLeanCloud(bundle)) {
                printlnLog("is From LeanCloud")
                try {
                    val data = JSONObject(bundle.getString(sLeanCloudPushDataKey))
                    // optString returns an empty string when the field is missing, and the check
                    // below discards it.
                    val appgoto = data.optString(sAppGotoKey)
                    if (!TextUtils.isEmpty(appgoto)) {
                        mFinishAppGotoList.add(appgoto)
                    }
                } catch (e: Exception) {
                }
                return
            }
            if (isFromGoogleFireBase(bundle)) {
                printlnLog("is From FireBase")
                if (!TextUtils.isEmpty(bundle.getString(sAppGotoKey))) {
                    val appgoto = bundle.getString(sAppGotoKey)
                    if (appgoto != null) {
                        mFinishAppGotoList.add(appgoto)
                    }
                }
            }
        }

        /**
         * Sends push links to React Native at once and ignores PARAMS_ACTIVITY_APP_GO.
         */
        private fun handleBundleFromIntent(bundle: Bundle?) {
            if (bundle == null) {
                return
            }
            if (isFromLeanCloud(bundle)) {
                printlnLog("is From LeanCloud")
                try {
                    val data = JSONObject(bundle.getString(sLeanCloudPushDataKey))
                    val appgoto = data.optString(sAppGotoKey)
                    if (!TextUtils.isEmpty(appgoto)) {
                        sendAppGotoToReact(appgoto)
                    }
                } catch (e: Exception) {

                }
                return
            }
            if (isFromGoogleFireBase(bundle)) {
                printlnLog("is From FireBase")
                if (!TextUtils.isEmpty(bundle.getString(sAppGotoKey))) {
                    val appgoto = bundle.getString(sAppGotoKey)
                    if (appgoto != null) {
                        sendAppGotoToReact(appgoto)
                    }
                }
            }
        }

        /**
         * Wraps the link as {"url": link} under the app_goto command. It then posts
         * FinishConversationEvent on both EventBus and RxToolKit, so listeners on either bus see
         * it. If the bridge throws, both events are skipped.
         */
        fun sendAppGotoToReact(appgo: String) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("url", appgo)
                UnifiedBridge.Api().SendCommendIntoRN(sAppGotoKey, jsonObject)
                EventBus.getDefault().post(FinishConversationEvent())
                RxToolKit.Emit(FinishConversationEvent())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Works like the one-argument form but also attaches PopData, converted by
         * GsonTurnToolKit, under pop_data.
         */
        fun sendAppGotoToReact(appgo: String, popData: PopData) {
            try {
                val jsonObject = JSONObject()
                val popJson = GsonTurnToolKit.turnToJsonObject(popData)
                jsonObject.put("url", appgo)
                jsonObject.put("pop_data", popJson)
                UnifiedBridge.Api().SendCommendIntoRN(sAppGotoKey, jsonObject)
                EventBus.getDefault().post(FinishConversationEvent())
                RxToolKit.Emit(FinishConversationEvent())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * This overload does not go through the bridge. It builds an Intent with getAppGotoIntent
         * and starts it with the given context. When the Intent is null (other type or unknown
         * action), nothing starts.
         */
        private fun sendAppGotoToReact(context: Context, appgo: String) {
            printlnLog("is From LeanCloud" + appgo + " 3")
            try {
                val intent = getAppGotoIntent(context, appgo)
                if (intent != null) {
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @Suppress("UNCHECKED_CAST")
        @Throws(ClassNotFoundException::class)
        fun getAppGotoIntent(mContext: Context, appgo: String?): Intent? {
            // Order of checks: needLogin equal to "true" first, then type "1" (native screens
            // chosen by action), then type "2" (web view). Any other combination returns null.
            val map = BaseTools.parseUrlToMap(appgo)
            var intent: Intent? = null
            val action = map["action"]
            val type = map["type"]
            val needLogin = TextUtils.equals(map["needLogin"], "true")
            if (needLogin) {
                intent = Intent(mContext, Class.forName("com.cybemex.login.LoginActivity"))
                // The whole link travels as PARAMS_ACTIVITY_APP_GO, which
                // handleBundleFromIntent(bundle, list) collects again.
                intent.putExtra(RouterPath.PARAMS_ACTIVITY_APP_GO, appgo)
            } else if (type == "1") {
                if (action != null) {
                    // CHOOSE_COUNTRY_CODE and unknown actions leave intent null, so nothing is
                    // launched. For example, action=showUserInfo&type=1&user_id=7 gives a
                    // PersonalInfoActivity intent with user id "7".
                    when (action) {
                        "CHOOSE_COUNTRY_CODE" -> {
                        }
                        "showGroupInfo" -> {
                            intent = Intent(mContext, Class.forName("com.cybemex.family.FamilyInfoActivity"))
                            intent.putExtra("FAMILY_ID", map["group_id"])
                        }
                        "showUserInfo" -> {
                            intent = Intent(mContext, Class.forName("cybemex.project.common.activity.PersonalInfoActivity"))
                            IntentDataHelper.setUserId(intent, map["user_id"])
                        }
                        "enterRoom" -> {
                            intent = Intent(mContext, Class.forName("com.firebase.FirebaseActivity"))
                            intent.putExtra("room_id", map["room_id"])
                            intent.putExtra("password", map["password"])
                            intent.putExtra("room_type", map["room_type"])
                        }
                        "rnStartMiniGame" -> {
                            val from = map["from"]
                            // With from=local the intent also gets type "console"; any other value
                            // sets an empty room id instead. Both branches cast gametype to
                            // String, so it must be present in the map.
                            if (TextUtils.equals("local", from)) {
                                intent = Intent(mContext, Class.forName("cybemex.project.common.activity.RoomLaunchActivity"))
                                IntentDataHelper.setIntentType(intent, "TYPE_EVENT_AMUSEMENT_ACTIVITY")
                                IntentDataHelper.setGameType(intent, map["gametype"] as String)
                                IntentDataHelper.setType(intent, "console")
                            } else {
                                intent = Intent(mContext, Class.forName("cybemex.project.common.activity.RoomLaunchActivity"))
                                IntentDataHelper.setIntentType(intent, "TYPE_EVENT_AMUSEMENT_ACTIVITY")
                                IntentDataHelper.setRoomId(intent, "")
                                IntentDataHelper.setGameType(intent, map["gametype"] as String)
                            }
                        }
                        else -> {
                        }
                    }
                }
            } else if (type == "2") {
                intent = Intent(mContext, WebViewActivity::class.java)
                // For web links, the full link, query included, is passed as LOAD_URL.
                intent.putExtra("LOAD_URL", appgo)
            }
            if (intent != null) {
                // Tags every built intent with the Firebase marker key. If these extras later
                // reach handleBundleFromIntent, isFromGoogleFireBase reports true.
                intent.putExtra(sGooglePushDataKey, "google")
            }
            return intent
        }

        private fun isFromGoogleFireBase(bundle: Bundle): Boolean {
            // A key counts as present only when its value is non-empty; null and empty both count
            // as absent.
            return !TextUtils.isEmpty(bundle.getString(sGooglePushDataKey))
        }

        private fun isFromLeanCloud(bundle: Bundle): Boolean {
            return !TextUtils.isEmpty(bundle.getString(sLeanCloudPushDataKey))
        }

        fun printlnLog(content: String?) {
            PLog.i(TAG, content)
        }
    }

}
