/*
 * Shows the queue of users applying for a rank seat: a title with the applicant count and the
 * current user's place in it, the list of applicants, and a single action button whose role
 * switches between apply, cancel, clear-all or hidden. All data and actions go through the
 * IRankSeatContext given to the constructor. init binds the adapter to the context's users list
 * and registers two observers, for list changes and for permission changes, which both re-run the
 * same title and button decision. onDestroyView removes both observers again.
 */
package cybemex.project.online.rankseat.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.online.DataPositionObserver
import cybemex.project.online.bean.ApplySeatUserBean
import cybemex.project.online.rankseat.IRankSeatContext
import cybemex.project.online.rankseat.RankSeatObserver
import cybemex.project.voice.utils.PositionHelper

/**
 * With the no-argument constructor rankSeatContext stays null, so every safe call is skipped: the
 * list gets no adapter and the button shows apply with a click that does nothing.
 */
class ApplySeatFragment : SafeFragment {

    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var btnAction: Button
    private var adapter: ApplySeatAdapter? = null

    /**
     * Read once in init to hide the title views and again in refreshTitle to skip text updates, so
     * goneTitle must run before the view is created for the views to be hidden.
     */
    private var showTitle: Boolean = true

    private var rankSeatContext: IRankSeatContext? = null

    constructor() : super()

    constructor(rankContext: IRankSeatContext) {
        this.rankSeatContext = rankContext
    }

    private val usersObserver = object : DataPositionObserver.InnerObserver<ApplySeatUserBean> {
        override fun onItemAdd(position: Int, t: ApplySeatUserBean?) {
            refreshUI()
            // The success toast is shown only when the added entry is the current user, not for
            // other people joining the queue.
            if (PositionHelper.isSelf(t?.id)) {
                ToastToolKit.showShort(R.string.str_apply_seat_success)
            }
        }

        override fun onItemRemove(position: Int, t: ApplySeatUserBean?) {
            refreshUI()
        }

        // An empty queue leaves nothing to clear, so a permission holder gets no button; anyone
        // else gets apply unless already seated.
        override fun onClear() {
            adapter?.notifyDataSetChanged()
            refreshTitle()
            if (rankSeatContext?.hasPermission() == true) {
                goneAction()
            } else {
                if (rankSeatContext?.selfIsUpSeat() == false) {
                    toApply()
                } else {
                    goneAction()
                }
            }
        }

        override fun onReInit() {
            refreshUI()
        }
    }

    private val actionObserver = object : RankSeatObserver() {
        override fun onPermissionChanged(hasPermission: Boolean) {
            refreshUI()
        }
    }

