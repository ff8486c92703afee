/*
 * Shows a couple's achievements in a three-column grid, loaded from the server on the first resume
 * while nothing is held and again on each pull-to-refresh. setCoupleId supplies the id sent with
 * the request and the flag given to the adapter, and both are read only when updateData runs. A
 * response stops the spinner, is dropped if the fragment is no longer added, and then either
 * replaces data with a new adapter or shows the error message as a toast.
 */
package cybemex.couple.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garteria.ToastToolKit
import com.mirezo.ToolKit

import java.util.ArrayList

import cybemex.couple.R
import cybemex.couple.adapter.CoupleAchievementAdapter
import cybemex.couple.api.CoupleApiManager
import cybemex.couple.model.CoupleAchievement
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.tool.WrapContentGridLayoutManager

class CoupleAchievementFragment : BaseFragment() {

    private var coupleId: String? = null
        private var achievementRecycler: RecyclerView? = null
    private var achievementAdapter: CoupleAchievementAdapter? = null
    /**
     * Starts empty so the first onResume triggers a load; a successful response replaces it whole
     * rather than merging.
     */
    private var data: List<CoupleAchievement.Achievement> = ArrayList()
    private var slSwipe: SwipeRefreshLayout? = null
    private var isSelf: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.layout_couple_fragment_achievement
    }

    override fun initView(view: View) {
        achievementRecycler = view.findViewById(R.id.achievement_recyclerview)
        slSwipe = view.findViewById(R.id.sl_swipe)
        achievementRecycler?.layoutManager = WrapContentGridLayoutManager(activity, 3)
        slSwipe?.setOnRefreshListener { updateData() }
    }

    fun setCoupleId(coupleId: String?, self: Boolean) {
        this.coupleId = coupleId
        this.isSelf = self
    }

    override fun onResume() {
        super.onResume()
        // After one successful load, returning to the fragment does not fetch again; only
        // pull-to-refresh reloads.
        if (ToolKit.isEmpty(data)) {
            updateData()
        }
    }

    private fun updateData() {
        slSwipe?.setRefreshing(true)
        CoupleApiManager.getCoupleAchievement("getAchievement", coupleId) { result, error ->
            post {
                slSwipe?.setRefreshing(false)
                // The spinner is stopped before this check, so it is cleared even when the views
                // are no longer in use.
                if (!isAdded) {
                    return@post
                }
                // A null result or a null achievement list both fall through to the toast, which
                // gets a null message when error is also null.
                result?.achievement?.let {
                    data = it
                    achievementAdapter = CoupleAchievementAdapter(activity, data, isSelf)
                    achievementRecycler?.adapter = achievementAdapter
                } ?: run {
                    ToastToolKit.showShort(error?.message)
                }
            }
        }
    }
}
