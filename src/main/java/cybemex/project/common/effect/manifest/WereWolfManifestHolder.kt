/*
 * Keeps the werewolf role manifest: it parses and caches the manifest as JSON, checks each role's
 * image URLs, and downloads the role images. refreshWereWolfManifest asks ApiManager for the
 * manifest, passing the stored version. A manifest with a new version is saved and its images are
 * downloaded. The same version, a null result or an error fall back to checking the local copy,
 * and that check starts a download pass when any role fails. updateManifestIfNeed does the same
 * with a manifest the caller supplies, on the worker pool. Two atomic flags allow only one fetch
 * and one download pass at a time, and listeners hear about each pass through UIActuator.
 */
package cybemex.project.common.effect.manifest

import android.text.TextUtils

import cn.sytarex.support.GsonHelper

import com.garteria.ApkToolKit
import com.garteria.ThreadToolKit
import com.garteria.UIActuator

import java.util.concurrent.atomic.AtomicBoolean

import cybemex.project.common.effect.ApkResourceManager
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.service.WereWolfModuleServicesHelper

class WereWolfManifestHolder constructor(
        helper: ManifestManagerHelper,
        cacheManifestFile: String,
        cacheManifestVersionFile: String,
        diskLruType: String)
    : EffectsManifestHolder<WereWolfManifest>(helper, cacheManifestFile, cacheManifestVersionFile, diskLruType) {

    /**
     * Set while an ApiManager fetch is in flight and cleared at the end of its callback, so
     * overlapping refresh calls are dropped rather than queued.
     */
    private val isRefresh = AtomicBoolean(false)
    /**
     * Set for the whole of a download pass, which runs on the calling thread; a second call made
     * during a pass returns without doing anything.
     */
    private val isDownloading = AtomicBoolean(false)
    /**
     * A plain ArrayList that is only added to, removed from and iterated inside UIActuator.post
     * blocks, so every access goes through that one posting path.
     */
    private val mListener = ArrayList<WereWolfManifestHolderListener>()

    /**
     * Null input gives null; a malformed JSON string makes Gson throw, and the exception reaches
     * the caller.
     */
    override fun transformData(data: String?): WereWolfManifest? {
        if (data == null) {
            return null
        }
        return GsonHelper.getGson().fromJson(data, WereWolfManifest::class.java)
    }

    /**
     * A null manifest leaves both the cache and the version marker as they are; otherwise the
     * version, the JSON cache and updateManifest are all written from the same object.
     */
    override fun saveManifest(data: WereWolfManifest?) {
        if (data == null) {
            return
        }
        val jsonStr = GsonHelper.getGson().toJson(data)
        putVersion(data.version)
        mHelper.putString(mCacheManifestFile, jsonStr)
        updateManifest(data)
    }

    /**
     * Returns the types of roles whose URLs fail verifyUrlData. Roles that already passed for this
     * version are skipped, and each role that passes is recorded so later calls skip it.
     */
    override fun verifyManifest(data: WereWolfManifest?): Set<String> {
        val verifyResultSet = HashSet<String>()
        if (data == null) {
            return verifyResultSet
        }
        data.roles.forEach {
            // 已经校验过的，就不再校验
            run {
                // Each return@forEach leaves the whole lambda for this role, so the second run
                // block is also skipped and a failing role is never recorded.
                if (it == null || checkSuccessItem(data.version, it.type)) {
                    return@forEach
                }
                if (!verifyUrlData(it.display?.zh_CN?.icon)) {
                    verifyResultSet.add(it.type)
                    return@forEach
                }
                if (!verifyUrlData(it.display?.zh_TW?.icon)) {
                    verifyResultSet.add(it.type)
                    return@forEach
                }
                if (!verifyUrlData(it.display?.zh_CN?.flag?.left)) {
                    verifyResultSet.add(it.type)
                    return@forEach
                }
                if (!verifyUrlData(it.display?.zh_CN?.flag?.right)) {
                    verifyResultSet.add(it.type)
                    return@forEach
                }
                if (!verifyUrlData(it.display?.zh_TW?.flag?.left)) {
                    verifyResultSet.add(it.type)
                    return@forEach
                }
                if (!verifyUrlData(it.display?.zh_TW?.flag?.right)) {
                    verifyResultSet.add(it.type)
                    return@forEach
                }
                if (!verifyUrlData(it.display?.zh_CN?.card?.icon)) {
                    verifyResultSet.add(it.type)
                    return@forEach
                }
                if (!verifyUrlData(it.display?.zh_TW?.card?.icon)) {
                    verifyResultSet.add(it.type)
                    return@forEach
                }
                // 已经内置角色魂印的，不校验魂印地址，直接使用内置的本地动画
                if (ApkResourceManager.GetApkResourceFromMipMapAndDrawable(WereWolfModuleServicesHelper.getWereWolfLocalRoleMarkImageName(it.type)) == 0) {
                    // Reached only when the lookup returns 0, i.e. no bundled resource exists for
                    // the role's mark image name.
                    if (!verifyUrlData(it.display?.zh_CN?.flag?.mark)) {
                        verifyResultSet.add(it.type)
                        return@forEach
                    }
                    if (!verifyUrlData(it.display?.zh_TW?.flag?.mark)) {
                        verifyResultSet.add(it.type)
                        return@forEach
                    }
                }
            }
            // 到此说明校验ok了
            run {
                recordSuccessItem(data.version, it.type)
            }
        }
        return verifyResultSet
    }

    /**
     * Re-checks the cached manifest. If even one role fails, a full download pass runs
     * synchronously on this thread, and that pass skips the roles already recorded as successful.
     */
    fun verifyManifest() {
        val data = getManifestData()
        if (data != null) {
            val verifyFailList = verifyManifest(data)
            if (verifyFailList.isNotEmpty()) {
                downloadManifestResource(data, false)
            }
        } else {
            // 本地数据为null，说明解析失败，删除现有version标记位以及缓存，重新拉取
            removeManifest()
            removeVersion()
            // This path can run inside a refresh callback while isRefresh is still true; the
            // refresh below then does nothing and the next refresh call fetches again.
            refreshWereWolfManifest()
        }
    }

    override fun downloadManifestResource(data: WereWolfManifest?, forceRefresh: Boolean) {
        if (data == null) {
            return
        }
        // The check and the set are one atomic step, so one download pass runs at a time;
        // listeners hear Start, then Finish or Error.
        if (isDownloading.compareAndSet(false, true)) {
            UIActuator.post {
                mListener.forEach {
                    it.onRefreshManifestHolderStart()
                }
            }
            try {
                // An exception from any role ends the loop, so the remaining roles are not
                // downloaded in this pass. They are retried the next time this method is called
                // for them.
                data.roles.forEach {
                    // 判断当前item是否已经下载过，如果下载过就跳过，如果没下载过就执行下载逻辑
                    run {
                        if (checkSuccessItem(data.version, it.type)) {
                            return@forEach
                        }
                        // Downloads the URLs for all three locales, including zh_EN, which
                        // verifyManifest does not check. Successful roles are recorded only by
                        // verifyManifest, not here.
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_CN?.icon, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_EN?.icon, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_TW?.icon, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_CN?.flag?.left, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_CN?.flag?.right, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_EN?.flag?.left, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_EN?.flag?.right, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_TW?.flag?.left, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_TW?.flag?.right, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_CN?.card?.icon, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_EN?.card?.icon, false)
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_TW?.card?.icon, false)
                        // 检索是否存在内置的角色魂印动画，如果本身已经存在就不进行下载了
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_CN?.flag?.mark, false) { _ ->
                            ApkResourceManager.GetApkResourceFromMipMapAndDrawable(WereWolfModuleServicesHelper.getWereWolfLocalRoleMarkImageName(it.type)) != 0
                        }
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_EN?.flag?.mark, false) { _ ->
                            ApkResourceManager.GetApkResourceFromMipMapAndDrawable(WereWolfModuleServicesHelper.getWereWolfLocalRoleMarkImageName(it.type)) != 0
                        }
                        downloadAndSaveIfNeedBySerial("", it.display?.zh_TW?.flag?.mark, false) { _ ->
                            ApkResourceManager.GetApkResourceFromMipMapAndDrawable(WereWolfModuleServicesHelper.getWereWolfLocalRoleMarkImageName(it.type)) != 0
                        }
                    }
                }
                UIActuator.post {
                    mListener.forEach {
                        it.onRefreshManifestHolderFinish()
                    }
                }
            } catch (e: Exception) {
                e?.printStackTrace()
                UIActuator.post {
                    mListener.forEach {
                        it.onRefreshManifestHolderError(e)
                    }
                }
            }
            // Runs after both the success path and the caught-exception path, which frees the flag
            // for the next pass.
            isDownloading.compareAndSet(true, false)
        }
    }

    fun refreshWereWolfManifest() {
        // The version is read before the flag is claimed. diffCheckManifest later compares the
        // fetched manifest with this value, not with whatever is stored when the callback runs.
        val version = getVersion()
        if (isRefresh.compareAndSet(false, true)) {
            ApiManager.GetWereWolfManifest(version) { result, exp ->
                run {
                    // A failed request and an empty result are handled the same way: the local
                    // copy is verified, which can itself trigger a download pass or a
                    // clear-and-refetch.
                    if (exp == null) {
                        if (result == null) {
                            // 拉取成功但是结果为null，则校验本地数据
                            verifyManifest()
                        } else {
                            diffCheckManifest(version, result)
                        }
                    } else {
                        verifyManifest()
                    }
                    isRefresh.compareAndSet(true, false)
                }
            }
        }
    }

    /**
     * Example: local version 5 and fetched version 5 lead to re-verifying the cached copy; fetched
     * version 6 is saved and then downloaded on this thread. Any exception is printed and
     * swallowed.
     */
    private fun diffCheckManifest(localVersion: Int, input: WereWolfManifest) {
        try {
            if (localVersion == input.version) {
                // 刷新到的数据，和当前版本一样
                verifyManifest()
            } else {
                saveManifest(input)
                downloadManifestResource(input,false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: cached version 3 and incoming version 3 means nothing happens and runnable never
     * runs. Incoming version 4, or no usable cache, saves the manifest and schedules a download,
     * and runnable runs after it.
     */
    fun updateManifestIfNeed(manifest: WereWolfManifest?, runnable: Runnable?) {
        ThreadToolKit.postIntoWorkerPool {
            if (manifest == null) {
                return@postIntoWorkerPool
            }
            val holderData = getManifestData()
            if (holderData == null) {
                saveManifest(manifest)
                downloadManifestResourceLater(manifest, runnable)
                return@postIntoWorkerPool
            }
            if (holderData.version == manifest.version) {
                return@postIntoWorkerPool
            }
            saveManifest(manifest)
            downloadManifestResourceLater(manifest, runnable)
        }
    }

    private fun downloadManifestResourceLater(manifest: WereWolfManifest?, runnable: Runnable?) {
        if (manifest == null) {
            return
        }
        // A second worker task, so the save above finishes before the download starts. runnable
        // still runs when the download returns early because another pass holds isDownloading.
        ThreadToolKit.postIntoWorkerPool {
            downloadManifestResource(manifest, forceRefresh = false)
            runnable?.run()
        }
    }

    /**
     * Also false when no manifest is cached or it cannot be parsed.
     */
    fun hasItem(role: String?): Boolean {
        if (role == null) {
            return false
        }
        val manifest = getManifestData()
        return manifest?.findItem(role) != null
    }

    /**
     * Returns null for a null or empty role, or for one that is not in the cached manifest.
     */
    fun getManifestItemDisplayByLanguage(role: String?) : WereWolfManifest.WereWolfManifestItemDisplayItem? {
        if (TextUtils.isEmpty(role)) {
            return null
        }
        val manifest = getManifestData()?.findItem(role)
        if (manifest == null) {
            return null
        }
        val language = ApkToolKit.GetApkLanguage()
        // Order matters: "CN" and "TW" are matched case-sensitively first, then "EN" with any
        // case. Example: a value containing "en" but neither "CN" nor "TW" gives zh_EN, while a
        // value with none of these falls back to zh_TW.
        if (language.contains("CN")) {
            return manifest.display.zh_CN
        }
        if (language.contains("TW")) {
            return manifest.display.zh_TW
        }
        if (language.contains("EN", ignoreCase = true)) {
            return manifest.display.zh_EN
        }
        return manifest.display.zh_TW
    }

    /**
     * Adding is posted rather than done right away, so a notification posted before this call does
     * not reach the new listener.
     */
    fun addListener(listener: WereWolfManifestHolderListener?) {
        if (listener == null) {
            return
        }
        UIActuator.post {
            mListener.add(listener)
        }
    }

    fun removeListener(listener: WereWolfManifestHolderListener?) {
        if (listener == null) {
            return
        }
        UIActuator.post {
            mListener.remove(listener)
        }
    }

    override fun deleteAll() {
        // 禁用该方法
    }
}
