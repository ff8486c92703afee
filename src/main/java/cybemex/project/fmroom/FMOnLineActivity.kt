/*
 * Shows a room's online members in a list and acts on the one the user taps, working in one of
 * three modes set by the bridge bean. In the plain online list, a tap posts a member-dialog event.
 * In force-up-seat mode, the list holds only members not already in the kind of seat that was
 * tapped, and a tap moves or invites the chosen member into that seat. When newPosition is
 * Integer.MAX_VALUE, a tap hands room ownership to that member. gameMembers holds the sorted full
 * list, showMembers is the filtered list the adapter draws from, and pickDownSeatMembers rebuilds
 * both whenever room membership or friend data changes. finish() runs destroy(), which unregisters
 * every observer and subscriber.
 */
package cybemex.project.fmroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.sytarex.support.NetworkHelpers

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.transport.TransportHelper

import java.util.ArrayList
import java.util.Collections

import cybemex.project.MainApplication
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.helper.RoomMembersObserver
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.union.UnifiedBridgeModel
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.fmroom.dialog.FMBlackDialog
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.voice.adapter.OnLineUsersAdapter
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.model.VoiceToOnlineBridgeBean
import cybemex.project.voice.utils.OnLineUserComparator
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * on line activity
 */
class FMOnLineActivity : SafeActivity(), FMBlackDialog.KickOutListener {

    private var listOnLineUsers: RecyclerView? = null

    /**
     * on line user data
     */
    private lateinit var onlineUsers: List<EnterRoomResult.EnterRoomUserItem>
    private var mFMRoomContext: IFMRoomContext? = null

    /**
     * Index of the last audience seat, computed as audienceStart + audienceSeatMax - 1; for
     * example, start 9 and max 8 give 16. It is passed to both the adapter and the sort
     * comparator.
     */
    private var intMaxPosition = 0

    private var container: View? = null
    /**取消*/
    private var cancel: View? = null

    private var tvTitle: TextView? = null

    private var adapter: OnLineUsersAdapter? = null

    private var bean: VoiceToOnlineBridgeBean? = null

    private var etSearch: EditText? = null

    private var llSearchContainer: View? = null

    private var ivClear: View? = null

    private var tvNoResultTip: View? = null

    /**
     * Full list for the current mode, built by pickDownSeatMembers and sorted; searches filter
     * from this list.
     */
    private val gameMembers = ArrayList<EnterRoomResult.EnterRoomUserItem>()
    /**
     * Scratch list that filterFriends fills with search matches before copying them into
     * showMembers.
     */
    private val checkMembers = ArrayList<EnterRoomResult.EnterRoomUserItem>()
    /**
     * The adapter holds this same list instance, so it must only be changed in place and then
     * followed by a notify call.
     */
    private val showMembers = ArrayList<EnterRoomResult.EnterRoomUserItem>()

    /**
     * Kept so that a rebuild in pickDownSeatMembers can re-apply the search the user has typed.
     */
    var currentFilterText = ""

    private var isForceUpSeat = false

    /**
     * Only add, remove and seat-change events rebuild the list, and only outside plain online-list
     * mode; in that mode the list stays as it was first built.
     */
    private val observer = object : RoomMembersObserver {

        override fun onMembersRestore() {

        }

        override fun onMemberAdd(user: EnterRoomResult.EnterRoomUserItem) {
            if (!isOnlineList()) {
                pickDownSeatMembers()
            }
        }

        override fun onMemberRemove(user: EnterRoomResult.EnterRoomUserItem) {
            if (!isOnlineList()) {
                pickDownSeatMembers()
            }
        }

        override fun onMembersRoleUpdate(user: EnterRoomResult.EnterRoomUserItem) {

        }

        override fun onMemberRefresh(oldUser: EnterRoomResult.EnterRoomUserItem, newUser: EnterRoomResult.EnterRoomUserItem) {

        }

        override fun onMemberChangePosition(newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {
            if (!isOnlineList()) {
                pickDownSeatMembers()
            }
        }
    }

    /**
     * Called after the kick-out dialog is confirmed; the member is removed from all three lists by
     * id, and the iterator allows removal during the loop and catches every match.
     */
    override fun onSure(userId: String?) {
        val iterator = showMembers.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (TextUtils.equals(item.id, userId)) {
                iterator.remove()
                gameMembers.remove(item)
                checkMembers.remove(item)
            }
        }
        runOnUiThreadSafely { adapter?.notifyDataSetChanged() }
    }

