/*
 * Parses each JSON message from the Unity player and routes it by its action field. Hot-update
 * check and download progress go to single stored listeners, tracking payloads go to reporting,
 * and ad and purchase requests are posted to EventBus. Scene switches update currentSceneName, and
 * game wins are synced through the application. Init must run before any message is routed here.
 * Each listener slot holds one callback, and both the set and add methods replace the previous
 * one.
 */
package cybemex.project.unity

import com.alibaba.fastjson.JSON
import com.garteria.logger.LogUtil
import com.nornedex.UnityMessageBean
import com.mirezo.action.Action
import com.xraph.plugin.flutter_unity_widget.UnityEventListener
import com.xraph.plugin.flutter_unity_widget.UnityPlayerUtils

import cybemex.project.MainApplication
import cybemex.project.applovin.AppLovinEvent
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.ReportUtils
import cybemex.project.unity.entity.HotUpdate
import cybemex.project.unity.event.UnityPayEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object UnityReceiver {
    val TAG = "UnityReceiver"
    private var unityInitListener: Action<Boolean>? = null
    private var unityUpdateCheckListener: Action<HotUpdate.Check>? = null
    private var unityUpdateDownloadListener: Action<HotUpdate.Download>? = null
    var unityInit = true
    /**
     * Holds the empty string until the first switch_scene message arrives.
     */
    var currentSceneName = ""


    fun Init() {
        // Registers the shared eventListener object with the plugin; without this call no Unity
        // message reaches the routing below.
        UnityPlayerUtils.addUnityEventListener(eventListener)
    }

    private val eventListener: UnityEventListener = object : UnityEventListener{
        override fun onMessage(message: String) {
            try {
                // A parse failure throws into the outer catch, so a malformed message is logged
                // and dropped.
                val data = JSON.parseObject(message, UnityMessageBean::class.java)
                LogUtil.d(TAG,message.toString())



                // Messages with no action are ignored, and actions not listed in the when have no
                // effect.
                data.action?.also {

                    //事件
                    when(it) {
                        "hotupdate_check" ->{
                            try {
                                val check = HotUpdate.Check().apply {
                                    this.resLabel =data.payload["resLabel"].toString()
                                    // A missing key becomes the text "null" through Kotlin's
                                    // nullable toString. toLong then throws, and the inner catch
                                    // skips the listener call. A value of "1048576" parses to
                                    // 1048576L.
                                    this.resSize = data.payload["resSize"].toString().toLong()
                                }
                                // With no listener set, the parsed result is discarded.
                                unityUpdateCheckListener?.func(check)
                            }catch (e:Throwable ){
                                e.printStackTrace()
                            }

                        }
                        "hotupdate_download" ->{
                            try {
                                val download = HotUpdate.Download().apply {
                                    this.resLabel =data.payload["resLabel"].toString()

                                    // Parsed the same way as resSize, so a non-numeric or missing
                                    // value throws and no progress is delivered. A value of "0.5"
                                    // becomes 0.5f.
                                    this.resDownloadPrg =data.payload["resDownloadPrg"].toString() .toFloat()
                                }
                                unityUpdateDownloadListener?.func(download)
                            }catch (e:Throwable ){
                                e.printStackTrace()
                            }

                        }

                        "unity_inited" ->{

                        }

                        "think_track" ->{
                            LogUtil.d(TAG,"THINK_TRACK : "+ data.payload)
                            //打点
                            val jsonData = GsonTurnToolKit.turnToJsonObject(data.payload)

                            if (jsonData.has("track")){
                                val track = jsonData.get("track").toString()

                                ReportUtils.reportUnityEvent(track,jsonData)
                            }


                        }

                        "ads_banner" ->{
                            // All three ad actions post the action string itself, so the
                            // subscriber tells the ad kind apart from that string.
                            EventBus.getDefault().post(AppLovinEvent.ShowEvent(it))
                        }
                        "ads_inter" ->{
                            EventBus.getDefault().post(AppLovinEvent.ShowEvent(it))
                        }
                        "ads_rewarded" ->{
                            EventBus.getDefault().post(AppLovinEvent.ShowEvent(it))
                        }
                        "switch_scene" ->{
                            // A null payload or a missing scene_name falls back to FittingRoom.
                            currentSceneName = data.payload?.get("scene_name")?.toString() ?: SceneConstant.FittingRoom
                        }

                        "clicked_iap_product" ->{
                            //点击商品
                            EventBus.getDefault().post( UnityPayEvent( data.payload["productID"]?.toString()))
                        }

                        "win_the_game"->{

                            // Copies every payload entry into an org.json object, so a null
                            // payload syncs an empty object.
                            val jsonDat = JSONObject()
                            data.payload?.let {
                                it.entries.forEach { (t, u) ->
                                    jsonDat.put(t,u)
                                }

                            }

                            MainApplication.get().syncUnityData(jsonDat)


                        }

                    }


                }



            }catch (e: Exception){
                // Only Exception is caught here. A failing message is logged with its error text
                // and not retried.
                LogUtil.e(TAG,"eventListener onMessage error: ${e.message} ","")
            }


        }

        // Left empty, so currentSceneName changes only through switch_scene messages.
        override fun onSceneLoaded(sceneName: String, buildIndex: Int, isLoaded: Boolean, isValid: Boolean) {
        }
    }


    fun getUnityInitListener(): Action<Boolean>? {
        return unityInitListener
    }

    /*设置也是和 addUnityListener 一样，现在只支持有状态的 都会替换掉之前的*/
    fun setUnityInitListener(listener: Action<Boolean>?) {
        unityInitListener = listener
    }

    /**
     * Behaves the same as setUnityInitListener but accepts only a non-null listener.
     */
    fun addUnityInitListener(listener: Action<Boolean>) {
        unityInitListener = listener
    }

    fun getUnityUpdateCheckListener(): Action<HotUpdate.Check>? {
        return unityUpdateCheckListener
    }

    /*设置也是和 addUnityListener 一样，现在只支持有状态的 都会替换掉之前的*/
    fun setUnityUpdateCheckListener(listener: Action<HotUpdate.Check>?) {
        unityUpdateCheckListener = listener
    }

    /**
     * Overwrites the check slot, and passing null clears it.
     */
    fun addHotUpdateCheckListener(listener: Action<HotUpdate.Check>?) {
        unityUpdateCheckListener = listener
    }

    fun getUnityUpdateDownloadListener(): Action<HotUpdate.Download>? {
        return unityUpdateDownloadListener
    }

    /*设置也是和 addUnityListener 一样，现在只支持有状态的 都会替换掉之前的*/
    fun setUnityUpdateDownloadListener(listener: Action<HotUpdate.Download>?) {
        unityUpdateDownloadListener = listener
    }

    /**
     * Overwrites the download slot, and passing null clears it.
     */
    fun addHotUpdateDownloadListener(listener: Action<HotUpdate.Download>?) {
        unityUpdateDownloadListener = listener
    }


}
