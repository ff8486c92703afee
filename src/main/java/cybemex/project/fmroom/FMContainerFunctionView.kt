/*
 * Drives the room's music album panel, the call-in float view and two notice views from
 * room-context callbacks, LiveData and EventBus music and download events. Construction binds the
 * views to the context, registers with EventBus, the observer list and the lifecycle, then syncs
 * call-in state, album visibility, animation and song info to the current state. Role, seat and
 * song changes funnel into refreshCD and refreshSongEditable, which recompute album visibility and
 * editability from scratch each time. destroy undoes the registrations, and the ON_DESTROY
 * lifecycle event cancels any pending call-in.
 */
package cybemex.project.fmroom

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.R
import com.garteria.ToastToolKit
import com.mirezo.action.Destroyable

import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionAddFriend
import cybemex.project.common.model.action.ServerActionCallIn
import cybemex.project.common.model.action.ServerActionCancelCallIn
import cybemex.project.common.model.action.ServerActionRefuseCallIn
import cybemex.project.common.model.action.ServerActionStartSong
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.fmroom.view.FMAddFriendView
import cybemex.project.fmroom.view.FMCallInFloatView
import cybemex.project.fmroom.view.FMCallInView
import cybemex.project.music.MusicStock
import cybemex.project.music.view.MusicAlbumView
import cybemex.project.voice.pk.bean.PKInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * contentView may be null; the album and float views then stay null and their updates are skipped
 * through safe calls.
 */