    companion object {

        val TAG = "FMOnLineActivity"
        /**
         * The bean is passed through TransportHelper under TAG instead of intent extras, and
         * onCreate reads it back with the same key.
         */
        fun Launch(context: Context, bean: VoiceToOnlineBridgeBean) {
            val intent = Intent(context, FMOnLineActivity::class.java)
            TransportHelper.putTransportable(TAG, bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no bean was transported, the screen closes before any view is built, because later
        // code dereferences bean with !!.
        bean = TransportHelper.getTransport(TAG) as VoiceToOnlineBridgeBean? ?: bean
        if (bean == null) {
            finish()
            return
        }
        mFMRoomContext = ContextHelper.getFMRoomContext()
        if (mFMRoomContext == null) {
            finish()
            return
        }
        val room = mFMRoomContext
        if (room != null) {
            // Computed here as well as in pickDownSeatMembers so initData can give the adapter a
            // max position before the first rebuild.
            intMaxPosition = room.getAudienceStart() + room.getAudienceSeatMax() - 1
        }
        initWindow()
        setContentView(R.layout.layout_fm_activity_on_line)
        initView()
        initData()
        initListener()
        subscribeEvent()
        // Registration is needed for onFriendChaned to receive friend-change events on the main
        // thread.
        EventBus.getDefault().register(this)
        val roomContext = mFMRoomContext
        // When the room context requires it, the ids of all members are sent through the bridge to
        // request friend data.
        if (roomContext != null && roomContext.needGetFriendsFromRN()) {
            val data = UnifiedBridgeModel.RNGetFriendsList().apply {
                this.userIds = roomContext.getAllMembersIds()
            }
            UnifiedBridgeHelper.getFriendIDsFromRN(data)
        }
    }

    private fun initWindow() {
        // These flags let the screen turn the display on and show over the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        Utils.setWindowStatusBarColor(this, R.color.color_33000000)
    }


    private fun initView() {
        container = findViewById(R.id.container)
        container?.setOnClickListener(View.OnClickListener { onBackPressed() })
        cancel = findViewById(R.id.btnCancel)
        cancel?.setOnClickListener(View.OnClickListener { onBackPressed() })
        tvTitle = findViewById(R.id.tv_title) as TextView
        listOnLineUsers = findViewById(R.id.list_online_users) as RecyclerView
        //设置listRecyclerView
        listOnLineUsers?.layoutManager = WrapContentLinearLayoutManager(this)
        etSearch = findViewById(R.id.et_search) as EditText?
        llSearchContainer = findViewById(R.id.ll_search_container)
        // The search bar is visible in online-list and force-up-seat modes and hidden only in
        // ownership-handover mode.
        llSearchContainer?.visibility = if (isOnlineList()) {
            View.VISIBLE
        } else {
            if (bean!!.isForceUpseat) View.VISIBLE
            else View.GONE
        }
        ivClear = findViewById(R.id.iv_clear)
        tvNoResultTip = findViewById(R.id.tv_no_result_tip)
    }

    private fun initData() {
        val title = bean!!.roomTitle
        isForceUpSeat = bean!!.isForceUpseat
        tvTitle?.text = title
        // The adapter must exist before pickDownSeatMembers and initListener, which both
        // dereference it with !!, so the call order in onCreate matters.
        adapter = OnLineUsersAdapter(this, showMembers)

        adapter?.setMaxPosition(intMaxPosition)
        initOnItemClickListener()
        listOnLineUsers?.adapter = adapter
        pickDownSeatMembers()
    }

    /**
     * Rebuilds gameMembers and showMembers from the room's current online members according to the
     * mode; checkMembers is left alone because filterFriends refills it.
     */
    private fun pickDownSeatMembers() {
        if (bean == null) return
        val room = mFMRoomContext
        if (room != null) {
            // The max seat index is recomputed on each rebuild so the adapter and comparator use
            // the room's current seat layout.
            intMaxPosition = room.getAudienceStart() + room.getAudienceSeatMax() - 1
        }
        adapter!!.setMaxPosition(intMaxPosition)
        showMembers.clear()
        gameMembers.clear()
        adapter?.notifyDataSetChanged()

        onlineUsers = mFMRoomContext!!.getObservableRoomOnlineMembers().asList()
        //上麦进来的
        if (isForceUpSeat) {
            adapter?.setNeedShowBlack(false)
            val roomContext = mFMRoomContext
            if (roomContext != null) {
                val clickPosition = bean!!.newPosition
                // A guest seat was tapped, so guests and the room master are left out; for an
                // audience seat, audience members and the master are left out.
                if (roomContext.isGuest(clickPosition)) {
                    //点的是嘉宾位，列出不在嘉宾位、不是房主的人
                    onlineUsers
                            .filterNot {
                                roomContext.isGuest(it.position) || roomContext.isRoomMaster(it.position)
                            }
                            .forEach { gameMembers.add(it) }
                } else if (roomContext.isAudienceSeat(clickPosition)) {
                    //点的是观众位，列出不在观众位、不是房主的人
                    onlineUsers
                            .filterNot {
                                roomContext.isAudienceSeat(it.position) || roomContext.isRoomMaster(it.position)
                            }
                            .forEach { gameMembers.add(it) }
                } else {
                    PLog.e(TAG, "where are you from, this a invalid click position")
                    // For any other seat only members whose position is an audience position are
                    // listed.
                    onlineUsers.filter { roomContext.isAudience(it.position) }.forEach { gameMembers.add(it) }
                }
            }
        } else {
            gameMembers.addAll(onlineUsers)
            adapter?.setNeedShowBlack(true)
        }
        val newPos = bean!!.newPosition

        //排序
        Collections.sort(gameMembers, OnLineUserComparator(intMaxPosition))
        adapter!!.notifyDataSetChanged()
        // In handover mode the black-list action is hidden and the first sorted member is dropped
        // from the choices.
        if (java.lang.Integer.MAX_VALUE == newPos) {//转换老板
            adapter!!.setNeedShowBlack(false)
            gameMembers.removeAt(0)
            adapter!!.notifyDataSetChanged()
        }
        showMembers.addAll(gameMembers)
        adapter?.setGameMembers(showMembers)
        adapter?.notifyDataSetChanged()
        // Re-applies the current search so the list the user sees stays filtered after a rebuild.
        if (currentFilterText.isNotEmpty()) {
            filterFriends(currentFilterText)
        }
    }

    private fun initListener() {
        initKickOutListener()
        adapter!!.setOnAddToBlackClickListener { position ->
            if (position >= 0 && position < showMembers.size) {
                val user = showMembers[position]
                if (judgeSocketConnect()) {
                    val roomContext = mFMRoomContext!!
                    // In a purchased room the deed owner cannot be black-listed, so a toast is
                    // shown instead of opening the dialog.
                    if (roomContext.isRoomPurchased()) {
                        if (TextUtils.equals(roomContext.getRoomOwner(), user.id)) {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
                            return@setOnAddToBlackClickListener
                        }
                    }
                    val dialog = FMBlackDialog(this@FMOnLineActivity, user.id)
                    dialog.setKickOutListener(this@FMOnLineActivity)
                    dialog.show()
                }
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
            }
        }

        llSearchContainer?.setOnClickListener({
            etSearch?.requestFocus()
            showKeyBoard(etSearch)
        })

        ivClear?.setOnClickListener {
            etSearch?.setText("")
            hideKeyBoard(etSearch)
        }

        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Each edit filters at once, toggles the clear button and stores the text so later
            // rebuilds keep the filter.
            override fun afterTextChanged(s: Editable) {
                ivClear?.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
                this@FMOnLineActivity.filterFriends(s.toString())
                currentFilterText = s.toString()
            }

        })
        // The IME search key runs the same filter again and closes the keyboard; other editor
        // actions are not consumed.
        etSearch?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterFriends(etSearch?.editableText.toString())
                PLog.e(TAG, "do search from online users")
                hideKeyBoard(etSearch)
                true
            } else {
                false
            }
        }
    }

    /**
     * A member matches when its name contains the keyword, checked case-sensitively, or when its
     * uid's decimal string does; for example, "12" matches uid 3120. An empty keyword restores the
     * full gameMembers list.
     */
    private fun filterFriends(keyword: String) {
        if (!TextUtils.isEmpty(keyword)) {
            checkMembers.clear()
            gameMembers.forEach {
                val isNameFind = if (TextUtils.isEmpty(it.name)) false else it.name.contains(keyword)
                val isUidFind = it.uid.toString().contains(keyword)
                if (isNameFind || isUidFind) {
                    checkMembers.add(it)
                }
            }
            showMembers.clear()
            showMembers.addAll(checkMembers)
            adapter?.notifyDataSetChanged()
        } else {
            showMembers.clear()
            showMembers.addAll(gameMembers)
            adapter?.notifyDataSetChanged()
        }
        // The no-result tip shows whenever showMembers ends up empty, whether from a search or
        // from an empty room.
        tvNoResultTip?.visibility = if (showMembers.size > 0) View.GONE else View.VISIBLE
    }

    /**
     * judge is real on line list.
     */
    private fun isOnlineList(): Boolean {
        // True only when the screen is neither in force-up-seat mode nor in handover mode, where
        // newPosition is Integer.MAX_VALUE.
        return !(bean!!.isForceUpseat || (bean != null && bean!!.newPosition == Integer.MAX_VALUE))
    }

    private fun initKickOutListener() {
        // A FinishConversationEvent closes this screen on the UI thread.
        RxToolKit.Build(this, FinishConversationEvent::class.java).action {
            runOnUiThreadSafely { finish() }
        }.register()
    }

    private fun initOnItemClickListener() {
        // Every branch closes the screen after acting, except handover without a network, which
        // stays open so the user can retry.
        adapter!!.setOnItemClickListener { position ->
            if (position >= 0 && position < showMembers.size) {
                val user = showMembers[position]
                if (isForceUpSeat) {//强制上麦
                    val newPosition = bean!!.newPosition
                    val roomContext = mFMRoomContext
                    if (roomContext != null) {
                        // For an audience target seat the member is moved from its current
                        // position; for any other seat the member is invited up.
                        if (roomContext.isAudienceSeat(newPosition)) {
                            roomContext.forceToAudienceSeat(user.position, newPosition)
                        } else {
                            roomContext.inviteMemberUpSeat(user.position, newPosition)
                        }
                    }
                    finish()
                } else {
                    if (bean!!.newPosition == Integer.MAX_VALUE) {//转换老板
                        if (judgeSocketConnect()) {
                            RoomSocketEngineHelper.sendHandOverRoomOwner(user.position)
                            finish()
                        }
                    } else {
                        // In plain list mode the member dialog is left to whoever subscribes to
                        // FMEvent.ShowMemberDialog.
                        EventBus.getDefault().post(FMEvent.ShowMemberDialog(user, user.id))
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Only general network availability is checked, and a toast is shown when it fails.
     */
    private fun judgeSocketConnect(): Boolean {
        if (!NetworkHelpers.isNetworkAvailable(MainApplication.getInstance())) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.network_is_unavailable));
            return false
        }
        return true
    }

    /**
     * Unregisters the EventBus and Rx subscribers and the members observer, and empties the lists
     * the adapter holds.
     */
    override fun destroy() {
        EventBus.getDefault().unregister(this)
        RxToolKit.UnRegister(this)
        checkMembers.clear()
        gameMembers.clear()
        showMembers.clear()
        adapter?.destroy()
        mFMRoomContext?.getObservableRoomOnlineMembers()?.removeObserver(observer)
    }

    /**
     * Cleanup is tied to finish() so that every close path through finish(), including the ones in
     * click handlers, releases listeners.
     */
    override fun finish() {
        destroy()
        super.finish()
    }

    override fun onActivityWindowInitFinish() {

    }

    private fun subscribeEvent() {
        // Observer events call pickDownSeatMembers, so this must run after initData has created
        // the adapter.
        mFMRoomContext?.getObservableRoomOnlineMembers()?.addObserver(observer)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendChaned(friendEvent: VoiceEvent.FriendChangeEvent) {
        if (isOnlineList()) {
            adapter?.notifyDataSetChanged()
        } else {
            pickDownSeatMembers()
        }
    }
}
