/*
 * Shows, on another user's profile, the room that user is currently in and a button to join it.
 * handleData hides the whole root view unless the user is a friend, is not the local user and has
 * a non-null room_status. Otherwise it branches on room_status.level to pick a cover style through
 * one of the turnInto helpers, fill the name, member-count and room-id texts, and attach a join
 * listener. That listener launches RoomLaunchActivity only when the local user is not already in a
 * room. All child views are looked up once from mRootView at construction, and every later call
 * only changes their contents and visibility.
 */
package cybemex.project.common.view

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable
import cybemex.project.UserMonitor
import cybemex.project.common.activity.RoomLaunchActivity
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.service.WereWolfModuleServicesHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils

class PersonalInfoRoomInfoView(private val mRootView: View) : Destroyable {

    /**
     * Each lookup is assigned to a non-null Kotlin type, so a layout missing any of these ids
     * fails with a NullPointerException when the object is built, not when data arrives.
     */
    private val mRoomCover: ImageView = mRootView.findViewById(R.id.room_info_cover_iv)
    /**
     * Strip under the cover; the voice-room and mini-game styles show it, the werewolf and
     * undercover styles hide it.
     */
    private val mRoomConverBottom: View = mRootView.findViewById(R.id.room_info_cover_bottom)
    private val mRoomConverRoomId: TextView = mRootView.findViewById(R.id.room_info_room_id)
    private val mRoomInfoName: TextView = mRootView.findViewById(R.id.room_info_name)
    private val mRoomInfoMember: View = mRootView.findViewById(R.id.room_info_member)
    private val mRoomInfoMemberTv: TextView = mRootView.findViewById(R.id.room_info_member_tv)
    private val mRoomEnter: Button = mRootView.findViewById(R.id.room_info_enter)

