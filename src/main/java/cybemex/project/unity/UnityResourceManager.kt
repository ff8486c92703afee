/*
 * Tracks per-resource version numbers from three sources: the server's remote config, the record
 * saved in SP under KEY, and the versions Unity reports. compareVersions runs only when both the
 * remote and Unity versions are present, so whichever of fetchRemoteConfig and setUnityVersion
 * finishes last triggers it. It fills needUpgradeResourceMap with the resources that still need
 * downloading. updateSuccessAndSaveConfigVersion then records each finished resource in SP and
 * removes it from the map.
 */
package cybemex.project.unity

import android.util.Log

import com.garteria.logger.LogUtil
import com.norvenex.transport.RequestTask
import com.norvenex.transport.RequestTaskCallBack
import com.cybemex.lib_tools.network.SP
import cn.sytarex.support.GsonHelper

import cybemex.project.unity.entity.ResVersion

import org.json.JSONObject

object UnityResourceManager {
    private val TAG = "UnityResourceManager"
    private val KEY = "unity_resource"
    private var remoteVersion: ResVersion? = null
    private var oldVersion: ResVersion? = null
    private var unityVersion: ResVersion? = null
    private var needUpgradeResourceMap: HashMap<String, Int> = HashMap()

    fun getKEY(): String {
        return KEY
    }

    /**
     * Returns the live map, so callers' changes affect later comparisons and needShowCheckBasic.
     */
    fun getNeedUpgradeResourceMap(): HashMap<String, Int> {
        return needUpgradeResourceMap
    }

    fun setNeedUpgradeResourceMap(needUpgradeResourceMap: HashMap<String, Int>) {
        this.needUpgradeResourceMap = needUpgradeResourceMap
    }

    fun getRemoteVersion(): ResVersion? {
        return remoteVersion
    }

    fun setRemoteVersion(remoteVersion: ResVersion?) {
        this.remoteVersion = remoteVersion
    }

    fun getOldVersion(): ResVersion? {
        return oldVersion
    }

    fun setOldVersion(oldVersion: ResVersion?) {
        this.oldVersion = oldVersion
    }

    fun getUnityVersion(): ResVersion? {
        return unityVersion
    }

    fun setUnityVersion(unityVersion: ResVersion?) {
        this.unityVersion = unityVersion
        // The comparison runs here when the remote version arrived first.
        if (unityVersion != null && remoteVersion != null) compareVersions()
    }

    /**
     * 获取远端版本record
     */
    fun fetchRemoteConfig() {
        // Reloads the saved record before each fetch, so compareVersions measures against what was
        // last stored under KEY.
        oldVersion = GsonHelper.getGson().fromJson(SP.get().get(KEY), ResVersion::class.java)
        var mUrl = "/avatar/res_info"
        RequestTask.create().isGet(false).request(mUrl).action(object : RequestTaskCallBack {

            override fun onSuccess(response: String) {
                // setRemoteVersion alone does not compare, so compareVersions is called explicitly
                // here. It waits if Unity has not reported yet.
                setRemoteVersion(GsonHelper.getGson().fromJson(response, ResVersion::class.java))
                compareVersions()
            }

            override fun onFailed(code: Int, failed: String) {
                Log.e(TAG, "onFailed: $failed")
            }

            override fun onError(e: Exception) {
                Log.e(TAG, "onError: " + e.message)
            }
        }).build().execute()
    }

    /**
     * 比较版本差异,给到一个Map<String,Int>
     */
    private fun compareVersions() {
        if (unityVersion == null) {
            // The comparison runs again once setUnityVersion supplies a value.
            LogUtil.d(TAG, "compareVersions wait... ")
            return
        } else {
            remoteVersion?.res_version?.iterator()?.forEach { (key, value) ->
                if (!(oldVersion?.res_version?.get(key) == value) && value != 1) {
                    LogUtil.d(TAG, "fetchRemoteConfig need upgrade :$key, version : $value ")
                    // Example: remote basic=3, saved 2, Unity 2 gives 3 > 2, so basic=3 is queued.
                    // With Unity at 3, Unity already has it, so the record is saved at once
                    // without downloading.
                    if (value > (unityVersion?.resVersions?.get(key) ?: 0)) {
                        needUpgradeResourceMap[key] = value
                    } else {
                        updateSuccessAndSaveConfigVersion(key)
                    }
                }
            }
        }
    }

    /**
     * 给flutter那边提供信息
     */
    fun getConfigForFlutter(): String {
        val bean = JSONObject()
        val localInfo = JSONObject()
        // putOpt skips null values, so "local" or "remote" is absent until that version exists.
        localInfo.putOpt("local", oldVersion?.let { JSONObject(GsonHelper.getGson().toJson(it)) })
        localInfo.putOpt("remote", remoteVersion?.let { JSONObject(GsonHelper.getGson().toJson(it)) })
        bean.putOpt("unityVersion", localInfo)
        return bean.toString()
    }

    /**
     * 存储记录，已经下载到的版本信息
     */
    fun updateSuccessAndSaveConfigVersion(type: String) {
        // A type missing from the remote config is recorded as version 0.
        var version = remoteVersion?.res_version?.get(type) ?: 0
        if (oldVersion == null) {
            // The first save creates an empty record, so the type can be stored before any saved
            // config exists.
            oldVersion = ResVersion()
            oldVersion?.res_version = HashMap()
        }
        oldVersion?.res_version?.set(type, version)
        val config = GsonHelper.getGson().toJson(oldVersion)
        Log.d(TAG, "saveConfigVersion: $config")
        SP.get().store(KEY, config)
        //需要下载的资源，下载解压成功后，删除
        needUpgradeResourceMap.remove(type)
    }

    /**
     * 查看基础资源是否需要更新
     */
    fun needShowCheckBasic(): Boolean {
        // True while the basic resource is still queued for upgrade.
        return needUpgradeResourceMap.containsKey("basic")
    }
}
