/*
 * Models one player in the spy room and fills it from server user records. Each inflateData
 * overload copies one kind of user record into this instance and returns it, so it can be chained
 * after construction. toPersonalData maps the player onto the shared PersonalData model, and isSpy
 * and isPeople read the role from role2. The Refreshable overrides have empty bodies, so clear,
 * reset, refresh and restore leave every field unchanged.
 */
package cybemex.project.spyroom.model

import android.text.TextUtils

import com.nornedex.UserVipInfo
import com.mirezo.action.Keepable

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.PersonalData
import cybemex.project.common.model.ServerMessageEnterResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.spyroom.action.Refreshable
import cybemex.project.spyroom.data.SpyRoomConstants

class SpyRoomPlayer : Refreshable, Keepable {

    override fun clear() {

    }

    override fun reset() {

    }

    override fun refresh(data: Refreshable) {

    }

    override fun restore(data: Refreshable) {
    }

    var userId: String = ""
    var userName: String = ""
    /**
     * Stays -1 until an inflateData call copies the position from a server record.
     */
    var position: Int = -1
    var headImageUrl: String = ""
    var sex: Int = 0
    var prepare: Boolean = false
    var speech: Boolean = false
    var speechTime: Int = 0
    var speaking: Boolean = false
    var isMaster: Boolean = false
    var isObserver: Boolean = false
    var disconnected: Boolean = false
    var isBanMic: Boolean = false
    var isOut: Boolean = false
    var isFriend: Boolean = false
    var isBlock: Boolean = false
    var vipInfo: UserVipInfo? = null
    var signature: String = ""
    var uid: String = ""
    var role: String = ""
    /**
     * isSpy and isPeople compare this field; role is not read by either.
     */
    var role2: String = ""
    var nameEffect: String? = ""
    var upSeatDecor: String? = ""

    var msgDecor: UserInfoResult.MessageBox? = null
    var headDecor: UserInfoResult.AvatarBox? = null


    /**
     * Copies the room-entry record, including speaking state and seat decor; sex, speech, ban,
     * out, friend, block, uid and role fields are left unchanged.
     */
    fun inflateData(data: EnterRoomResult.EnterRoomUserItem): SpyRoomPlayer {
        this.userId = data.id
        this.userName = data.name
        this.position = data.position
        this.headImageUrl = data.avatar
        this.prepare = data.prepared
        this.speaking = data.speaking
        this.isMaster = data.is_master
        this.isObserver = data.is_observer
        this.msgDecor = data.message_box
        this.headDecor = data.avatar_box
        this.vipInfo = data.vipInfo
        this.nameEffect = data.name_effect
        // An empty signature keeps the value already held, so a blank record does not erase an
        // earlier signature.
        if (TextUtils.isEmpty(data.signature) == false) {
            this.signature = data.signature
        }

        // Only this overload sets upSeatDecor, and only from a non-empty value.
        if (!TextUtils.isEmpty(data.clientUpSeatDecor)) {
            this.upSeatDecor = data.clientUpSeatDecor
        }

        return this
    }

    fun inflateData(data: ServerMessageEnterResult): SpyRoomPlayer {
        this.userId = data.user.id
        this.userName = data.user.name
        this.position = data.user.position
        this.headImageUrl = data.user.avatar
        this.prepare = data.user.prepared
        // A newly entered user is always marked not speaking, whatever the record holds.
        this.speaking = false
        this.isMaster = data.user.is_master
        this.isObserver = data.user.is_observer
        this.msgDecor = data.user.message_box
        this.headDecor = data.user.avatar_box
        this.vipInfo = data.user.vipInfo
        this.nameEffect = data.user.name_effect
        if (TextUtils.isEmpty(data.user.signature) == false) {
            this.signature = data.user.signature
        }
        return this
    }

    /**
     * Builds a fresh PersonalData each call; vipInfo, decorations, signature, observer and role
     * fields are not carried over.
     */
    fun toPersonalData(): PersonalData {
        val pd = PersonalData()
        pd.setUserId(userId)
        pd.setUserName(userName)
        pd.setOut(isOut)
        pd.setUserSex(sex)
        pd.setSelfPosition(position)
        pd.setOffline(disconnected)
        pd.setPrepared(prepare)
        pd.setSpeaking(speaking)
        pd.setImageUrl(headImageUrl)
        // Can-speak is the inverse of isBanMic, while ban-mic and free-style are always false; for
        // example isBanMic true gives canSpeak false and banMic false.
        pd.setCanSpeak(!isBanMic)
        pd.setBanMic(false)
        pd.setFreeStyle(false)
        pd.setMaster(isMaster)
        pd.setSpeech(speech)
        return pd
    }

    fun isSpy(): Boolean {
        return TextUtils.equals(role2, SpyRoomConstants.SPY_TAG)
    }

    fun isPeople(): Boolean {
        return TextUtils.equals(role2, SpyRoomConstants.GOOD_TAG)
    }

    override fun toString(): String {
        return "SpyRoomPlayer(userId='$userId', userName='$userName', position=$position, headImageUrl='$headImageUrl', sex=$sex, prepare=$prepare, speech=$speech, speaking=$speaking, isMaster=$isMaster, isObserver=$isObserver, disconnected=$disconnected, isBanMic=$isBanMic, isOut=$isOut, isFriend=$isFriend, isBlock=$isBlock)"
    }
}