    /**
     * May be called again with new data on the same views; each call overwrites texts,
     * visibilities and the click listener, so state from an earlier call survives only where a
     * branch leaves a view untouched. A null argument returns at once and leaves the card exactly
     * as it was.
     */
    fun handleData(userInfoResult: UserInfoResult?) {
        userInfoResult ?: return
        // The local user never sees a join card for their own profile.
        if (GlobalUserState.INSTANCE.isSelf(userInfoResult.id)) {
            needShow(false)
            return
        }
        if (!userInfoResult.is_friend) {
            needShow(false)
            return
        }
        if (userInfoResult.room_status == null) {
            needShow(false)
            return
        }

        // Reset before branching because the pair and game_ branches set the member row to GONE;
        // without this, a later call for another room type would keep it hidden.
        mRoomInfoMember.visibility = View.VISIBLE
        // Branches are tested top to bottom and the first match wins; a level that matches none
        // reaches the final else and hides the card.
        if (TextUtils.equals(userInfoResult.room_status.level, "audio")) {
            needShow(true)
            // turnIntoVoiceRoom only shows the bottom strip, so this branch loads the cover itself
            // just below.
            turnIntoVoiceRoom()
            mRoomConverRoomId.text = userInfoResult.room_status.room_id
            mRoomInfoMemberTv.text = userInfoResult.room_status.userCount.toString()
            mRoomInfoName.text = Utils.filterUserName(userInfoResult.room_status.title, 12)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_info_enter_room)
            // Passes the cover URL, which may be null, a 150 by 150 size and a default drawable
            // resource to PicassoUtils.
            PicassoUtils.loadImage(mRoomCover.context, userInfoResult.room_status?.cover?.url, mRoomCover, 150, 150, R.drawable.js_resources_imgs_voice_defaulticon_default_header_ic)
            mRoomEnter.setOnClickListener {
                // The in-room check runs at click time, not when the card is bound, so joining
                // another room after binding turns the button into a toast.
                if (!UserMonitor.isInRoom()) {
                    // The lambda captures this call's userInfoResult; setOnClickListener replaces
                    // any earlier listener, so a click always uses the most recent data.
                    RoomLaunchActivity.LaunchForRoom(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", userInfoResult.room_status.room_id, userInfoResult.room_status.level)
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else if (WereWolfModuleServicesHelper.isWereWolfGame(userInfoResult.room_status.level)) {
            needShow(true)
            turnIntoWereWolf()
            // This branch writes no room id, so mRoomConverRoomId is left as it was.
            mRoomInfoName.text = WereWolfModuleServicesHelper.getWereWolfGameTypeString(userInfoResult.room_status.level)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_info_enter_room)
            mRoomInfoMemberTv.text = userInfoResult.room_status.userCount.toString()
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    RoomLaunchActivity.LaunchForRoom(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", userInfoResult.room_status.room_id, userInfoResult.room_status.level)
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }

        } else if (TextUtils.equals("pair", userInfoResult.room_status.level)) {
            needShow(true)
            turnIntoMiniGame()
            mRoomInfoMember.visibility = View.GONE
            mRoomInfoName.text = MessageUtils.getString(R.string.string_pair_title)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_room_info_enter_mini_lobby)
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    // Joins by level alone: the room id is an empty string and the level is the
                    // literal "pair".
                    RoomLaunchActivity.LaunchForRoom(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", "", "pair")
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else if (TextUtils.equals("undercover", userInfoResult.room_status.level)) {
            needShow(true)
            // Like the werewolf style, this hides the bottom strip and uses a fixed bundled cover
            // instead of a downloaded one.
            turnIntoUnderCover()
            mRoomInfoName.text = MessageUtils.getString(R.string.string_personal_room_info_undercover)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_info_enter_room)
            mRoomInfoMemberTv.text = userInfoResult.room_status.userCount.toString()
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    RoomLaunchActivity.LaunchForRoom(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", userInfoResult.room_status.room_id, userInfoResult.room_status.level)
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else if (TextUtils.equals("privacy", userInfoResult.room_status.level)) {
            needShow(true)
            turnIntoVoiceRoom()
            mRoomConverRoomId.text = userInfoResult.room_status.room_id
            mRoomInfoMemberTv.text = userInfoResult.room_status.userCount.toString()
            mRoomInfoName.text = MessageUtils.getString(R.string.private_room_title)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_info_enter_room)
            PicassoUtils.loadImage(mRoomCover.context, userInfoResult.room_status?.cover?.url, mRoomCover, 150, 150, R.drawable.js_resources_imgs_voice_defaulticon_default_header_ic)
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    RoomLaunchActivity.LaunchForRoom(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", userInfoResult.room_status.room_id, userInfoResult.room_status.level)
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else if (userInfoResult.room_status?.level?.startsWith("game_") == true) {
            needShow(true)
            turnIntoMiniGame()
            mRoomInfoMember.visibility = View.GONE
            // Title is passed through Utils.filterUserName with 12, as in the audio, fm,
            // solo_sing, hig_rocket and clocktower branches.
            mRoomInfoName.text = Utils.filterUserName(userInfoResult.room_status.title, 12)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_room_info_enter_mini_lobby)
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    RoomLaunchActivity.LaunchForRoom(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", "", "pair")
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else if (TextUtils.equals(userInfoResult.room_status.level, "fm")) {//fmRoom
            needShow(true)
            turnIntoVoiceRoom()
            mRoomConverRoomId.text = userInfoResult.room_status.room_id
            mRoomInfoMemberTv.text = userInfoResult.room_status.userCount.toString()
            mRoomInfoName.text = Utils.filterUserName(userInfoResult.room_status.title, 12)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_info_enter_room)
            PicassoUtils.loadImage(mRoomCover.context, userInfoResult.room_status?.cover?.url, mRoomCover, 150, 150, R.drawable.js_resources_imgs_voice_defaulticon_default_header_ic)
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    RoomLaunchActivity.LaunchForRoom(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", userInfoResult.room_status.room_id, userInfoResult.room_status.level)
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else if (TextUtils.equals(userInfoResult.room_status.level, "solo_sing")) {//猜唱
            needShow(true)
            turnIntoVoiceRoom()
            mRoomConverRoomId.text = userInfoResult.room_status.room_id
            mRoomInfoMemberTv.text = userInfoResult.room_status.userCount.toString()
            mRoomInfoName.text = Utils.filterUserName(userInfoResult.room_status.title, 12)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_info_enter_room)
            // A fixed cover replaces the network image used by the audio and fm branches.
            mRoomCover.setImageResource(R.drawable.ic_robsing_cover)
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    RoomLaunchActivity.LaunchForRoom(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", userInfoResult.room_status.room_id, userInfoResult.room_status.level)
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else if (TextUtils.equals(userInfoResult.room_status.level, "hig_rocket")) {//火箭
            needShow(true)
            turnIntoVoiceRoom()
            mRoomConverRoomId.text = userInfoResult.room_status.room_id
            mRoomInfoMemberTv.text = userInfoResult.room_status.userCount.toString()
            mRoomInfoName.text = Utils.filterUserName(userInfoResult.room_status.title, 12)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_info_enter_room)
            mRoomCover.setImageResource(R.drawable.ic_fox_cover)
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    RoomLaunchActivity.LaunchForRoomWhere(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", userInfoResult.room_status.room_id, userInfoResult.room_status.level,"profile")
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else if (TextUtils.equals(userInfoResult.room_status.level, "clocktower")) {//血染钟楼
            needShow(true)
            turnIntoVoiceRoom()
            mRoomConverRoomId.text = userInfoResult.room_status.room_id
            mRoomInfoMemberTv.text = userInfoResult.room_status.userCount.toString()
            mRoomInfoName.text = Utils.filterUserName(userInfoResult.room_status.title, 12)
            mRoomEnter.text = MessageUtils.getString(R.string.string_personal_info_enter_room)
            // Fixed bundled cover, as in the solo_sing and hig_rocket branches.
            mRoomCover.setImageResource(R.drawable.ic_blood_cover)
            mRoomEnter.setOnClickListener {
                if (!UserMonitor.isInRoom()) {
                    RoomLaunchActivity.LaunchForRoomWhere(mRoomEnter.context, "TYPE_ENTER_ROOM_FROM_RN", userInfoResult.room_status.room_id, userInfoResult.room_status.level,"profile")
                } else {
                    ToastToolKit.showShort(R.string.mini_game_enter_error)
                }
            }
        } else {
            // Reached for any non-null level not matched above, including an empty or null level,
            // because TextUtils.equals and the safe-call startsWith check give false for those.
            needShow(false)
        }
    }

    /**
     * Sets a fixed werewolf cover over whatever the previous call loaded.
     */
    private fun turnIntoWereWolf() {
        mRoomConverBottom.visibility = View.GONE
        mRoomCover.setImageResource(R.drawable.drawable_icon_personal_room_info_werewolf)
    }

    private fun turnIntoUnderCover() {
        mRoomConverBottom.visibility = View.GONE
        mRoomCover.setImageResource(R.drawable.drawable_icon_personal_room_info_undercover_icon)
    }

    /**
     * Leaves mRoomCover as it is; callers must set or load the cover after this.
     */
    private fun turnIntoVoiceRoom() {
        mRoomConverBottom.visibility = View.VISIBLE
    }

    /**
     * Shared by the pair and game_ branches, which both hide the member row afterwards.
     */
    private fun turnIntoMiniGame() {
        mRoomConverBottom.visibility = View.VISIBLE
        mRoomCover.setImageResource(R.drawable.drawable_icon_personal_room_info_mini_game_icon)
    }

    /**
     * Public, so code holding this object can also hide or show the card; toggles only mRootView
     * and not the children, which keep their last contents.
     */
    fun needShow(needShow: Boolean) {
        if (needShow) {
            mRootView.visibility = View.VISIBLE
        } else {
            mRootView.visibility = View.GONE
        }
    }

    /**
     * Nothing to release: the class keeps only view references and starts no loading or listeners
     * of its own outside handleData.
     */
    override fun destroy() {
    }

}
