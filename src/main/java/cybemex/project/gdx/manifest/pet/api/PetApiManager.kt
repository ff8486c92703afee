/*
 * Wraps the pet endpoints of PetApi, creating the API through RetrofitService on every call and
 * building parameters with RequestBuilder. Callers get different failure behaviour depending on
 * the method. The read and action methods catch exceptions and return null or a fallback code. The
 * two gift methods let exceptions reach the caller. Feeding, recall, call-out and show-status
 * calls toast the exception message. Feeding also routes an ApiFailedException code through
 * handleError, which emits an ActivityEvent on RxToolKit for the not-enough-money case.
 */
package cybemex.project.gdx.manifest.pet.api

import android.text.TextUtils

import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import java.util.ArrayList

import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.exception.ApiFailedException
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectUpgrade
import cybemex.project.common.model.PurchaseGiftResult
import cybemex.project.gdx.model.PetBagEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.gdx.model.UserImgEntity
import cybemex.project.network.ApiResponse
import cybemex.project.network.RequestBuilder
import cybemex.project.network.RetrofitService
import cybemex.project.network.business.PetApi

class PetApiManager {

    companion object {
        const val TAG = "PetApiManager"
    }

    /**
     * Returns data only when the response code is 1000; any other code, a null response or an
     * exception yields null.
     */
    suspend fun getPetDataInfo(petId: String?): PetInfoEntity? {
        try {
            val api = RetrofitService.createApi(PetApi::class.java)
            val response = api.getPetInfo(RequestBuilder().set("pet_id", petId))
            if (response?.code == 1000) {
                return response.data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Unlike getPetDataInfo, this returns response.data without checking the code. A null builder
     * sends an empty RequestBuilder. On an exception, an ApiFailedException's code goes to
     * handleError first, and then every exception's message is toasted.
     */
    suspend fun doFeedPet(petFeedEntity: RequestBuilder?): PetInfoEntity? {
        var petInfo: PetInfoEntity? = null
        try {
            val api = RetrofitService.createApi(PetApi::class.java)
            val response = api.feedPet(petFeedEntity ?: RequestBuilder())
            if (response != null) {
                petInfo = response.data
            }
        } catch (e: Exception) {
            if (e is ApiFailedException) {
                handleError(e.code, e.message)
            }
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
        }
        return petInfo
    }

    /**
     * Returns the server's code as is, or 1002 when the response is null or the call throws, after
     * toasting the message.
     */
    suspend fun recallPet(petId: String?): Int {
        try {
            val api = RetrofitService.createApi(PetApi::class.java)
            val response = api.recallPet(RequestBuilder().set("pet_id", petId))
            if (response != null) {
                return response.code
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastToolKit.showShort(e.message)
        }
        return 1002
    }

    /**
     * Sends room_id and pet_id, and uses the same fallback of 1002 on a null response or exception
     * as recallPet.
     */
    suspend fun callOutPet(petId: String?, roomId: String?): Int {
        try {
            val api = RetrofitService.createApi(PetApi::class.java)
            val response = api.callOutPet(RequestBuilder().set("room_id", roomId).set("pet_id", petId))
            if (response != null) {
                return response.code
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastToolKit.showShort(e.message)
        }
        return 1002
    }

    /**
     * Follows the same pattern as recallPet: the server code, or 1002 after a toast on failure.
     */
    suspend fun changePetShowStatus(petId: String?): Int {
        val builder = RequestBuilder().set("pet_id", petId)
        try {
            val api = RetrofitService.createApi(PetApi::class.java)
            val response = api.changePetShowStatus(builder)
            if (response != null) {
                return response.code
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastToolKit.showShort(e.message)
        }
        return 1002
    }

    /**
     * Exceptions propagate to the caller. A wealthType of "GIFT" maps to "money", and anything
     * else, including null, maps to "card". Count and the lock flag are sent as strings.
     */
    suspend fun sendGiftToPet(petId: String?, count: Int, wealthType: String?, giftType: String?, sendEvenThoughLocked: Int, roomId : String?): ApiResponse<PurchaseGiftResult> {
        val giftAmount = RequestBuilder().set("count", count.toString()).set("gift_type", giftType).set("pet_id", petId).set("open_lock", sendEvenThoughLocked.toString()).set("wealth_type", if (TextUtils.equals(wealthType, "GIFT")) "money" else "card")
        // received_room_id is only added for a non-empty room id, so null or "" leaves the
        // parameter out.
        if (!roomId.isNullOrEmpty()) {
            giftAmount.set("received_room_id", roomId)
        }
        return RetrofitService.createApi(PetApi::class.java).sendGift(giftAmount)
    }

    /**
     * Exceptions also propagate here. Unlike sendGiftToPet, count is passed as an Int under
     * send_count, and room_id is always set, even when roomId is null.
     */
    suspend fun sendPetToSendGift(userId: String?, petId: String?, count: Int, wealthType: String?, giftType: String?, sendEvenThoughLocked: Int, roomId: String?): ApiResponse<ExhibitionCollectUpgrade> {
        return RetrofitService.createApi(PetApi::class.java).sendPetToSendGift(
            RequestBuilder().set("send_count", count)
                .set("gift_type", giftType)
                .set("pet_id", petId)
                .set("user_id", userId)
                .set("open_lock", sendEvenThoughLocked.toString())
                .set("room_id", roomId)
                .set("wealth_type", if (TextUtils.equals(wealthType, "GIFT")) "money" else "card")
        )
    }

    /**
     * Returns the raw response without checking its code, or null when the call throws.
     */
    suspend fun getPetBag(userId: String?): ApiResponse<ArrayList<PetBagEntity>>? {
        try {
            val api = RetrofitService.createApi(PetApi::class.java)
            return api.getPetBag(userId)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns data only on code 1000; otherwise, or on an exception, it returns null.
     */
    suspend fun getUserInfo(userId: String?): UserImgEntity? {
        try {
            val api = RetrofitService.createApi(PetApi::class.java)
            val response = api.getUserInfo(userId)
            if (response?.code == 1000) {
                return response.data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Called only from doFeedPet's catch block; any code other than 1008 does nothing.
     */
    private fun handleError(code: Int, reason: String?) {
        when (code) {
            // not enough money for the purchase
            1008 -> {
                RxToolKit.Emit(ActivityEvent.PurchaseNotEnoughMoney())
            }
            else -> {
            }
        }
    }
}
