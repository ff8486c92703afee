/*
 * Answers yes/no questions about the local user in a spy game room by reading PersonalDataHelper's
 * personal data on every call, so results follow its latest state. Most checks return false when
 * there is no personal data, but isLeave returns true. Seat checks use the half-open range from
 * minChairPosition up to, but not including, maxChair.
 */
package cybemex.project.spyroom.data

import android.text.TextUtils

import com.garteria.PLog
import com.mirezo.action.Keepable

import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.model.PersonalData
import cybemex.project.spyroom.SpyRoomConfig

object SpyRoomHelper : Keepable {

    private val TAG = "SpyRoomHelper"

    fun isMaster(): Boolean {
        val personalData: PersonalData = PersonalDataHelper.getPersonalData() ?: return false
        return personalData.isMaster()
    }

    /**
     * For example, with a minimum of 0 and a maximum of 8, positions 0 through 7 pass and 8 fails.
     */
    fun isLegalPosition(position: Int): Boolean {
        return (position >= SpyRoomConfig.minChairPosition && position < SpyRoomConfig.maxChair)
    }

    fun isPlayer(): Boolean {
        return PersonalDataHelper.getPersonalData()?.let {
            val selfPos = it.selfPosition
            // This return exits isPlayer directly from inside let, so the elvis false is used only
            // when personal data is null.
            return selfPos >= SpyRoomConfig.minChairPosition && selfPos < SpyRoomConfig.maxChair
        } ?: false
    }

    fun isPlayer(position: Int): Boolean {
        return position < SpyRoomConfig.maxChair && position >= SpyRoomConfig.minChairPosition
    }

    fun isSelf(id: String): Boolean {
        try {
            // A missing personal data or user id throws and is reported as "not self"
            val selfId: String = PersonalDataHelper.personalData.userId
            PLog.e(TAG, "selfId: $selfId, id $id")
            return TextUtils.equals(selfId, id)
        } catch (e: Exception) {
            return false
        }
    }

    fun isSelf(position: Int): Boolean {
        return PersonalDataHelper.getPersonalData()?.let {
            return it.selfPosition == position
        } ?: false
    }

    fun isOut(): Boolean {
        return PersonalDataHelper.getPersonalData()?.isOut ?: false
    }

    fun isPrepared(): Boolean {
        return PersonalDataHelper.getPersonalData()?.isPrepared ?: false
    }

    fun canSpeech(): Boolean {
        return PersonalDataHelper.getPersonalData()?.isSpeech ?: false
    }

    fun isLeave(): Boolean {
        return PersonalDataHelper.getPersonalData()?.let {
            // With no personal data the elvis gives true, so the user counts as having left.
            // Otherwise only OVER_POSITION means leaving.
            return it.selfPosition == SpyRoomConstants.OVER_POSITION
        } ?: true
    }

    fun isSpeaking(): Boolean {
        return PersonalDataHelper.getPersonalData()?.isSpeaking ?: false
    }

    fun isSpy(): Boolean {
        return PersonalDataHelper.getPersonalData()?.let {
            return TextUtils.equals(it.role, SpyRoomConstants.SPY_TAG)
        } ?: false
    }

    /**
     * Returns the position unchanged.
     */
    fun computePosition(position: Int): Int {
        return position
    }
}
