/*
 * Shows the spy room's current members in a list and keeps the list in step with room events.
 * setContext must be called before the view is created, because onCreateView builds the adapter
 * from spyRoomContext's users and registers observerHandler with that context. Each join, leave,
 * seat, kick or restore event rebuilds a sorted copy of the users and passes it to the adapter.
 * Destroying the fragment unregisters the handler. Tapping a member opens a profile or a player
 * dialog, depending on seat and game state.
 */
package cybemex.project.spyroom

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import java.util.ArrayList
import java.util.Collections

import cybemex.project.LogicUtils
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.view.RecycleViewDivider
import cybemex.project.spyroom.adapter.SpyRoomOnLineAdapter
import cybemex.project.spyroom.data.SpyRoomHelper
import cybemex.project.spyroom.dialog.SpyRoomPlayerDialog
import cybemex.project.spyroom.model.SpyRoomMessenger
import cybemex.project.spyroom.model.SpyRoomPlayer
import cybemex.project.spyroom.model.SpyRoomPlayerComparator

class SpyRoomOnlineFragment : Fragment(), Destroyable, Keepable {

    val TAG = "WereWolfOnlineMembersFragment"

    private lateinit var mContext: Context

    private lateinit var spyRoomContext: SpyRoomContext

    private lateinit var ivBack: View
    private lateinit var tvTitle: TextView

    /**
     * Replaced, never mutated, on each update. Click positions index into it, so it must match
     * what the adapter currently shows.
     */
    private var memberList: List<SpyRoomPlayer> = ArrayList()
    private lateinit var recyclerView: RecyclerView
    private var adapter: SpyRoomOnLineAdapter? = null

    /**
     * spyRoomContext is lateinit. If this is not called before onCreateView, initData and
     * initListener throw UninitializedPropertyAccessException.
     */
    fun setContext(spyRoomContext: SpyRoomContext) {
        this.spyRoomContext = spyRoomContext
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_spy_fragment_room_online_players, container, false)
        // The order matters: initData sets recyclerView.adapter, so initView must run first, and
        // initListener needs ivBack from initView.
        initView(view)
        initData()
        initListener()
        return view
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.iv_back)
        tvTitle = view.findViewById(R.id.tv_title)
        recyclerView = view.findViewById(R.id.list_online_members)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(mContext)
        recyclerView.addItemDecoration(RecycleViewDivider(mContext, 0, ScreenUtils.dip2px(1f), Color.parseColor("#efefef")))
    }

    private fun initData() {
        adapter = SpyRoomOnLineAdapter(memberList, mContext)
        adapter!!.setOnLineMemberClickedListener(object : SpyRoomOnLineAdapter.OnOnLineMemberClickedListener {
            override fun onMemberClick(position: Int) {
                try {
                    // position comes from the adapter. An index outside memberList throws, and the
                    // catch below logs it instead of crashing.
                    val member = memberList[position]
                    // Tour users only get a toast asking them to log in or register.
                    if (LogicUtils.isTour(member.userId)) {
                        ToastToolKit.showShort(R.string.werewolf_login_register_message)
                        return
                    }
                    // Seated players always open the profile. Others open the profile only while a
                    // game runs. Otherwise this screen is popped and a player dialog is shown for
                    // that member.
                    val isPlayer = SpyRoomHelper.isPlayer(member.position)
                    if (isPlayer) {
                        PersonalInfoActivity.Launch(mContext, member.userId)
                    } else {
                        if (SpyRoomConfig.isGaming) {
                            PersonalInfoActivity.Launch(mContext, member.userId)
                        } else {
                            activity?.supportFragmentManager?.popBackStack()
                            SpyRoomPlayerDialog(mContext, member, false).show()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    PLog.e(TAG, "error occur when click spy online member, error is ${e.message}")
                }
            }
        })

        recyclerView.adapter = adapter
        // Fills the list once at creation, so it shows the current users before any event arrives.
        updatePlayerList()
    }

    private fun initListener() {
        // Paired with unRegisterProcess in destroy. Without that call, the context would keep
        // calling back into a destroyed fragment.
        spyRoomContext.registerPostProcess(observerHandler)
        ivBack.setOnClickListener { onBackPressed() }
    }

    private fun updatePlayerList() {
        try {
            // Copying into a new list means sorting never reorders the datasource's own users
            // list.
            val data = ArrayList<SpyRoomPlayer>()
            data.addAll(spyRoomContext.datasource.users)
            Collections.sort(data, SpyRoomPlayerComparator())

            memberList = data
            // adapter is null until initData runs. The safe call skips the adapter update then,
            // although memberList is still replaced.
            adapter?.updateMemberList(memberList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onBackPressed() {
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Every membership-related event triggers the same full refresh, and each handler returns
     * false afterwards.
     */
    private val observerHandler = object : SpyRoomProcessable() {
        override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            updatePlayerList()
            return false
        }

        override fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            updatePlayerList()
            return false
        }

        override fun handleObserverJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            updatePlayerList()
            return false
        }

        override fun handleObserverLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            updatePlayerList()
            return false
        }

        override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            updatePlayerList()
            return false
        }

        override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            updatePlayerList()
            return false
        }

        override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
            updatePlayerList()
            return false
        }

        override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
            updatePlayerList()
            return false
        }
    }

    /**
     * Unregistering here ties observerHandler's lifetime to the fragment's.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroy()
    }

    override fun destroy() {
        spyRoomContext.unRegisterProcess(observerHandler)
    }

}
