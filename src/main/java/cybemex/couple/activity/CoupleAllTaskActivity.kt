/*
 * Hosts two couple task pages in a ViewPager2 with swiping turned off, so the page changes only
 * through the two title tabs or through the list type passed at launch. onCreate binds the views,
 * wires the tab clicks, builds the adapter and then applies the launch type. The launch type
 * recolours the tabs and picks the page. Tab styling and page index are always set together, so
 * the highlighted tab matches the visible page.
 */
package cybemex.couple.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import cybemex.couple.R
import cybemex.couple.fragment.CoupleChallengerFragment
import cybemex.couple.fragment.CoupleHovelFragment
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.utils.Utils
import cybemex.project.common.viewpage2.FragmentStateAdapter

class CoupleAllTaskActivity : SafeActivity() {
    private lateinit var back: ImageView
    private lateinit var vpList: ViewPager2
    private lateinit var ltvRank: TextView
    private lateinit var ltBlessRank: TextView
    private lateinit var llTitle: LinearLayoutCompat

    companion object {
        const val LIST_TYPE = "list_type"
        const val ranking_list = "ranking_list"
        const val wish_list = "wish_list"
        const val COUP_LEID = "COUP_LEID"
        /**
         * Starts this screen with the list type and the couple id as extras; when context is null
         * the intent is still built but nothing is started.
         */
        fun launch(context: Context?, list: String,coupleId: String) {
            val intent = Intent(context, CoupleAllTaskActivity::class.java)
            intent.putExtra(LIST_TYPE, list)
            intent.putExtra(COUP_LEID, coupleId)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setWindowStatusBarColor(this, R.color.color_F3596E)
        setContentView(R.layout.layout_couple_all_task)
        back = findViewById(R.id.back)
        ltvRank = findViewById(R.id.ltv_rank)
        ltBlessRank = findViewById(R.id.lt_bless_rank)
        vpList = findViewById(R.id.vp_list)
        llTitle = findViewById(R.id.ll_title)
        initListener()
        initViewPager()
        initData()
    }

    /**
     * Maps the launch type to a page: ranking_list shows page 0 with the first title style, and
     * wish_list shows page 1 with the second; any other value, including a missing extra, leaves
     * the pager on page 0 and the tabs as the layout draws them.
     */
    private fun initData() {
        val string = intent.getStringExtra(LIST_TYPE)

        if (TextUtils.equals(string, ranking_list)) {
            seTitleBlessRank()
            vpList.currentItem = 0
        } else if (TextUtils.equals(string, wish_list)) {
            seTitleRank()
            vpList.currentItem = 1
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

    /**
     * Styles the header for page 1: ltvRank gets the light text, ltBlessRank the dark text, and
     * the bar gets the two-bg drawable.
     */
    private fun seTitleRank() {
        ltvRank.setTextColor(Color.parseColor("#F9F9F9"))
        ltBlessRank.setTextColor(Color.parseColor("#BE5A45"))
        llTitle.setBackgroundResource(R.drawable.ic_cp_title_two_bg)
    }

    /**
     * Mirror of seTitleRank for page 0, swapping the two text colours and using the one-bg
     * drawable.
     */
    private fun seTitleBlessRank() {
        ltvRank.setTextColor(Color.parseColor("#BE5A45"))
        ltBlessRank.setTextColor(Color.parseColor("#F9F9F9"))
        llTitle.setBackgroundResource(R.drawable.ic_cp_title_one_bg)
    }

    private fun initViewPager() {
        val mFragments =
            listOf<BaseFragment>(
                CoupleChallengerFragment(),
                CoupleHovelFragment()
            )

        // With swiping off, only the tab listeners and initData move the pager.
        vpList.isUserInputEnabled = false
        val mAdapter = RoomListAdapter(mFragments, this)
        vpList.adapter = mAdapter
    }

    /**
     * Serves a fixed list of prepared fragment instances; createFragment hands back the instance
     * at that index, so position must stay below mFragments.size, which getItemCount reports as
     * the page count.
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
