/*
 * Lets the user choose which medals are shown and in what order, using two wrapping flex lists. On
 * start, getSortMedal fills the checked list with the server's sorted medals in order, and the
 * unchecked list with each origin medal not already checked. Tapping a medal moves it to the end
 * of the other list. Finish sends the checked role_ids in order through setSortMedal; on success
 * the screen shows a toast, calls UnifiedBridgeHelper.sendUpdateUserInfoToRn and closes.
 */
package cybemex.project.common.effect.medal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit
import com.google.android.flexbox.FlexboxLayoutManager
import com.cybemex.lib_tools.view.UIDecoration

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.union.UnifiedBridgeHelper

class PersonalMedalActivity : SafeActivity() {
    private val TAG = "PersonalMedalActivity"

    companion object {
        fun Launch(context: Context) {
            context.startActivity(Intent(context, PersonalMedalActivity::class.java))
        }
    }

    /**
     * Passed to every MedalEffectView this screen creates.
     */
    private val ratio = 1f
    private lateinit var rvChecked: RecyclerView
    private lateinit var rvUnChecked: RecyclerView
    /**
     * These two lists are the adapters' own backing lists. Moving an item between them and then
     * notifying both adapters is how the screen updates.
     */
    private val checkedMedals = ArrayList<UserInfoResult.MedalEffect>()
    private val unCheckedMedals = ArrayList<UserInfoResult.MedalEffect>()
    /**
     * Example: checked is [A,B,C]; tapping B (i=1) leaves checked as [A,C] and appends B to the
     * end of unchecked. Any exception, such as an index out of range, is only printed.
     */
    private val checkedAdapter = PMAdapter(checkedMedals) { i, effect ->
        try {
            unCheckedMedals.add(
                checkedMedals.removeAt(i)
            )
            // Must run after the move, because it reads the new size of the unchecked list.
            checkMedal(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Mirror of the checked adapter: the tapped medal is appended to the end of the checked list,
     * which makes it the last in the saved order.
     */
    private val unCheckedAdapter = PMAdapter(unCheckedMedals) { i, effect ->
        try {
            checkedMedals.add(
                unCheckedMedals.removeAt(i)
            )
            unCheckMedal(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UIDecoration.decorateWindowTransparent(window)
        UIDecoration.setWindowStatusBarTheme(this, true)
        setContentView(R.layout.activity_medal_personal)
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.tv_finish).setOnClickListener {
            // The ids are joined in checked order with a trailing comma after each one, e.g.
            // role_ids 3 and 7 give "3,7,".
            val ids = StringBuilder()
            checkedMedals.forEach {
                ids.append(it.role_id).append(",")
            }
            // The success flag is ignored; only e decides the outcome.
            ApiManager.setSortMedal(ids.toString()) { success, e ->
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

        rvChecked = findViewById(R.id.rv_checked)
        rvChecked.layoutManager = FlexboxLayoutManager(this)
        rvUnChecked = findViewById(R.id.rv_un_checked)
        rvUnChecked.layoutManager = FlexboxLayoutManager(this)


        init()
    }

    private fun init() {
        // The loading indicator stays up until the callback runs, whatever its outcome.
        showLoading()
        ApiManager.getSortMedal { data, e ->
            runOnUiThreadSafely {
                hideLoading()
                // If both data and e are null, nothing is shown beyond hiding the loading
                // indicator.
                if (data != null) {
                    checkedMedals.addAll(data.sort)
                    data.origin.forEach {
                        // Membership uses MedalEffect's equals, so origin medals that are equal to
                        // a sorted one are skipped.
                        if (!checkedMedals.contains(it)) {
                            unCheckedMedals.add(it)
                        }
                    }
                    // Adapters are attached only after both lists are filled. If the request
                    // fails, neither list gets an adapter.
                    rvChecked.adapter = checkedAdapter
                    rvUnChecked.adapter = unCheckedAdapter
                } else if (e != null) {
                    ToastToolKit.showShort(e.message)
                }
            }
        }
    }

    private fun checkMedal(position: Int) {
        // The source list is fully refreshed because its removed index shifted every later item.
        // The moved medal is always the last item in the target list, so only that slot is
        // inserted and scrolled to.
        checkedAdapter.notifyDataSetChanged()
        unCheckedAdapter.notifyItemInserted(unCheckedMedals.size - 1)
        rvUnChecked.scrollToPosition(unCheckedMedals.size - 1)
    }

    private fun unCheckMedal(position: Int) {
        unCheckedAdapter.notifyDataSetChanged()
        checkedAdapter.notifyItemInserted(checkedMedals.size - 1)
        rvChecked.scrollToPosition(checkedMedals.size - 1)
    }

    inner class PMAdapter(val datas: ArrayList<UserInfoResult.MedalEffect>, val onItemClick: (i: Int, data: UserInfoResult.MedalEffect) -> Unit) : RecyclerView.Adapter<PMVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PMVH {
            // Items are MedalEffectView instances built in code rather than inflated from a
            // layout.
            val view = MedalEffectView(parent.context, ratio)
            return PMVH(view)
        }

        override fun onBindViewHolder(holder: PMVH, position: Int) {
            val data = datas[position]
            // Called on every bind with that position's medal.
            holder.medalView.startAnim(data)
            holder.medalView.setOnClickListener {
                // The adapter position is read at click time because moves shift items after this
                // bind; a medal already moved out has none.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) onItemClick(pos, data)
            }
        }

        override fun getItemCount(): Int {
            return datas.size
        }

    }

    inner class PMVH(val medalView: MedalEffectView) : RecyclerView.ViewHolder(medalView) {
        init {
            // Holders are marked non-recyclable, so an animated view is not rebound to a different
            // medal. Text color, size and shimmer start are set once per holder.
            setIsRecyclable(false)
            medalView.setTextColor(Color.parseColor("#000000"))
            medalView.setTextSize(22f)
            medalView.setShimmerStart(70f)
        }
    }
}
