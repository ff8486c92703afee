/*
 * Drives one seat of an FM room: it fills the head image, name, mic-ban badge, guest tag, role
 * label and PK button for a user, and restores the empty-chair look when the seat is cleared. The
 * view position is fixed at construction and sorted into a master chair (0), a guest chair or an
 * audience chair using index ranges from the room context. Queries about members go through
 * reflectPosition(), which maps the view index to the data index. seat() and down() switch the
 * isSated flag that the image callback and the decor setters check, so that a late image load or a
 * decor update does not draw over the current state. A click on the head takes a different path
 * depending on whether the caller is the room master, an admin or a common user.
 */
package cybemex.project.fmroom.element

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.picture.GlideCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target

import java.io.File

import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.event.RoomGameNewEffectsClearEvent
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.dialog.UserProfileCBean
import cybemex.project.dialog.UserProfileDialog
import cybemex.project.fmroom.dialog.FMChairDialog
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.utils.PositionHelper
import cybemex.project.voice.utils.VoiceRoomDecorate
import cybemex.project.getDefaultUserHead

/**
 * mPosition is the view index of this chair. Calls into the room context that need a data index
 * pass reflectPosition() instead.
 */
class FMGuestChair(
        private val contentView: View,
        private val mPosition: Int,
        private val mFMRoomContext: IFMRoomContext) {

    private val TAG = "FMGuestChair"

    private val ivHead: HeadDecorView = contentView.findViewById(R.id.iv_guest_head)
    private val mTvName: VipNameView = contentView.findViewById(R.id.tv_guest_name)
    private val ivMic: ImageView = contentView.findViewById(R.id.iv_tag_ban_mic)
    private val ivGuestTag: ImageView = contentView.findViewById(R.id.iv_tag_guest)
    private var tvRole: TextView? = contentView.findViewById(R.id.role)
    private val btnPk: Button = contentView.findViewById(R.id.btn_pk)

    /**
     * Null means the chair is empty; isEmpty() reads this. seat() sets it, down() clears it, and
     * resetToEmpty() leaves it unchanged.
     */
    var guest: EnterRoomResult.EnterRoomUserItem? = null
    /**
     * True from seat() until resetToEmpty(). While it is true, the seat decor setters only store
     * their URL and do not replace the user's avatar.
     */
    private var isSated = false
    /**
     * Read once here. resetToEmpty() reuses this value but fetches the maximum indices again.
     */
    private var audienceStart = mFMRoomContext.getAudienceStart()

    /**
     * If the context reports a max guest index of 4 and an audience start of 5, position 3 is a
     * guest chair and position 6 is an audience chair, up to the max audience index.
     */
    private var isMasterChair = mPosition == 0
    private var isGuestChair = mPosition in 1..mFMRoomContext.getMaxGuestChairIndex()
    private var isAudienceChair = mPosition in (audienceStart)..mFMRoomContext.getMaxAudienceChairIndex()

    init {
        ivHead.setOnClickListener {
            // Click head to show user dialog
            guest?.let { guest ->
                showUserDialog(guest)
                return@setOnClickListener
            }
            // The room master reaches this point only for an empty chair, so guest is null when
            // passed to the dialog.
            if (mFMRoomContext.selfIsRoomMaster()) {
                // Master option click a empty chair
                FMChairDialog(contentView.context, reflectPosition(), guest).build().show()
            } else if (PositionHelper.isAdmin()) {
                // Admins who sit as a guest or in an audience seat get the chair dialog. An admin
                // on neither kind of seat asks to go up directly when seats are free. The master
                // position is ignored in every branch.
                when {
                    mFMRoomContext.selfIsGuest() -> { // Now is guest
                        if (!isMasterPos()) {
                            if (mFMRoomContext.isGuest(reflectPosition())) {
                                FMChairDialog(contentView.context, reflectPosition(), guest).build().show()
                            } else if (mFMRoomContext.isFreeUpSeat()) {
                                FMChairDialog(contentView.context, reflectPosition(), guest).build().show()
                            } else {
                                ToastToolKit.showShort(R.string.str_fm_master_upseat)
                            }
                        }
                    }
                    mFMRoomContext.selfIsAudienceSeat() -> {
                        // Now is audience seat
                        if (!isMasterPos()) {
                            if (mFMRoomContext.isGuest(reflectPosition())) {
                                FMChairDialog(contentView.context, reflectPosition(), guest).build().show()
                            } else if (mFMRoomContext.isFreeUpSeat()) {
                                FMChairDialog(contentView.context, reflectPosition(), guest).build().show()
                            } else {
                                ToastToolKit.showShort(R.string.str_fm_master_upseat)
                            }
                        }
                    }
                    !isMasterPos() -> {
                        if (mFMRoomContext.isGuest(reflectPosition())) {
                            FMChairDialog(contentView.context, reflectPosition(), guest).build().show()
                        } else if (mFMRoomContext.isFreeUpSeat()) {
                            mFMRoomContext.requestUpSeat(reflectPosition())
                        } else {
                            ToastToolKit.showShort(R.string.str_fm_master_upseat)
                        }
                    }
                }
            } else {
                // Common user
                if (reflectPosition() == 0) {
                    return@setOnClickListener
                }

                // A guest seat depends on isFreeUpGuestSeat(); every other seat depends on
                // isFreeUpSeat().
                if (mFMRoomContext.isGuest(reflectPosition())) {
                    if (mFMRoomContext.isFreeUpGuestSeat()) {
                        mFMRoomContext.requestUpSeat(reflectPosition())
                    } else {
                        ToastToolKit.showShort(R.string.str_fm_master_upseat)
                    }
                } else if (mFMRoomContext.isFreeUpSeat()) {
                    mFMRoomContext.requestUpSeat(reflectPosition())
                } else {
                    ToastToolKit.showShort(R.string.str_fm_master_upseat)
                }
            }
        }
        // Passing true skips the cached seat decoration, so a new chair first shows the plain
        // empty icon.
        resetToEmpty(true)
    }

    // 麦位上角标修饰
    private var guestDecorUrl = ""
    private var guestSeatUrl = ""
    private var audienceSeatUrl = ""

    /**
     * This callback is shared by avatar loads. Its job is to deal with a chair that was emptied
     * while the image was still loading.
     */
    private val callback = object : GlideCallback {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            // Posted to the UI thread. If the chair has been emptied, the empty look is redrawn;
            // otherwise a default head is shown, chosen by sex when a guest is known.
            UIActuator.postSafely(Runnable {
                if (!isSated) {
                    resetToEmpty(false)
                } else if (guest != null) {
                    ivHead.setImageResource(getDefaultUserHead(guest!!.sex))
                } else {
                    ivHead.setImageResource(getDefaultUserHead())
                }
            })
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // The image arrived after the chair was emptied, so the empty look is applied again
            // over the stale avatar.
            if (!isSated) {
                UIActuator.postSafely(Runnable {
                    resetToEmpty(false)
                })
            }
            return false
        }
    }

    fun seat(user: EnterRoomResult.EnterRoomUserItem?) {
        // A null user is ignored and the chair stays as it was.
        user?.let {
            guest = user
            isSated = true
            AppLifecycleDataStore.DecorateUserName(mTvName, user.id, user.name)
            if (!TextUtils.isEmpty(user.avatar)) {
                // The avatar is loaded into the inner head image with default_head as the
                // placeholder. Without an avatar URL, a default head chosen by sex is set.
                PicassoUtils.loadImage(contentView.context,
                        user.avatar,
                        R.mipmap.default_head,
                        ivHead.realHeadImage,
                        callback)
            } else {
                ivHead.realHeadImage.setImageResource(getDefaultUserHead(guest!!.sex))
            }

            mTvName.handleVipInfo(guest?.vipInfo, Color.parseColor("#ffffff"))
            mTvName.setNameEffect(guest?.name_effect)
            ivHead.setHeadDecorate(guest?.avatar_box)
            ivHead.setUpSeatAnim(guest?.clientUpSeatDecor)
            ivHead.setRoomHeadDecorate(guest?.owner_effect?.decor_type, isMasterChair);
            // Cleared after being handed to setUpSeatAnim, so a later refresh() that calls seat()
            // again passes an empty value.
            guest?.clientUpSeatDecor = ""

            // The mic-ban badge shows when the member at the data position is limited or
            // mute-free.
            refreshMicState(mFMRoomContext.memberStateIsLimit(reflectPosition())
                    || mFMRoomContext.memberStateIsMuteFree(reflectPosition()))
            updateUserRole(user.audio_role)
            refreshPKBtn()
        }
    }

    fun refresh(enter: EnterRoomResult.EnterRoomUserItem?) {
        if (enter == null) {
            return
        }
        seat(enter)
    }

    fun down() {
        guest = null
        resetToEmpty(false)
        // The clear event carries the view position, not the reflected data position.
        RxToolKit.Emit(RoomGameNewEffectsClearEvent(mPosition))
    }

    /**
     * The stored value becomes "" for null. The tag is hidden with INVISIBLE, so it still takes up
     * layout space.
     */
    fun setGuestDecor(iconUrl: String?) {
        guestDecorUrl = iconUrl ?: ""
        if (!iconUrl.isNullOrEmpty()) {
            ivGuestTag.visibility = View.VISIBLE
            loadImageWithPathInCache(iconUrl, ivGuestTag)
        } else {
            ivGuestTag.visibility = View.INVISIBLE
        }
    }

    fun setGuestSeatDecor(iconUrl: String?) {
        // The URL is always stored. It is drawn at once only on an empty chair of the matching
        // kind.
        guestSeatUrl = iconUrl ?: ""
        if (isSated) {
            return
        }
        if (!iconUrl.isNullOrEmpty() && isGuestChair) {
            loadImageWithPathInCache(iconUrl, ivHead.realHeadImage)
        }
    }

    fun setAudienceSeatDecor(iconUrl: String?) {
        audienceSeatUrl = iconUrl ?: ""
        if (isSated) {
            return
        }
        if (!iconUrl.isNullOrEmpty() && isAudienceChair) {
            loadImageWithPathInCache(iconUrl, ivHead.realHeadImage)
        }
    }

    private fun loadImageWithPathInCache(iconUrl: String?, target: ImageView) {
        // The placeholder depends on the chair kind. A master chair, or a position outside both
        // ranges, gets ico_fm_guest_empty.
        var resId = R.mipmap.ico_fm_sofa
        resId = if (isGuestChair) {
            R.mipmap.ico_fm_guest_empty_new
        } else if (isAudienceChair) {
            R.mipmap.ico_fm_sofa
        } else {
            R.mipmap.ico_fm_guest_empty
        }
        // The decoration is read from a local cache directory for the URL. If no path is returned,
        // nothing is loaded and the target keeps its current image.
        val path = EffectsMainFestManager.aManager.mFmSeatDecorManifestHolder.getCacheFileDir(iconUrl)
        if (!TextUtils.isEmpty(path)) {
            PicassoUtils.loadImage(File(path), target, resId)
        }
    }

    fun isEmpty(): Boolean {
        return guest == null
    }

    /**
     * The result is the head's top-left corner in screen pixels, shifted by VoiceRoomDecorate for
     * gift animations.
     */
    fun getGiftPositionOnScreen(): PointF {
        val location = IntArray(2)
        ivHead.getLocationOnScreen(location)
        VoiceRoomDecorate.decorateAnimRoomViewPosition(ivHead.context, location)
        return PointF(location[0].toFloat(), location[1].toFloat())
    }

    fun getEmotionPositionOnScreen(): PointF {
        val location = IntArray(2)
        ivHead.getLocationOnScreen(location)
        VoiceRoomDecorate.decorateEmotionRoomViewPosition(ivHead.context, location)
        return PointF(location[0].toFloat(), location[1].toFloat())
    }

    /**
     * Same as above, but with the raw screen location and no shift.
     */
    fun getEmotionPositionOnScreenNotDecorate(): PointF {
        val location = IntArray(2)
        ivHead.getLocationOnScreen(location)
        return PointF(location[0].toFloat(), location[1].toFloat())
    }

    fun getHeadWidth() = ivHead.width

    fun getHeadHeight() = ivHead.height

    fun getChairWidth() = ivHead.width

    /**
     * The master chair's height leaves out the name label. This check uses the view position, not
     * the reflected one.
     */
    fun getChairHeight() = if (mFMRoomContext.isRoomMaster(mPosition)) {
        ivHead.height
    } else {
        ivHead.height + mTvName.height
    }

    fun refreshUserState(state: String?, role: Int) {
        // Only "limit" and "mute_free" show the ban badge. Null or any other state hides it.
        when (state) {
            null -> refreshMicState(false)
            "limit" -> refreshMicState(true)
            "free" -> refreshMicState(false)
            "mute_free" -> refreshMicState(true)
            else -> refreshMicState(false)
        }
        updateUserRole(role)
    }

    fun refreshMicState(ban: Boolean) {
        when {
            ban -> {
                ivMic.visibility = View.VISIBLE
            }
            else -> {
                ivMic.visibility = View.GONE
            }
        }
    }

    /**
     * @param init 是否是因坑位的初始化设置调用的
     */
    private fun resetToEmpty(init:Boolean) {
        // guest is left alone here. down() clears it before calling, and the image callback calls
        // this only once isSated is already false.
        mTvName.text = ""
        isSated = false

        // The range flags are recomputed so that changes to the maximum indices in the context
        // apply on each reset.
        isMasterChair = mPosition == 0
        isGuestChair = mPosition in 1..mFMRoomContext.getMaxGuestChairIndex()
        isAudienceChair = mPosition in (audienceStart)..mFMRoomContext.getMaxAudienceChairIndex()
        if (isMasterChair) {
            ivHead.setImageResource(R.mipmap.ico_fm_guest_empty)
            ivHead.setBorderWidth(0)
        } else if (true == isGuestChair) {
            // A decoration is used only when the context holds a non-empty guest seat decor and
            // this is not the first setup. For example, with init true the plain icon is always
            // shown.
            val isDecorated = if (mFMRoomContext.getGuestSeatDecor()?.value.isNullOrEmpty()) {
                false
            } else {
                !init
            }
            // The default icon is set first, so it stays in place if the cached decoration path
            // turns out to be empty.
            ivHead.setImageResource(R.mipmap.ico_fm_guest_empty_new)
            if (isDecorated) {
                loadImageWithPathInCache(guestSeatUrl, ivHead.realHeadImage)
            } else {
                ivHead.setImageResource(R.mipmap.ico_fm_guest_empty_new)
            }
            ivHead.setBorderWidth(1)
            ivHead.setBorderColor(Color.parseColor("#FFF6A6"))
            ivHead.setBackgroundResource(R.drawable.drawable_circle_838383)
        } else if (true == isAudienceChair) {
            // 椅子初始化不显示椅子
            val isDecorated = if (mFMRoomContext.getAudienceSeatDecor()?.value.isNullOrEmpty()) {
                false
            } else {
                !init
            }
            // The same rule applies to audience chairs, using the audience seat decor and the sofa
            // icon.
            ivHead.setImageResource(R.mipmap.ico_fm_sofa)
            if (isDecorated) {
                loadImageWithPathInCache(audienceSeatUrl, ivHead.realHeadImage)
            } else {
                ivHead.setImageResource(R.mipmap.ico_fm_sofa)
            }
            ivHead.setBorderWidth(0)
            ivGuestTag.visibility = View.GONE
        } else {
            // For a position outside every range, the image is left as it was. Only the common
            // clearing steps below still run.
            PLog.e(TAG, "${mPosition.toString()} is a down seat position")
        }

        // These clearing steps run for every chair kind.
        ivMic.visibility = View.GONE
        ivHead.clearHeadDecorate()
        ivHead.clearUpSeatAnim()
        ivHead.clearRoomHeadDecorate()

        tvRole?.visibility = View.GONE
        btnPk.visibility = View.GONE
    }

    /**
     * 刷新用户的身份
     */
    fun updateUserRole(role: Int) {
        // View position 0 never shows a role label or a border.
        if (mPosition == 0) {
            ivHead.setBorderWidth(0)
            tvRole?.visibility = View.GONE
            return
        }
        // Role 1 gets the guest label with a gold border. Role 2 or higher gets the admin label
        // with a purple border. Any lower value hides the label.
        if (role == 1) {
            tvRole?.visibility = View.VISIBLE
            ivHead.setBorderWidth(5)
            ivHead.setBorderColor(Color.parseColor("#ffe083"))
            tvRole?.setTextColor(Color.parseColor("#7C4100"))
            tvRole?.setText(R.string.room_guest)
            tvRole?.setBackgroundResource(R.mipmap.ico_voice_guest)
        } else if (role >= 2) {
            tvRole?.visibility = View.VISIBLE
            ivHead.setBorderWidth(5)
            ivHead.setBorderColor(Color.parseColor("#ce98ff"))
            tvRole?.setTextColor(Color.parseColor("#5400B6"))
            tvRole?.setText(R.string.str_voice_room_setting_admin_1)
            tvRole?.setBackgroundResource(R.mipmap.ico_voice_admin)
        } else {
            ivHead.setBorderWidth(0)
            tvRole?.visibility = View.GONE
        }
    }

    /**
     * Maps the view index to the data index that the context uses for members and their states.
     */
    private fun reflectPosition() = mFMRoomContext.reflectPositionToData(mPosition)

    private fun isMasterPos() = reflectPosition() == 0

    fun refreshPKBtn() {
        // With no PK info, the method returns without hiding the button, so it keeps its previous
        // state.
        var p = mFMRoomContext.getPkInfo() ?: return

        val roomRight = mFMRoomContext.getRoomRight()
        val pk = roomRight != null && roomRight.canPK()
        val pking = p.pking
        val voted = p.voted_info.isNotEmpty()
        val member = mFMRoomContext.getRoomMember(reflectPosition())
        var joined = member != null && p.isParticipants(member.id)
        // The button shows only when the room right allows PK, a PK is running, the chair is
        // occupied and its member takes part.
        if (pk && pking && isSated && joined) {
            // In a vote PK, the caller's own seat is always grey. After voting, only the member
            // that was voted for shows as voted. Before voting, a tappable vote button is shown.
            // Any other PK type shows the popularity tag.
            if (p.isVotePK()) {
                if (PositionHelper.isSelf(member?.id)) {
                    // 处于 投票pk阶段
                    showPKVotedGray()
                } else {
                    if (voted) {
                        if (p.isVotedToHe(member?.uid)) {
                            showPKVoted()
                        } else {
                            showPKVotedGray()
                        }
                    } else {
                        showPKVoteCan(Runnable {
                            VoiceSocketHelper.sendPkVote(member?.id, member?.uid!!.toLong())
                        })
                    }
                }
            } else {
                showPKPopular()
            }
        } else {
            hidePkVoteBtn()
        }
    }

    private fun showPKPopular() {
        btnPk.visibility = View.VISIBLE
        btnPk.setBackgroundResource(R.mipmap.ic_pk_popular_tag)
        btnPk.text = ""
        btnPk.isClickable = false
    }

    private fun showPKVoteCan(vote: Runnable?) {
        btnPk.visibility = View.VISIBLE
        btnPk.setBackgroundResource(R.drawable.bg_voice_pk_btn)
        btnPk.setText(R.string.str_voice_vote)
        // Setting a click listener makes a View clickable again. The other show methods then set
        // isClickable to false, and the listener stays attached but no longer fires.
        btnPk.setOnClickListener {
            vote?.run()
        }
    }

    private fun showPKVoted() {
        btnPk.visibility = View.VISIBLE
        btnPk.setBackgroundResource(R.drawable.bg_voice_pk_btn_normal)
        btnPk.setText(R.string.str_pk_voted)
        btnPk.isClickable = false
    }

    private fun showPKVotedGray() {
        btnPk.visibility = View.VISIBLE
        btnPk.setBackgroundResource(R.drawable.bg_voice_pk_btn_press)
        btnPk.setText(R.string.str_voice_vote)
        btnPk.isClickable = false
    }

    fun hidePkVoteBtn() {
        btnPk.visibility = View.GONE
    }

    private fun showUserDialog(user: EnterRoomResult.EnterRoomUserItem) {
        // Role and state flags are gathered from the context and passed by position into the
        // profile bean, together with fixed booleans.
        val pos = user.position
        val upSeat = mFMRoomContext.selfIsUpSeat()
        val isMasterPos = mFMRoomContext.isRoomMaster(user.position)
        val isMaster = mFMRoomContext.selfIsRoomMaster()
        val isRoomSpeech = mFMRoomContext.isSilence()
        val isAdmin = mFMRoomContext.isAdmin(user.id)

        val isRoomAmdin = mFMRoomContext.selfIsAdmin()
        val isBlockMic = user.isBanMic()

        val isDeedOwner = mFMRoomContext.isDeedOwner(user.id)

        val bean = UserProfileCBean(pos, false, true,
                upSeat, isMasterPos, isMaster, isRoomSpeech,
                isAdmin, isRoomAmdin, false, false,
                false, isBlockMic, false, isDeedOwner,
                false, true, true,
                true)
        // The dialog gets the room context through the bean.
        bean.fmRoomContext = mFMRoomContext
        UserProfileDialog(contentView.context, user.id, bean, user).show()
    }
}
