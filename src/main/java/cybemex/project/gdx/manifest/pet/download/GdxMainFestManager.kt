/*
 * Acts as the single entry point for the cached pet and pet-skin manifests. Init builds one
 * ManifestManagerHelper over an ACache and hands it to a PetManifestHolder and a
 * PetSkinManifestHolder, each with its own hashed cache keys and disk LRU type. Pet methods
 * forward to the pet holder and skin methods to the skin holder. Init must run first, because most
 * methods dereference the holders with !! and throw NullPointerException before it.
 */
package cybemex.project.gdx.manifest.pet.download

import android.content.Context
import com.nornedex.cache.ACache
import com.mirezo.ToolKit
import cybemex.project.common.effect.manifest.ManifestManagerHelper
import cybemex.project.gdx.manifest.pet.PetManifest
import cybemex.project.gdx.manifest.skin.PetSkinManifest
import cybemex.project.gdx.manifest.skin.download.PetSkinManifestHolder

/**
 * An enum with the single constant aManager serves as a process-wide singleton.
 */
enum class GdxMainFestManager {
    aManager;
    private var mHelper: ManifestManagerHelper? = null
    private var mManifest: ACache? = null
    private var mPetManifestHolder: PetManifestHolder? = null
    var mPetSkinHolder: PetSkinManifestHolder? = null


    companion object {
        const val TAG = "GdxMainFest"
        /**
         * The cache name and keys are passed through ToolKit.GetHashKey rather than used as
         * literal strings.
         */
        private val ACACHE_NAME = ToolKit.GetHashKey("gdxManifest")
        private val PET_MANIFEST = ToolKit.GetHashKey("PetManiFest")
        private val SKIN_MANIFEST = ToolKit.GetHashKey("PetSkinManiFest")
        private val PET_MANIFEST_VERSION = ToolKit.GetHashKey("PetManiFestVersion")
        private val SKIN_MANIFEST_VERSION = ToolKit.GetHashKey("PetSkinManiFestVersion")

        @JvmStatic
        fun Init(context: Context) {
            aManager.init(context)
        }
    }

    fun init(context: Context) {
        mManifest = ACache.get(context, ACACHE_NAME)
        mHelper = ManifestManagerHelper(mManifest!!)
        // One disk LRU cache per type is created before the holders, and the holders' diskLruType
        // arguments use the same names, Pet and PetSkin.
        mHelper!!.createDiskLruCache(context, "Pet")
        mHelper!!.createDiskLruCache(context, "PetSkin")

        mPetManifestHolder = PetManifestHolder(mHelper!!, PET_MANIFEST, PET_MANIFEST_VERSION, "Pet")
        mPetSkinHolder = PetSkinManifestHolder(mHelper!!, SKIN_MANIFEST, SKIN_MANIFEST_VERSION, "PetSkin")
    }

    //====================pet===================
    fun getPetVersion(): Int {
        return mPetManifestHolder!!.version
    }

    fun removePet() {
        mPetManifestHolder!!.removeManifest()
        mPetManifestHolder!!.removeVersion()
    }

    fun updatePetManifest(maniFest: PetManifest) {
        mPetManifestHolder!!.updateManifest(maniFest)
    }

    fun getPetManifest(): PetManifest? {
        return mPetManifestHolder!!.manifestData
    }

    fun downloadAndSavePetManifestResource(manifest: PetManifest?, forceRefresh: Boolean) {
        mPetManifestHolder!!.downloadManifestResource(manifest, forceRefresh)
    }

    fun verifyPetData(manifest: PetManifest?): MutableSet<String> {
        return mPetManifestHolder!!.verifyManifest(manifest)
    }

    fun savePetManifest(petManifest: PetManifest?) {
        mPetManifestHolder!!.saveManifest(petManifest)
    }

    fun savePetSkin(petManifest: PetManifest?) {
        mPetManifestHolder!!.saveManifest(petManifest)
    }
    //============skin=================

    fun getSkinVersion(): Int {
        return mPetSkinHolder!!.version
    }

    fun removeSkin() {
        mPetSkinHolder!!.removeManifest()
        mPetSkinHolder!!.removeVersion()
    }

    fun updateSkinManifest(maniFest: PetSkinManifest) {
        mPetSkinHolder!!.updateManifest(maniFest)
    }

    fun getSkinManifest(): PetSkinManifest? {
        return mPetSkinHolder!!.manifestData
    }

    fun downloadAndSaveSkinManifestResource(manifest: PetSkinManifest?, forceRefresh: Boolean) {
        mPetSkinHolder!!.downloadManifestResource(manifest, forceRefresh)
    }

    fun verifySkinData(manifest: PetSkinManifest?): MutableSet<String> {
        // The holder's result is copied into a new mutable set, so callers can change it without
        // touching what the holder returned.
        return mPetSkinHolder!!.verifyManifest(manifest).toMutableSet()
    }

    fun saveSkinManifest(skinManifest: PetSkinManifest?) {
        mPetSkinHolder!!.saveManifest(skinManifest)
    }

    fun findSkinImageByType(skinType: String?): String {
        // Nulls are handled on both sides: a null skinType is searched as an empty string, and a
        // missing holder or a null result gives an empty string.
        return mPetSkinHolder?.findSkinImageByType(getSkinManifest(), skinType ?: "") ?: ""

    }


    fun downloadPetResource(failDataList: MutableSet<String>) {
        // Each failed entry is passed to the skin holder's serial download with forceRefresh true;
        // nothing happens before Init because the safe call skips a null holder.
        failDataList.forEach { type ->
            mPetSkinHolder?.downloadUrlIntoCacheBySerial(type, true)
        }
    }
}