class FMContainerFunctionView(
    private val contentView: ViewGroup?,
    private val mFMRoomContext: IFMRoomContext
) : Destroyable, LifecycleObserver {

    //伴音信息
    private val albumView: MusicAlbumView? = contentView?.findViewById(R.id.rl_music_stock) as MusicAlbumView?
    private val callInFloatView: FMCallInFloatView? =
        contentView?.findViewById(R.id.rl_call_in_view) as FMCallInFloatView?

    private var mCallInNoticeView: FMCallInView? = null
    /**
     * Both notice views are created on first use and reused afterwards; a non-null parent means
     * the view is currently attached to contentView.
     */
    private var mAddFriendNoticeView: FMAddFriendView? = null

    /**
     * Only the call-in, seat, master and song callbacks act; the PK and restore overrides are left
     * empty.
     */
    private val emptyFMRoomObserver = object : EmptyFMRoomObserver() {
        override fun onCallInCancel(cancelCallIn: ServerActionCancelCallIn?) {
            // Only the room master holds call-in notices, and only the notice showing the
            // cancelling user is removed before processCallIn is called.
            if (mFMRoomContext.selfIsRoomMaster()) {
                if (mCallInNoticeView?.parent != null) {
                    // TextUtils.equals treats two nulls as equal, so a notice with no user id also
                    // matches a cancel with no user id.
                    if (TextUtils.equals(mCallInNoticeView?.getCurUserId(), cancelCallIn?.user_id)) {
                        removeCallInNoticeView()
                        mFMRoomContext.processCallIn()
                    }
                }
            }
        }

        override fun onReceiveCallIn(serverAction: ServerActionCallIn) {
            addCallInNoticeView(serverAction)
        }

        override fun onRefuseCallIn(serverAction: ServerActionRefuseCallIn?) {
            toCallNormal()
        }

        override fun onCallInStateChange(callInState: EnterRoomResult.CallInState?) {
            updateCallInState(callInState)
        }

        override fun onReceiveAddFriend(serverAction: ServerActionAddFriend) {
            addAddFriendNoticeView(serverAction)
        }

        // Acts only when self moved and the target seat is a guest seat: any pending call-in
        // request is cancelled, and an active call-in is hung up with a toast.
        override fun onMemberUpSeat(fromPosition: Int, toPosition: Int, user: EnterRoomResult.EnterRoomUserItem?) {
            if (user == null) return
            if (user.id != mFMRoomContext.getSelfUserId()) return
            if (mFMRoomContext.isGuest(toPosition)) {
                mFMRoomContext.cancelCallIn(null, null)
                if (mFMRoomContext.selfIsCallInState()) {
                    mFMRoomContext.hungUpCallIn()
                    ToastToolKit.showShort(R.string.str_fm_auto_speak)
                }
            }
        }

        override fun onCallInEnableUpdate(flag: Boolean) {
            if (!flag) {
                if (mFMRoomContext.selfIsRoomMaster()) {
                    removeCallInNoticeView()
                }
            }
        }

        // Self's own call-in is cancelled and hung up on any master change; if self is now master,
        // refuseCallIn(-1, "") is also sent.
        override fun onRoomMasterChange() {
            mFMRoomContext.cancelCallIn(null, null)
            if (mFMRoomContext.selfIsCallInState()) {
                mFMRoomContext.hungUpCallIn()
            }
            if (mFMRoomContext.selfIsRoomMaster()) {
                mFMRoomContext.refuseCallIn(-1, "")
            }
        }

        override fun onStartSong(song: ServerActionStartSong) {
            refreshSongEditable()
            showPlayInfo()
        }

        override fun onStopSong() {
            albumView?.clearSongInfo()
            albumView?.stopMusicAnim()
            refreshCD()
            refreshSongEditable()
        }

        // Repeats the restore sequence from init; the comparison with false means a null
        // visibility leaves the song info shown.
        override fun onSongInfoRestore() {
            refreshCD()
            if (mFMRoomContext.getGMEManager()?.isPlay() == true) {
                startMusicAnim()
            }
            if (mFMRoomContext.isPlayingMusic()) {
                showPlayInfo()
            }
            albumView?.showSongInfo()
            if (mFMRoomContext.isSongInfoVisible().value == false) {
                albumView?.hideSongInfo()
            }
        }

        override fun onPKStart() {}

        override fun onPkInfoUpdate() {}

        override fun onPkResult() {}

        override fun onPkStop() {}

        override fun onRestore() {}

        override fun onRoomPKStop(result: PKInfo.RoomPK?) {}

        override fun onRoomPKUpdate() {}
    }

    /**
     * The observer is added before the call-in state is read, so later state changes go through
     * the same updateCallInState path.
     */
    init {
        callInFloatView?.setFMContext(mFMRoomContext)
        EventBus.getDefault().register(this)
        bindData()
        refreshRole()
        //注册角色变更变更
        mFMRoomContext.addObserver(emptyFMRoomObserver)
        albumView?.setMusicPlayContext(mFMRoomContext)
        updateCallInState(mFMRoomContext.getCallInState())
        // A master with no call-in state triggers processCallIn straight away.
        if (mFMRoomContext.getCallInState() == null && mFMRoomContext.selfIsRoomMaster()) {
            mFMRoomContext.processCallIn()
        }
        refreshCD()
        if (mFMRoomContext.getGMEManager()?.isPlay() == true) {
            startMusicAnim()
        }
        if (mFMRoomContext.isPlayingMusic()) {
            showPlayInfo()
        }
        albumView?.showSongInfo()
        val visible = mFMRoomContext.isSongInfoVisible().value
        // A null visibility leaves the song info shown; only an explicit false hides it.
        if (visible != null && !visible) {
            albumView?.hideSongInfo()
        }
        //注册Lifyc
        mFMRoomContext.registerLifeCycleObserver(this)
    }

    /**
     * Seat changes rerun refreshRole; a null visibility value is ignored, while false hides the
     * song info and disables editing regardless of role.
     */
    private fun bindData() {
        mFMRoomContext.apply {
            observe(getSelfPositionLiveData()) {
                refreshRole()
            }
            observe(isSongInfoVisible(), {
                if (it != null) {
                    if (it) {
                        albumView?.showSongInfo()
                        refreshSongEditable()
                    } else {
                        albumView?.hideSongInfo()
                        refreshSongEditable(true)
                    }
                }
            })
        }
    }

    /**
     * For a guest or audience member whose last position was 0, any call-in notice is removed;
     * EffectsUtils then gets the current position, 0 and whether self is up on a seat.
     */
    private fun refreshRole() {
        if (mFMRoomContext.selfIsRoomMaster()) {
            toMaster()
        } else if (mFMRoomContext.selfIsGuest()) {
            if (mFMRoomContext.getSelfLastPosition() == 0) {
                removeCallInNoticeView()
            }
            toGuest()
        } else {
            if (mFMRoomContext.getSelfLastPosition() == 0) {
                removeCallInNoticeView()
            }
            toAudience()
        }
        //用来处理一些范围的
        EffectsUtils.postUpdateContextData(mFMRoomContext.getSelfPosition(), 0, mFMRoomContext.selfIsUpSeat())
    }

    /**
     * The three role handlers run the same two refreshes, since refreshCD and refreshSongEditable
     * check the role themselves.
     */
    private fun toMaster() {
        refreshSongEditable()
        refreshCD()
    }

    private fun toGuest() {
        refreshSongEditable()
        refreshCD()
    }

    private fun toAudience() {
        refreshSongEditable()
        refreshCD()
    }


    /**
     * A null state leaves the float view as it is.
     */
    private fun toCallIn(callInState: EnterRoomResult.CallInState?) {
        if (callInState != null) {
            callInFloatView?.setVisibility(View.VISIBLE)
            callInFloatView?.setCallInState(callInState)
        }
    }

    private fun toCallNormal() {
        callInFloatView?.setVisibility(View.GONE)
    }

    /**
     * Null hides the float view; a non-null state shows it and, for the master, also clears any
     * call-in notice.
     */
    private fun updateCallInState(callInState: EnterRoomResult.CallInState?) {
        if (callInState == null) {
            toCallNormal()
        } else {
            toCallIn(callInState)
            if (mFMRoomContext.selfIsRoomMaster()) {
                removeCallInNoticeView()
            }
        }
    }

    /**
     * Only the master gets a notice; an unknown user id adds nothing, yet the call-in report is
     * still sent.
     */
    private fun addCallInNoticeView(serverAction: ServerActionCallIn) {
        if (!mFMRoomContext.selfIsRoomMaster()) {
            return
        }
        val roomMember = mFMRoomContext.getRoomMember(serverAction.user_id)
        if (roomMember != null) {
            if (mCallInNoticeView == null) {
                mCallInNoticeView = FMCallInView(contentView!!.context)
                // Dismissing only detaches the view; the instance is kept for the next call-in.
                mCallInNoticeView?.setDismissRunnable {
                    removeCallInNoticeView()
                }
            }
            mCallInNoticeView!!.updateUser(roomMember)
            // An already attached notice just receives the new user, so a second call-in replaces
            // the first one's content instead of stacking.
            if (mCallInNoticeView!!.parent == null) {
                contentView?.addView(mCallInNoticeView)
            }
        }
        ReportEventUtils.reportFMRoomCallIn()
    }

    private fun removeAddFriendNoticeView() {
        if (mAddFriendNoticeView != null && mAddFriendNoticeView!!.parent != null) {
            contentView?.removeView(mAddFriendNoticeView)
        }
    }

    private fun addAddFriendNoticeView(serverAction: ServerActionAddFriend) {
        // Requests from users not found in the room are dropped; for the rest, name, avatar and
        // level from the request are set on the member before display.
        val roomMember = mFMRoomContext.getRoomMember(serverAction.user_id) ?: return
        if (mAddFriendNoticeView == null) {
            mAddFriendNoticeView = FMAddFriendView(contentView!!.context)
            mAddFriendNoticeView?.setDismissRunnable {
                removeAddFriendNoticeView()
            }
        }
        roomMember.name = serverAction.name
        roomMember.avatar = serverAction.avatar
        roomMember.level = serverAction.level
        mAddFriendNoticeView!!.updateUser(roomMember)
        if (mAddFriendNoticeView!!.parent == null) {
            // Full width, content height, docked at the bottom.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.BOTTOM
            contentView?.addView(mAddFriendNoticeView, params)
        }
    }


    /**
     * 开启音乐动画
     */
    private fun startMusicAnim() {
        albumView?.startMusicAnim()
    }

    private fun stopMusicAnim() {
        albumView?.stopMusicAnim()
    }

    /**
     * The four flags are checked independently in this order, so an event with both isPlay and
     * isPause ends with the animation stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMMusicEvent) {
        if (event.isPlay) {
            startMusicAnim()
        }
        if (event.isPause) {
            stopMusicAnim()
        }
        if (event.isResume) {
            startMusicAnim()
        }
        if (event.isStop) {
            stopMusicAnim()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMDownLoadEvent) {
        // Any of these four download-event kinds reruns refreshCD, which reads MusicStock's rank
        // list.
        if (event.rank() || event.deleteRank() || event.delete() || event.rankAll()) {
            refreshCD()
        }
    }

    /**
     * Shown when self is master with a non-empty rank list or when music is playing; e.g. an
     * audience member with nothing playing sees it hidden. The infix or evaluates both sides.
     */
    private fun refreshCD() {
        if ((mFMRoomContext.selfIsRoomMaster() && !MusicStock.getRankMicList().isEmpty()) or
            mFMRoomContext.isPlayingMusic()
        ) {
            albumView?.show()
        } else {
            albumView?.hide()
        }
    }

    /**
     * Editable only for the master while music plays and song info is visible, a null visibility
     * counting as hidden; hide = true skips these checks and always disables editing.
     */
    private fun refreshSongEditable(hide: Boolean = false) {
        if (hide) {
            albumView?.editable(false)
        } else {
            val visible = mFMRoomContext.isSongInfoVisible().value ?: false
            if (mFMRoomContext.selfIsRoomMaster() && mFMRoomContext.isPlayingMusic() && visible) {
                albumView?.editable(true)
            } else {
                albumView?.editable(false)
            }
        }
    }

    /*
    展示播放的画面
     */
    fun showPlayInfo() {
        // Does nothing unless music is playing; otherwise it pushes name, author and cover, starts
        // the animation and shows the album.
        if (mFMRoomContext.isPlayingMusic()) {
            albumView?.refreshSongInfo(
                mFMRoomContext.getSongName(),
                mFMRoomContext.getSongAuthor(),
                mFMRoomContext.getSongImg()
            )
            albumView?.startMusicAnim()
            albumView?.show()
        }
    }


    private fun removeCallInNoticeView() {
        if (mCallInNoticeView != null && mCallInNoticeView!!.parent != null) {
            contentView?.removeView(mCallInNoticeView)
        }
    }

    /**
     * Undoes the registrations made in init; the call-in cancel is left to onDestroy, driven by
     * the lifecycle.
     */
    override fun destroy() {
        stopMusicAnim()
        EventBus.getDefault().unregister(this)
        mFMRoomContext.removeObserver(emptyFMRoomObserver)
        mFMRoomContext.unRegisterLifeCycleObserver(this)
    }

    /**
     * Fires only while the lifecycle registration from init is active, so after destroy() it no
     * longer runs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mFMRoomContext.cancelCallIn(null, null)
    }
}
