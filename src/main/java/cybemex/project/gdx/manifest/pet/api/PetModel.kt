/*
 * Wraps a PetApiManager for callers. Pet details are loaded into LiveData tied to a lifecycle
 * owner. Recall, feed, call-out, show-status and user lookups are suspend calls that pass straight
 * through to the caller's coroutine.
 */
package cybemex.project.gdx.manifest.pet.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.gdx.model.UserImgEntity
import cybemex.project.network.RequestBuilder

class PetModel{

    companion object {
        const val TAG = "PetApiManager"
    }

    var apiManager: PetApiManager = PetApiManager()

    /**
     * Holds the last fetched pet, or null when the API returned none, and is exposed read-only
     * through getPetData.
     */
    private val petData = MutableLiveData<PetInfoEntity?>()
    fun getPetData() : LiveData<PetInfoEntity?>{
        return petData
    }

    fun fetchPetData(petId:String, owner: LifecycleOwner){
        // lifecycleScope runs on the main dispatcher, so assigning value here is allowed; if the
        // owner is destroyed first, the job is cancelled and the old value stays.
        owner.lifecycleScope.launch {
            petData.value = apiManager.getPetDataInfo(petId)
        }
    }

    suspend fun recallPet(petId: String): Int {
        return apiManager.recallPet(petId)
    }

    suspend fun doFeedPet(entity: RequestBuilder): PetInfoEntity? {
        return apiManager.doFeedPet(entity)
    }

    suspend fun callOutPet(petId: String,roomId:String): Int {
        return apiManager.callOutPet(petId,roomId)
    }

    suspend fun changePetShowStatus(petId: String): Int {
        return apiManager.changePetShowStatus(petId)
    }

    suspend fun getUserInfo(userId: String): UserImgEntity? {
        return apiManager.getUserInfo(userId)
    }
}
