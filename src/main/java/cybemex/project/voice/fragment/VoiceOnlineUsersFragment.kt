/*
 * Shows the people in a voice room as a searchable list and turns a tap on a row into a room
 * action: picking a user for a seat, handing the room over, choosing a wedding partner, opening
 * the block dialog, or posting a position event. Rows come from one of two sources. When the data
 * source manager does not report the new user list, they come from the bridge bean and change
 * events. Otherwise they come from batches pushed to a RoomUsersManager observer. Three lists work
 * together: mGameMembers holds the mode-filtered, sorted members, mCheckMembers holds the search
 * hits, and mShowMembers is the list handed to the adapter, so each change is a mutation followed
 * by notifyDataSetChanged.
 */
package cybemex.project.voice.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import cn.sytarex.support.NetworkHelpers

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.transport.TransportHelper
import com.nornedex.GlobalUserState
import com.mirezo.ToolKit

import java.util.Collections

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

import cybemex.project.MainApplication
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.union.UnifiedBridgeModel
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.adapter.VoiceOnLineUsersAdapter
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.VoiceBlackDialog
import cybemex.project.voice.dialog.VoiceOnlineUsersDialogFragment
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.lobby.dialog.LobbyOnlineUsersDialogFragment
import cybemex.project.voice.manager.RoomUsersManager
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager
import cybemex.project.voice.model.VoiceToOnlineBridgeBean
import cybemex.project.voice.utils.OnLineUserComparator
import cybemex.project.voice.utils.PositionHelper
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoiceOnlineUsersFragment : BaseFragment(), VoiceBlackDialog.KickOutListener {
    /**
     * Each of these properties runs findViewById through requireView on every access, so they only
     * work while the fragment has a view and throw otherwise.
     */
    private val list_online_users get() = requireView().findViewById<RecyclerView>(R.id.list_online_users)
    private val ll_search_container get() = requireView().findViewById<View>(R.id.ll_search_container)
    private val et_search get() = requireView().findViewById<EditText>(R.id.et_search)
    private val iv_clear get() = requireView().findViewById<View>(R.id.iv_clear)
    private val btnCancel get() = requireView().findViewById<View>(R.id.btnCancel)
    private val tv_no_result_tip get() = requireView().findViewById<View>(R.id.tv_no_result_tip)

    companion object {

        // initView looks up the bridge bean in TransportHelper under this key.
        const val TAG = "VoiceOnlineUsersFragment"

        fun newInstance(): VoiceOnlineUsersFragment {
            return VoiceOnlineUsersFragment()
        }
    }


    /**
     * Picks the lobby layout in getLayoutId; only setDataInt sets it, so it matters only if called
     * before the fragment asks for its layout.
     */
    private var isVoice = false

    fun setDataInt() {
        isVoice = true
    }

    override fun getLayoutId(): Int {
        return if (isVoice) {
            R.layout.fragment_lobby_on_line_users
        } else {
            R.layout.fragment_on_line_users
        }
    }

    /**
     * Null when nothing was stored under TAG; every read uses ?., and checks like == true treat a
     * null bean as false for each mode flag.
     */
    private var mBridgeBean: VoiceToOnlineBridgeBean? = null

    override fun initView(view: View) {
        // The bean must be read before the adapter is built, because the adapter takes its
        // three-page and wedding flags; the adapter is built over mShowMembers, the list that
        // later clear/addAll steps redraw through notifyDataSetChanged.
        mBridgeBean = TransportHelper.getTransport(VoiceOnlineUsersFragment.TAG) as VoiceToOnlineBridgeBean?
        mVoiceOnLineUsersAdapter = VoiceOnLineUsersAdapter(mContext, mShowMembers, mBridgeBean?.isThreePage == true, mBridgeBean?.isWedding == true)
        // initView and initListener both use the adapter, so it has to exist before either runs.
        initView()
        initListener()
        // The guard avoids a second register call on the same instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // On the old path the list is filled once from the bean's onLineUsers (isRefresh false
        // makes newList ignored); in new-list mode the observer registered in onViewCreated fills
        // it instead.
        if (!VoiceRoomDataSourceManager.getInstance().isNewUserList) {
            pickDownSeatMembers(isRefresh = false, newList = emptyList())
        }
    }

    private fun initView() {
        list_online_users.layoutManager = WrapContentLinearLayoutManager(mContext)
        list_online_users.adapter = mVoiceOnLineUsersAdapter
        if (mBridgeBean?.isThreePage == true) {
            ll_search_container.background = resources.getDrawable(R.drawable.drawable_bg_search_light)
            et_search.setTextColor(resources.getColor(R.color.color_FFFFFF))
        }
        // goneCancel is read only here, so goneCancel() must run before the view is built to hide
        // the button.
        if (goneCancel) {
            btnCancel.visibility = View.GONE
        }
    }

    private var goneCancel = false

    private fun initListener() {
        initKickOutListener()
        if (!VoiceRoomDataSourceManager.getInstance().isNewUserList) {
            // Old path only: each change rebuilds mGameMembers from the data source manager, but
            // only when isOnlineList() is false, that is in the lobby, in force-seat or hand-over
            // mode, or with no bridge bean.
            RxToolKit.Build(this, VoiceEvent.OnLineUsersChangeEvent::class.java)
                    .action {
                        if (!isOnlineList()) {
                            val onLineUsers = VoiceRoomDataSourceManager.getInstance().onLineUsers
                            pickDownSeatMembers(isRefresh = true, newList = onLineUsers)
                        }
                    }.register()
        }

        if (mBridgeBean?.isWedding == true) {
            // The wedding event forwards the partner picked by tapping a row as a ring event, or
            // shows a toast when none has been picked.
            RxToolKit.Build(this, VoiceEvent.OnWeddingEvent::class.java)
                    .action {
                        if (mVoiceOnLineUsersAdapter.getWedding() != null) {
                            val wedding = mVoiceOnLineUsersAdapter.getWedding()
                            RxToolKit.Emit(VoiceEvent.OnWeddingRingEvent(wedding))
                        } else {
                            ToastToolKit.showShort(R.string.str_room_marriage_object)
                        }
                    }
                    .register()
        }

        // The wedding branch hands pos straight to the adapter as the chosen partner; the others
        // check pos against mShowMembers, because rows are indexed into the shown, possibly
        // filtered, list.
        mVoiceOnLineUsersAdapter.setOnItemClickListener { pos ->
            if (mBridgeBean?.isWedding == true) {
                mVoiceOnLineUsersAdapter.setWedding(pos)
                mVoiceOnLineUsersAdapter.notifyDataSetChanged()
            } else {
                if (pos >= 0 && pos < mShowMembers.size) {
                    val item = mShowMembers[pos]
                    //判断是否强制上麦
                    if (mBridgeBean?.isForceUpseat == true) {
                        // In force-seat mode, newPosition is the target chair (0 if missing); the
                        // user goes out in ResponseToNewChairEvent, then the caller's onItemClick
                        // runs before the parent dialog closes.
                        val i = mBridgeBean?.newPosition ?: 0
                        RxToolKit.Emit(VoiceEvent.ResponseToNewChairEvent(i, item))
                        onItemClick?.run()
                        dismiss()
                    } else {
                        // Elvis binds tighter than ==, so a null bean gives 0 and falls through to
                        // EventWithPosition; only newPosition == Int.MAX_VALUE selects hand-over.
                        if (mBridgeBean?.newPosition ?: 0 == Int.MAX_VALUE) {
                            // judgeSocketConnect shows its own toast on failure, so the click
                            // simply ends.
                            if (!judgeSocketConnect()) {
                                return@setOnItemClickListener
                            }
                            //转动迁交
                            val trustUser = VoiceRoomDataSourceManager.getInstance().isTrustUser(item.uid.toString())
                            // When only trusted users may become master, the target must be
                            // trusted or the deed owner; otherwise the hand-over request is sent
                            // with the item's seat and id and the dialog closes.
                            if (VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster && !trustUser && !PositionHelper.isDeedOwner(item.id)) {
                                ToastToolKit.showShort(R.string.str_msg_cannot_be_master)
                            } else {
                                RoomSocketEngineHelper.sendHandOverRoomOwner(item.position, item.id, true)
                                dismiss()
                            }
                        } else {
                            // In every other mode the tapped user and their seat are posted on
                            // EventBus for a subscriber to act on.
                            EventBus.getDefault().post(VoiceEvent.EventWithPosition(item, item.id, item.position))
                            dismiss()
                        }
                    }
                }
            }
        }

        // A pos outside mShowMembers shows the already-left toast instead of opening the dialog.
        mVoiceOnLineUsersAdapter.setOnAddToBlackClickListener { pos ->
            if (pos >= 0 && pos < mShowMembers.size) {
                val item = mShowMembers[pos]
                if (!judgeSocketConnect()) {
                    return@setOnAddToBlackClickListener
                }
                // During a running spy game or a dating game, seated users cannot be kicked and
                // neither can the room owner when isIsPurchased() is true. In every other state
                // only that purchased owner is protected; for example, outside a game a seated
                // non-owner still gets the block dialog.
                if ((VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) || (VoiceRoomConfig.getDating() && VoiceRoomConfig.getDatingGame())) {
                    if (PositionHelper.isUpSeat(item.position)) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_kickout))
                    } else if (TextUtils.equals(item.id, VoiceRoomConfig.getRoomOwnerId())) {
                        if (VoiceRoomConfig.isIsPurchased()) {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner))
                        } else {
                            //拉黑
                            launchVoiceBlackDialog(item.id)
                        }
                    } else {
                        //拉黑
                        launchVoiceBlackDialog(item.id)
                    }
                } else {
                    if (TextUtils.equals(item.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner))
                    } else {
                        //拉黑
                        launchVoiceBlackDialog(item.id)
                    }
                }
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave))
            }
        }

        // Tapping anywhere on the search bar focuses the field and opens the keyboard.
        ll_search_container.setOnClickListener {
            et_search.requestFocus()
            showKeyBoard(et_search)
        }
        // Clearing the text fires onTextChanged with an empty string, which restores the full list
        // and hides this button.
        iv_clear.setOnClickListener {
            et_search.setText("")
            hideKeyBoard(et_search)
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filtering already runs on every keystroke, so the search action below only
                // repeats it and closes the keyboard.
                iv_clear.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
                filterFriends(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        et_search.setOnEditorActionListener { v, actionId, event ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                filterFriends(et_search.editableText.toString())
                hideKeyBoard(et_search)
            }
            // Returning false leaves the default editor action handling in place.
            return@setOnEditorActionListener false
        }

        btnCancel.setOnClickListener {
            dismiss()
        }
    }


    fun goneCancel() {
        goneCancel = true
    }

    /**
     * Optional callback, run only in force-seat mode, after the chair event is emitted and before
     * dismiss.
     */
    private var onItemClick: Runnable? = null


    fun addOnItemClickListener(runnable: Runnable) {
        onItemClick = runnable
    }

    /**
     * Searches mGameMembers, not the shown list, so each keystroke starts again from the full
     * mode-filtered set. A member matches when its name contains the keyword (case-sensitive) or
     * the text of its uid does; for example, the keyword 12 matches uid 51230. An empty keyword
     * restores mGameMembers and empties mCheckMembers, which lets addUser append to the shown list
     * again.
     */
    private fun filterFriends(keyword: String) {
        if (!TextUtils.isEmpty(keyword)) {
            mCheckMembers.clear()
            for (item in mGameMembers) {
                if ((!TextUtils.isEmpty(item.name) && item.name.contains(keyword)) || item.uid.toString().contains(keyword)) {
                    mCheckMembers.add(item)
                }
            }
            mShowMembers.clear()
            mShowMembers.addAll(mCheckMembers)
            mVoiceOnLineUsersAdapter.notifyDataSetChanged()
            // With no hits the shown list is empty and the no-result tip appears.
            tv_no_result_tip.visibility = if (mCheckMembers.size <= 0) View.VISIBLE else View.GONE
        } else {
            mShowMembers.clear()
            mShowMembers.addAll(mGameMembers)
            mVoiceOnLineUsersAdapter.notifyDataSetChanged()
            tv_no_result_tip.visibility = View.GONE
            mCheckMembers.clear()
        }
    }

    /*
    * 拉黑
    * */
    private fun launchVoiceBlackDialog(userId: String) {
        // No dialog opens when mContext is null; its KickOutListener is this fragment, so a
        // confirmed kick comes back through onSure.
        val context = mContext
        if (context != null) {
            val dialog = VoiceBlackDialog(context, userId)
            dialog.setKickOutListener(this@VoiceOnlineUsersFragment)
            dialog.show()
        }
    }


    private fun initKickOutListener() {
        // A finished conversation closes the hosting activity; finish runs through post rather
        // than directly inside the event action.
        RxToolKit.Build(this, FinishConversationEvent::class.java)
                .action {
                    post { this@VoiceOnlineUsersFragment.activity?.finish() }
                }
                .register();
    }

    private fun isOnlineList(): Boolean {
        // True only for an in-room list (not lobby) whose bean exists and is neither force-seat
        // nor hand-over; a null bean makes isForceUpseat == false fail, so the result is false.
        return !VoiceRoomConfig.isLobby() && mBridgeBean?.isForceUpseat == false && mBridgeBean?.newPosition != Int.MAX_VALUE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The registration done here is undone in onDestroyView in new-list mode, tying the
        // observer to the view's lifetime.
        isUseHttpRequest()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (VoiceRoomDataSourceManager.getInstance().isNewUserList) {
            VoiceRoomDataSourceManager.getInstance().roomUsersManager.unRegisterUserInfo(mUserInfoObserver)
        }
    }

    /**
     * The old path asks UnifiedBridgeHelper for friend ids of all members; the new path registers
     * mUserInfoObserver, whose callbacks feed addUser.
     */
    private fun isUseHttpRequest() {
        if (!VoiceRoomDataSourceManager.getInstance().isNewUserList) {
            val getFriendsList = UnifiedBridgeModel.RNGetFriendsList()
            getFriendsList.userIds = VoiceRoomDataSourceManager.getInstance().allMemberIDs
            UnifiedBridgeHelper.getFriendIDsFromRN(getFriendsList)
        } else {
            VoiceRoomDataSourceManager.getInstance().roomUsersManager.registerUserInfo(mUserInfoObserver, false)
        }
    }

    /**
     * New-list path only; it appends a batch to mGameMembers after filtering it for the mode, so
     * repeated success callbacks add up. Force-seat keeps users above the max chair number (with
     * max 8, positions 3 and 12 keep only 12), hand-over keeps position > 0 (0 and 5 keep 5), and
     * wedding drops the current user. The plain list keeps everyone and shows the block button
     * unless in three-page mode.
     */
    private fun addUser(users: MutableList<EnterRoomResult.EnterRoomUserItem>) {
        if (!VoiceRoomDataSourceManager.getInstance().isNewUserList) {
            return
        }
        var newList = users
        if (mBridgeBean?.isForceUpseat == true) {
            mVoiceOnLineUsersAdapter.setNeedShowBlack(false)
            newList = mutableListOf()
            for (user in users) {
                if (user.position > VoiceRoomConfig.getMaxChairNumber()) {
                    newList.add(user)
                }
            }
        } else {
            if (mBridgeBean?.newPosition == Int.MAX_VALUE) {
                mVoiceOnLineUsersAdapter.setNeedShowBlack(false)
                newList = mutableListOf()
                for (user in users) {
                    if (user.position > 0) {
                        newList.add(user)
                    }
                }
            } else {
                if (mBridgeBean?.isWedding == true) {
                    mVoiceOnLineUsersAdapter.setNeedShowBlack(false)
                    newList = mutableListOf()
                    for (user in users) {
                        if (!TextUtils.equals(user.id, GlobalUserState.getGlobalState().userId)) {
                            newList.add(user)
                        }
                    }
                } else {
                    //判断是邀请面板还是在线列表 //在线列表需要踢人
                    if (mBridgeBean?.isThreePage == true) {
                        mVoiceOnLineUsersAdapter.setNeedShowBlack(false)
                    } else {
                        mVoiceOnLineUsersAdapter.setNeedShowBlack(true)
                    }
                }
            }
        }
        //大厅版本没有 floor
        if (VoiceRoomConfig.isLobby()) {
            // The comparator gets 0 in the lobby and the max chair number in a room; only the new
            // batch is sorted, so mGameMembers is ordered batch by batch, not as a whole.
            Collections.sort(newList, OnLineUserComparator(0))
        } else {
            Collections.sort(newList, OnLineUserComparator(VoiceRoomConfig.getMaxChairNumber()))
        }
        mGameMembers.addAll(newList)
        // While a search holds hits, the shown list stays on them, so new users appear only after
        // the keyword is cleared or changed.
        if (ToolKit.isEmpty(mCheckMembers)) {
            mShowMembers.addAll(newList)
            mVoiceOnLineUsersAdapter.setGameMembers(mShowMembers)
            mVoiceOnLineUsersAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Members that pass the current mode's filter, in sorted order; search and refreshes start
     * from here.
     */
    private val mGameMembers: MutableList<EnterRoomResult.EnterRoomUserItem> = mutableListOf()
    /**
     * Current search hits; non-empty means a keyword with matches is active.
     */
    private val mCheckMembers: MutableList<EnterRoomResult.EnterRoomUserItem> = mutableListOf()
    /**
     * The list handed to the adapter, refilled from one of the other two lists.
     */
    private val mShowMembers: MutableList<EnterRoomResult.EnterRoomUserItem> = mutableListOf()
    /**
     * Created in initView(view); onDestroy checks isInitialized because the view may never have
     * been built.
     */
    private lateinit var mVoiceOnLineUsersAdapter: VoiceOnLineUsersAdapter

    private fun judgeSocketConnect(): Boolean {
        // Needs both the device network and the room game socket; on failure it shows a toast and
        // returns false so callers just stop.
        val isConnected = VoiceRoomGameSocketManager.getInstance().isConnected
        return if (NetworkHelpers.isNetworkAvailable(MainApplication.getInstance()) && isConnected) {
            true
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.network_is_unavailable))
            false
        }
    }

    /**
     * Nullable so onDestroy can drop it; onDestroyView unregisters it first in new-list mode.
     */
    private var mUserInfoObserver: RoomUsersManager.UserInfoObserver? = object : RoomUsersManager.UserInfoObserver {
        override fun onUsersAddSuccess(users: MutableList<EnterRoomResult.EnterRoomUserItem>) {
            addUser(users)
        }

        // A failed batch is treated as a full reload: existing members are dropped, the shown list
        // too unless a search holds it, and the batch goes in again through addUser.
        override fun onUsersAddFailed(users: MutableList<EnterRoomResult.EnterRoomUserItem>) {
            mGameMembers.clear()
            if (ToolKit.isEmpty(mCheckMembers)) {
                mShowMembers.clear()
            }
            addUser(users)
        }

    }

    /**
     * Old path: rebuilds mGameMembers from scratch on each call. On first load (isRefresh false)
     * newList is ignored and the bean's onLineUsers is used. Unlike addUser, wedding mode leaves
     * the block-button flag untouched, and hand-over mode is applied after sorting by dropping
     * whichever member sorts first.
     */
    private fun pickDownSeatMembers(isRefresh: Boolean, newList: List<EnterRoomResult.EnterRoomUserItem>) {
        mGameMembers.clear()
        var users: List<EnterRoomResult.EnterRoomUserItem>? = newList
        if (!isRefresh) {
            users = mBridgeBean?.onLineUsers
        }
        if (mBridgeBean?.isWedding == true) {
            // run skips the loop when the bean or its list is null, leaving mGameMembers empty.
            users?.run {
                for (item in users) {
                    if (!TextUtils.equals(item.id, GlobalUserState.getGlobalState().userId)) {
                        mGameMembers.add(item)
                    }
                }
            }
        } else {
            if (mBridgeBean?.isForceUpseat == true) {
                mVoiceOnLineUsersAdapter.setNeedShowBlack(false)
                users?.run {
                    for (user in users) {
                        if (user.position > VoiceRoomConfig.getMaxChairNumber()) {
                            mGameMembers.add(user)
                        }
                    }
                }
            } else {
                users?.run {
                    mGameMembers.addAll(users)
                }
                //判断是邀请面板还是在线列表 //在线列表需要踢人
                if (mBridgeBean?.isThreePage == true) {
                    mVoiceOnLineUsersAdapter.setNeedShowBlack(false)
                } else {
                    mVoiceOnLineUsersAdapter.setNeedShowBlack(true)
                }
            }
        }

        //大厅版本没有 floor
        if (VoiceRoomConfig.isLobby()) {
            Collections.sort(mGameMembers, OnLineUserComparator(0))
        } else {
            Collections.sort(mGameMembers, OnLineUserComparator(VoiceRoomConfig.getMaxChairNumber()))
        }
        if (mBridgeBean?.newPosition == Int.MAX_VALUE) {
            //先移除第一个自己
            mVoiceOnLineUsersAdapter.setNeedShowBlack(false)
            // Only the first entry after sorting is removed, and only if one exists; three members
            // leave two.
            if (mGameMembers.size > 0) {
                mGameMembers.removeAt(0)
            }
            mVoiceOnLineUsersAdapter.notifyDataSetChanged()
        }

        // The shown list becomes all of mGameMembers whatever the search field holds;
        // mCheckMembers is left as it was.
        mShowMembers.clear()
        mShowMembers.addAll(mGameMembers)
        mVoiceOnLineUsersAdapter.setGameMembers(mShowMembers)
        mVoiceOnLineUsersAdapter.notifyDataSetChanged()
    }

    /**
     * Unregisters from both event systems, drops the observer, empties the three lists and
     * destroys the adapter before the base class runs.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        RxToolKit.UnRegister(this)
        mUserInfoObserver = null
        mGameMembers.clear()
        mCheckMembers.clear()
        mShowMembers.clear()
        if (this::mVoiceOnLineUsersAdapter.isInitialized) {
            mVoiceOnLineUsersAdapter.destroy()
        }
        super.onDestroy()
    }


    /**
     * A friend change only re-sorts the shown rows in place, and only for the in-room online list;
     * mGameMembers keeps its earlier order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendChanged(event: VoiceEvent.FriendChangeEvent) {
        if (isOnlineList()) {
            if (VoiceRoomConfig.isLobby()) {
                Collections.sort(mShowMembers, OnLineUserComparator(0))
            } else {
                Collections.sort(mShowMembers, OnLineUserComparator(VoiceRoomConfig.getMaxChairNumber()))
            }
            mVoiceOnLineUsersAdapter.notifyDataSetChanged()
        }
    }

    /**
     * KickOutListener callback from the dialog opened in launchVoiceBlackDialog. It removes every
     * shown entry with that id through the iterator, which avoids a concurrent-modification error,
     * and drops the same objects from the other two lists.
     */
    override fun onSure(userId: String?) {
        val iterator = mShowMembers.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (TextUtils.equals(item.id, userId)) {
                iterator.remove()
                mGameMembers.remove(item)
                mCheckMembers.remove(item)
            }
        }
        mVoiceOnLineUsersAdapter.notifyDataSetChanged()
    }

    /**
     * Closes the host only when it is one of the two online-user dialog fragments; under any other
     * parent, or none, nothing happens.
     */
    fun dismiss() {
        val parent = parentFragment
        if (parent != null) {
            if (parent is VoiceOnlineUsersDialogFragment) {
                parent.dismiss()
            }
            if (parent is LobbyOnlineUsersDialogFragment) {
                parent.dismiss()
            }
        }
    }

}
