/*
 * Shows two couple ranking pages in a non-swipeable ViewPager2, with a two-tab header that selects
 * page 0 (CoupleBlessRankFragment) or page 1 (CoupleRankFragment). Both launch overloads pass a
 * list type, and the second also passes a boolean flag. When that flag is set and the global user
 * state has no couple, initData hides the second tab, strips the header backgrounds and sets
 * isShowRankBg, which seTitleRank reads to avoid redrawing the header. onCreate runs initListener
 * and initViewPager before initData, so the pager already has its adapter when the start page is
 * chosen.
 */
package cybemex.couple.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.nornedex.GlobalUserState

import cybemex.couple.R
import cybemex.couple.fragment.CoupleBlessRankFragment
import cybemex.couple.fragment.CoupleRankFragment
import cybemex.couple.model.CoupleLaunchData
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.utils.Utils
import cybemex.project.common.viewpage2.FragmentStateAdapter

class CoupleListActivity : SafeActivity() {

    private lateinit var back: ImageView
    private lateinit var vpList: ViewPager2
    private lateinit var ltvRank: TextView
    private lateinit var ltBlessRank: TextView
    private lateinit var llTitle: LinearLayoutCompat
    /**
     * Set only in initData after the header was stripped; while true, seTitleRank skips the header
     * drawable.
     */
    private var isShowRankBg = false

    companion object {
        const val LIST_TYPE = "list_type"
        const val ranking_list = "ranking_list"
        const val wish_list = "wish_list"
        const val DATA = "data"
        const val FROME = "frome"
        /**
         * Launches with a list type and the couple data; the FROME extra is absent, so initData
         * reads it as false.
         */
        fun launch(context: Context?, list: String, coupleData: CoupleLaunchData) {
            val intent = Intent(context, CoupleListActivity::class.java)
            intent.putExtra(LIST_TYPE, list)
            intent.putExtra(DATA, coupleData)
            context?.startActivity(intent)
        }

        /**
         * Launches with a list type and the FROME flag instead of couple data.
         */
        fun launch(context: Context?, list: String, fromeRn:Boolean) {
            val intent = Intent(context, CoupleListActivity::class.java)
            intent.putExtra(LIST_TYPE, list)
            intent.putExtra(FROME, fromeRn)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setWindowStatusBarColor(this, R.color.color_F3596E)
        setContentView(R.layout.layout_couple_list)
        back = findViewById(R.id.back)
        ltvRank = findViewById(R.id.ltv_rank)
        ltBlessRank = findViewById(R.id.lt_bless_rank)
        vpList = findViewById(R.id.vp_list)
        llTitle = findViewById(R.id.ll_title)
        initListener()
        initViewPager()
        initData()
    }

    private fun initData() {
        // The block runs only when the flag is true and the shared global state reports no couple:
        // FROME=true with has_couple=false hides ltBlessRank and clears all three backgrounds,
        // while FROME=false skips it whatever has_couple holds.
        val frome = intent.getBooleanExtra(FROME, false)
        if(frome && !GlobalUserState.getGlobalState().has_couple){
            ltBlessRank.visibility = View.GONE
            llTitle.background = null
            ltvRank.background = null
            ltBlessRank.background = null
            isShowRankBg = true
        }

        // ranking_list starts on page 1 with the rank styling, and wish_list on page 0 with the
        // bless styling; any other value leaves page 0 and the layout's colours.
        val string = intent.getStringExtra(LIST_TYPE)
        if (TextUtils.equals(string, ranking_list)) {
            seTitleRank()
            vpList.currentItem = 1
        } else if (TextUtils.equals(string, wish_list)) {
            seTitleBlessRank()
            vpList.currentItem = 0
        }

    }

    private fun initListener() {
        back.setOnClickListener {
            finish()
        }

        ltvRank.setOnClickListener {
            seTitleRank()
            vpList.currentItem = 1
        }

        ltBlessRank.setOnClickListener {
            seTitleBlessRank()
            vpList.currentItem = 0
        }
    }

    private fun seTitleRank() {
        ltvRank.setTextColor(Color.parseColor("#F9F9F9"))
        ltBlessRank.setTextColor(Color.parseColor("#BE5A45"))
        // Resets ltBlessRank's own background to fully transparent each time the rank tab is
        // chosen.
        ltBlessRank.setBackgroundColor(Color.parseColor("#00000000"))
        // Keeps the header background that initData cleared from coming back once isShowRankBg is
        // true.
        if(!isShowRankBg){
            llTitle.setBackgroundResource(R.drawable.ic_cp_title_two_bg)
        }
    }

    private fun seTitleBlessRank() {
        ltvRank.setTextColor(Color.parseColor("#BE5A45"))
        ltBlessRank.setTextColor(Color.parseColor("#F9F9F9"))
        // Sets the header drawable without checking isShowRankBg, so choosing this tab draws the
        // bar background in every case.
        llTitle.setBackgroundResource(R.drawable.ic_cp_title_one_bg)
    }

    private fun initViewPager() {
        val mFragments =
            listOf<BaseFragment>(
                CoupleBlessRankFragment(),
                CoupleRankFragment()
            )

        vpList.isUserInputEnabled = false
        // Keeps the page next to the shown one alive, which with two pages means both stay once
        // created.
        vpList.offscreenPageLimit = 1
        val mAdapter = RoomListAdapter(mFragments, this)
        vpList.adapter = mAdapter
    }

    /**
     * Same fixed-list adapter as the task screen: returns the prepared fragment for each position
     * and reports the list size as the page count.
     */
    private inner class RoomListAdapter(
        var mFragments: List<Fragment>,
        fa: FragmentActivity
    ) : FragmentStateAdapter(fa) {

        override fun createFragment(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getItemCount(): Int {
            return mFragments.size
        }
    }
}