    /**
     * Decision table: a permission holder sees clear when applicants exist, else nothing; anyone
     * else sees cancel when queued, apply when neither queued nor seated, and nothing when seated.
     */
    private fun refreshUI() {
        refreshTitle()
        adapter?.notifyDataSetChanged()
        if (rankSeatContext?.hasPermission() == true) {
            // A null users value gives null here rather than true, so that case falls through to
            // toClearApply.
            if (rankSeatContext?.users?.value?.isEmpty() == true) {
                goneAction()
            } else {
                toClearApply()
            }
        } else {
            // A non-null selfIndex means the user is in the queue; init makes the same choice
            // through selfApplied() instead.
            if (rankSeatContext?.selfIndex == null) {
                if (rankSeatContext?.selfIsUpSeat() != true) {
                    toApply()
                } else {
                    goneAction()
                }
            } else {
                toCancelApply()
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_apply_seats, container, false)
        init(view)
        return view
    }

    fun init(contentView: View) {
        tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        tvSubTitle = contentView.findViewById<TextView>(R.id.tv_sub_title)
        //如果不显示title,就把他们的UI都隐藏掉。
        if (!showTitle) {
            tvTitle.visibility = View.GONE
            tvSubTitle.visibility = View.GONE
        }
        // tvTitle and tvSubTitle must already be assigned at this point, since refreshTitle writes
        // to them.
        refreshTitle()
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.isVerticalFadingEdgeEnabled = true
        // Length is in pixels.
        recyclerView.setFadingEdgeLength(8)
        // The adapter keeps the list object present at this moment; later notifyDataSetChanged
        // calls redraw from that same object. With no list, no adapter is set and the refresh
        // calls skip it.
        rankSeatContext?.users?.value?.let {
            adapter = ApplySeatAdapter(it)
            recyclerView.adapter = adapter
        }
        rankSeatContext?.observeUsers(usersObserver)
        btnAction = contentView.findViewById<Button>(R.id.btn_action)
        // Initial button state, chosen with the same rules that refreshUI applies on later
        // updates.
        if (rankSeatContext?.hasPermission() == true) {
            if (rankSeatContext?.users?.value.isNullOrEmpty()) {
                goneAction()
            } else {
                toClearApply()
            }
        } else {
            if (rankSeatContext?.selfApplied() == true) {//是否已经申请了。
                toCancelApply()
            } else {
                if (rankSeatContext?.selfIsUpSeat() != true) {
                    toApply()
                } else {
                    goneAction()
                }
            }
        }

        rankSeatContext?.addActionObserver(actionObserver)
    }

    fun goneTitle() {
        showTitle = false
    }

    private fun refreshTitle() {
        if (!showTitle) {
            return
        }
        // A missing list counts as 0 applicants.
        tvTitle.text = MessageUtils.getString(R.string.str_online_apply_n, rankSeatContext?.users?.value?.size ?: 0)
        val myIndex = rankSeatContext?.selfIndex
        if (myIndex != null) {
            // selfIndex is zero-based, so index 0 is shown as place 1.
            tvSubTitle.text = MessageUtils.getString(R.string.str_online_apply_n_me, myIndex + 1)
            tvSubTitle.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the title does not shift when
            // the user joins or leaves the queue.
            tvSubTitle.visibility = View.INVISIBLE
        }
    }

    private fun toApply() {
        btnAction.visibility = View.VISIBLE
        btnAction.setText(R.string.str_online_apply)
        // Each to* call replaces the previous click listener, so the button only ever performs its
        // latest role.
        btnAction.setOnClickListener {
            // When applying is banned, a tip toast is shown instead of sending the request.
            if (rankSeatContext?.isBanApply() == true) {
                ToastToolKit.showShort(R.string.str_click_tips)
            } else {
                rankSeatContext?.applyRankSeat()
            }
        }
    }

    private fun toCancelApply() {
        btnAction.visibility = View.VISIBLE
        btnAction.setText(R.string.str_online_apply_cancel)
        btnAction.setOnClickListener {
            rankSeatContext?.cancelRankSeat()
        }
    }

    private fun toClearApply() {
        btnAction.visibility = View.VISIBLE
        btnAction.setText(R.string.str_online_clear_applies)
        btnAction.setOnClickListener {
            rankSeatContext?.clearApplies()
        }
    }

    private fun goneAction() {
        btnAction.visibility = View.GONE
    }

    /**
     * Removing the observers keeps callbacks from touching this destroyed view's widgets; init
     * registers them again when the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rankSeatContext?.removeUsersObserver(usersObserver)
        rankSeatContext?.removeActionObserver(actionObserver)
    }

    inner class ApplySeatAdapter(private val datas: List<ApplySeatUserBean>) :
            RecyclerView.Adapter<ApplySeatAdapter.VH>() {

        inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvNumber = itemView.findViewById<TextView>(R.id.tv_number)
            val ivHead = itemView.findViewById<HeadDecorView>(R.id.iv_head)
            val tvName = itemView.findViewById<VipNameView>(R.id.tv_name)
            val btnAction = itemView.findViewById<Button>(R.id.btn_carry)
            val btnCancel = itemView.findViewById<Button>(R.id.btn_remove)
            val tvMe = itemView.findViewById<TextView>(R.id.tag_me)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_apply_seats, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            //设置按钮的显示与隐藏，如果自己有权限，就有上车的功能，否则没有这个功能
            if (rankSeatContext?.hasPermission() == true) {
                holder.btnAction.visibility = View.VISIBLE
                holder.btnCancel.visibility = View.VISIBLE
            } else {
                //如果没有权限，上车的按钮和取消的按钮都不显示
                holder.btnAction.visibility = View.INVISIBLE
                holder.btnCancel.visibility = View.INVISIBLE
            }
            // Queue rank is the one-based adapter position.
            holder.tvNumber.text = (position + 1).toString()
            val user = datas[position]
            user?.let { userBean ->
                holder.ivHead.setUserHeadImageUrl(userBean.avatar)
                holder.ivHead.setHeadDecorate(userBean.avatar_box)
                holder.tvName.text = userBean.name
                // The "me" tag marks the row whose id equals the logged-in user's id.
                if (TextUtils.equals(userBean.id, GlobalUserState.getGlobalState().userId)) {
                    holder.tvMe.visibility = View.VISIBLE
                } else {
                    holder.tvMe.visibility = View.GONE
                }
            }
            // position is captured at bind time, so the bounds check stops a click on a stale row
            // from indexing past a list that has since shrunk. interceptUpSeat lets the context
            // block the carry before any user is read.
            holder.btnAction.setOnClickListener {
                if (rankSeatContext?.interceptUpSeat() == true) {
                    return@setOnClickListener
                }
                if (position >= 0 && position < datas.size) {
                    val clickUser = datas[position]
                    clickUser?.let { user ->
                        rankSeatContext?.carryToSeat(user.id)
                    }
                }
            }

            holder.btnCancel.setOnClickListener {
                // The same stale-position guard as the carry button, before asking the context to
                // drop this user's application.
                if (position >= 0 && position < datas.size) {
                    val removeUser = datas[position]
                    removeUser?.let { user ->
                        rankSeatContext?.removeApply(user.id)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return datas.size
        }

    }
}
