/*
 * Shows a medal picker with two three-column grids: the medals the user has selected and those
 * they have not. On start it loads both lists with ApiManager.getSortMedal2, fills the shared
 * lists and only then attaches the adapters. Tapping a medal moves it between the lists through
 * checkMedal or unCheckedMedal, which change the list the adapter holds and then notify that
 * adapter. The finish button saves the selected types in display order with setSortMedal2 and
 * closes the screen on success.
 */
package cybemex.project.common.effect.medal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit
import com.garteria.picture.ImageLoader
import com.cybemex.lib_tools.view.UIDecoration

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.union.UnifiedBridgeHelper

class MedalActivity : SafeActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MedalActivity::class.java))
        }
    }

    /**
     * Both lists are passed by reference to the adapters below, so each adapter shows whatever its
     * list holds, and every change must be followed by a notify call on the matching adapter.
     */
    private val checkedMedals: MutableList<NMedalBean> = ArrayList()
    private val unCheckedMedals: MutableList<NMedalBean> = ArrayList()

    private lateinit var checkedRv: RecyclerView
    private lateinit var unCheckedRv: RecyclerView

    /**
     * Tapping a selected medal always moves it back to the unselected grid, with no limit.
     */
    private val checkedAdapter = MedalCheckAdapter(checkedMedals) {
        unCheckedMedal(it)
    }

    // At most three medals can be selected at once
    private val unCheckedAdapter = MedalUnCheckAdapter(unCheckedMedals) {
        // When three are already selected, the tap is ignored with no message.
        if (checkedMedals.size < 3) {
            checkMedal(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UIDecoration.decorateWindowTransparent(window)
        UIDecoration.setWindowStatusBarTheme(this, true)
        setContentView(R.layout.activity_medal)
        init()
    }

    private fun init() {
        checkedRv = findViewById(R.id.rv_checked)
        checkedRv.layoutManager = WrapContentGridLayoutManager(this, 3)

        unCheckedRv = findViewById(R.id.rv_un_checked)
        unCheckedRv.layoutManager = WrapContentGridLayoutManager(this, 3)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_finish).setOnClickListener {
            // Selected medal types are sent as a comma-separated list
            val builder = StringBuilder()
            // The order follows checkedMedals, which is the order the user built by tapping, and
            // each type is followed by a comma, so types a and b give "a,b," and no selection
            // gives an empty string.
            for (checkedMedal in checkedMedals) {
                builder.append(checkedMedal.type).append(",")
            }

            // On success the user info update is sent over the bridge before the screen closes; on
            // failure the screen stays open so the same selection can be sent again.
            ApiManager.setSortMedal2(builder.toString()) { _, e ->
                runOnUiThreadSafely {
                    if (e == null) {
                        ToastToolKit.showShort(R.string.str_medal_success)
                        UnifiedBridgeHelper.sendUpdateUserInfoToRn()
                        finish()
                    } else {
                        ToastToolKit.showShort(e.message)
                    }
                }
            }
        }

        showLoading()
        ApiManager.getSortMedal2 { sortBean, e ->
            runOnUiThreadSafely {
                // The loading indicator is hidden whether the request failed or not.
                hideLoading()
                if (e == null) {
                    // A null bean with no error leaves both lists empty and both grids without an
                    // adapter.
                    sortBean?.let {
                        checkedMedals.addAll(it.selected)
                        // The adapters are attached only after the lists are filled, so the first
                        // layout already sees the loaded items.
                        checkedRv.adapter = checkedAdapter

                        unCheckedMedals.addAll(it.unselected)
                        unCheckedRv.adapter = unCheckedAdapter
                    }
                } else {
                    ToastToolKit.showShort(e.message)
                }
            }
        }
    }

    /**
     * Moves the medal at position from the unselected grid to the end of the selected grid and
     * scrolls to it. For example, unselected [A, B, C] and selected [X] with position 1 give
     * unselected [A, C], selected [X, B] and newPos 1. Each list change comes before its notify
     * call so the adapter stays consistent.
     */
    private fun checkMedal(position: Int) {
        try {
            val medal = unCheckedMedals.removeAt(position)
            unCheckedAdapter.notifyItemRemoved(position)
            checkedMedals.add(medal)
            val newPos = checkedMedals.size - 1
            checkedAdapter.notifyItemInserted(newPos)
            checkedRv.scrollToPosition(newPos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors checkMedal: moves from the selected list to the end of the unselected list and
     * scrolls there.
     */
    private fun unCheckedMedal(position: Int) {
        try {
            val medal = checkedMedals.removeAt(position)
            checkedAdapter.notifyItemRemoved(position)
            unCheckedMedals.add(medal)
            val newPos = unCheckedMedals.size - 1
            unCheckedAdapter.notifyItemInserted(newPos)
            unCheckedRv.scrollToPosition(newPos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adapter for the selected grid; it matches MedalUnCheckAdapter except for the background of
     * the message label.
     */
    inner class MedalCheckAdapter(val medals: List<NMedalBean>, val onItemClick: (position: Int) -> Unit) : RecyclerView.Adapter<MedalCheckAdapter.VH>() {

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val ivIcon: ImageView = view.findViewById(R.id.iv_icon)
            val tvName: TextView = view.findViewById(R.id.tv_name)
            val ivLeftTime: TextView = view.findViewById(R.id.tv_left_time)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.medal_item, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val bean = medals[position]
            ImageLoader.load(holder.ivIcon.context, bean.img, holder.ivIcon)
            holder.tvName.text = bean.name
            // The label shows only when message is non-empty; null counts as empty.
            if (TextUtils.isEmpty(bean.message)) {
                holder.ivLeftTime.visibility = View.GONE
            } else {
                holder.ivLeftTime.visibility = View.VISIBLE
                holder.ivLeftTime.text = bean.message
                holder.ivLeftTime.background = ContextCompat.getDrawable(this@MedalActivity, R.drawable.bg_medal_select_left_time)
            }
            // The position is read at tap time, because items shift after removals without being
            // rebound; NO_POSITION during a pending change is skipped.
            holder.itemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) onItemClick(pos)
            }
        }

        override fun getItemCount(): Int {
            return medals.size
        }
    }

    inner class MedalUnCheckAdapter(val medals: List<NMedalBean>, val onItemClick: (position: Int) -> Unit) : RecyclerView.Adapter<MedalUnCheckAdapter.VH>() {

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val ivIcon = view.findViewById<View>(R.id.iv_icon) as ImageView
            val tvName = view.findViewById<View>(R.id.tv_name) as TextView
            val ivLeftTime = view.findViewById<View>(R.id.tv_left_time) as TextView

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.medal_item, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val bean = medals[position]
            ImageLoader.load(holder.ivIcon.context, bean.img, holder.ivIcon)
            holder.tvName.text = bean.name
            if (TextUtils.isEmpty(bean.message)) {
                holder.ivLeftTime.visibility = View.GONE
            } else {
                holder.ivLeftTime.visibility = View.VISIBLE
                holder.ivLeftTime.text = bean.message
                holder.ivLeftTime.background = ContextCompat.getDrawable(this@MedalActivity, R.drawable.bg_medal_unselect_left_time)
            }
            holder.itemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) onItemClick(pos)
            }
        }

        override fun getItemCount(): Int {
            return medals.size
        }
    }
}
