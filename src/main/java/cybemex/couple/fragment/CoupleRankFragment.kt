/*
 * Shows a three-tab couple ranking screen: a ViewPager holds three CoupleRankInnerFragment pages,
 * and a bottom bar shows the current user's own rank and partner. Tab clicks move the pager, and
 * onPageSelected records the position in mCurPosition, moves the tab indicator and asks that page
 * to refresh. Every page reports through the same listener into handleMyCoupleRankInfo, so the
 * bottom bar shows whatever result arrived last. initView must run before any callback, because it
 * sets every lateinit view and builds the page list.
 */
package cybemex.couple.fragment

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.garteria.PicassoUtils
import com.garteria.view.ScreenUtils
import com.norvenex.transport.URLManager

import cybemex.couple.R
import cybemex.couple.model.CoupleRankInfoResult
import cybemex.couple.utils.CoupleUtils
import cybemex.project.getDefaultUserHead
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.web.WebViewActivity

class CoupleRankFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    private lateinit var mViewPager: ViewPager
    private lateinit var mDayRank: TextView
    private lateinit var mMonthRanK: TextView
    private lateinit var mTotalRank: TextView
    private lateinit var mMyRank: TextView
    private lateinit var mMyValue: TextView
    private lateinit var mMyHeadImage: HeadDecorView
    private lateinit var mMyName: TextView
    private lateinit var mMyCoupleHeadImage: HeadDecorView
    private lateinit var mMyCoupleName: TextView
    private lateinit var mBottomCouple: View
    private lateinit var mMyCrown: ImageView
    private lateinit var mMyHeart: ImageView

    /**
     * Index of the selected page, 0 to 2; it guards tab clicks and chooses which tab gets the
     * indicator.
     */
    private var mCurPosition = 0


    /**
     * Page order fixes the tab mapping: index 0 goes with mDayRank, 1 with mMonthRanK and 2 with
     * mTotalRank. The adapter reads this same list.
     */
    private val mFragments = ArrayList<CoupleRankInnerFragment>()

    override fun getLayoutId(): Int {
        return R.layout.layout_couple_activity_rank
    }

    override fun initView(root: View) {
        mViewPager = root.findViewById(R.id.viewpager)
        mDayRank = root.findViewById(R.id.dailyRank)
        mMonthRanK = root.findViewById(R.id.monthRank)
        mTotalRank = root.findViewById(R.id.totleRank)
        mMyRank = root.findViewById(R.id.number)
        mMyValue = root.findViewById(R.id.value)
        mMyHeart = root.findViewById(R.id.heart)
        mMyCrown = root.findViewById(R.id.crown)
        mMyHeadImage = root.findViewById(R.id.headDecorView1)
        mMyName = root.findViewById(R.id.name1)
        mMyCoupleHeadImage = root.findViewById(R.id.headDecorView2)
        mMyCoupleName = root.findViewById(R.id.name2)
        mBottomCouple = root.findViewById(R.id.couple_rank_bottom)

        mDayRank.setOnClickListener {
            // Only moves the pager when this tab is not already selected; onPageSelected then
            // updates mCurPosition and the indicator.
            if (mCurPosition != 0) {
                mViewPager.setCurrentItem(0, true)
            }
        }

        mMonthRanK.setOnClickListener {
            if (mCurPosition != 1) {
                mViewPager.setCurrentItem(1, true)
            }
        }
        mTotalRank.setOnClickListener {
            if (mCurPosition != 2) {
                mViewPager.setCurrentItem(2, true)
            }
        }

        mViewPager.addOnPageChangeListener(this)

        // The mType set on each page ("a", "d", "m") goes with its list index, so reordering these
        // blocks changes what each tab loads.
        val dInnerFragment = CoupleRankInnerFragment()
        dInnerFragment.mType = "a"
        mFragments.add(dInnerFragment)

        val mInnerFragment = CoupleRankInnerFragment()
        mInnerFragment.mType = "d"
        mFragments.add(mInnerFragment)

        val tInnerFragment = CoupleRankInnerFragment()
        tInnerFragment.mType = "m"
        mFragments.add(tInnerFragment)

        mViewPager.adapter = ViewPagerAdapter(childFragmentManager, mFragments)
        // A limit of 2 keeps all three pages alive beside the current one, so none is destroyed
        // and rebuilt while swiping.
        mViewPager.offscreenPageLimit = 2

        // Each of the three pages sends its result to handleMyCoupleRankInfo, and each call
        // overwrites the bottom bar.
        dInnerFragment.setMyCoupleRankListener(object : CoupleRankInnerFragment.MyCoupleRankListener {
            override fun onResult(result: CoupleRankInfoResult) {
                handleMyCoupleRankInfo(result)
            }
        })

        mInnerFragment.setMyCoupleRankListener(object : CoupleRankInnerFragment.MyCoupleRankListener {
            override fun onResult(result: CoupleRankInfoResult) {
                handleMyCoupleRankInfo(result)
            }
        })

        tInnerFragment.setMyCoupleRankListener(object : CoupleRankInnerFragment.MyCoupleRankListener {
            override fun onResult(result: CoupleRankInfoResult) {
                handleMyCoupleRankInfo(result)
            }
        })

        // Marks the first tab as selected at startup, to match the initial mCurPosition of 0.
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.drawable_couple_rank_index, null)
        // setCompoundDrawables draws only drawables whose bounds are set, so the bounds come from
        // the drawable's minimum size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // Keeps the existing right-hand drawable (index 2), clears left and top, and puts the
        // indicator at the bottom.
        mDayRank.setCompoundDrawables(null, null, mDayRank.compoundDrawables[2], drawable)

        mMyHeart.setImageResource(R.drawable.ico_couple_info_heart)
        mMyValue.setBackgroundResource(R.drawable.drawable_couple_rank_item)
    }

    /**
     * Clears the indicator from all three tabs, then gives it to the tab for mCurPosition. Any
     * position outside 0 to 2 falls back to mDayRank.
     */
    private fun switchTag() {
        clearSelectTag()
        var selectedView = mDayRank
        when (mCurPosition) {
            0 -> {
                selectedView = mDayRank
            }
            1 -> {
                selectedView = mMonthRanK
            }
            2 -> {
                selectedView = mTotalRank
            }
        }
        // A fresh drawable is loaded on every switch; its bounds are set for the same reason as in
        // initView.
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.drawable_couple_rank_index, null)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        selectedView.setCompoundDrawables(null, null, selectedView.compoundDrawables[2], drawable)


    }

    /**
     * Passing null as the bottom drawable removes the indicator, while each tab keeps its
     * right-hand drawable.
     */
    private fun clearSelectTag() {
        mDayRank.setCompoundDrawables(null, null, mDayRank.compoundDrawables[2], null)
        mMonthRanK.setCompoundDrawables(null, null, mMonthRanK.compoundDrawables[2], null)
        mTotalRank.setCompoundDrawables(null, null, mTotalRank.compoundDrawables[2], null)

    }

    /**
     * Fills the bottom bar from one ranking result. Its two branches depend on whether
     * target_info, the partner, is present.
     */
    private fun handleMyCoupleRankInfo(result: CoupleRankInfoResult) {

        // myRankIndex is zero-based, and -1 means not ranked. An index of 4 shows "5" at 14dp,
        // while -1 shows the no-rank string at the smaller 10dp.
        if (result.myRankIndex != -1) {
            mMyRank.text = (result.myRankIndex + 1).toString()
            mMyRank.background = null
            mMyRank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.toFloat())
        } else {
            mMyRank.text = MessageUtils.getString(R.string.couple_no_rank)
            mMyRank.background = null
            mMyRank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.toFloat())
        }

        mMyName.text = result.user_info?.name
        val head = result.user_info?.avatar_box?.avatar_box_type
        mMyHeadImage.setHeadDecorate(head)
        PicassoUtils.loadImage(activity, result.user_info?.image, mMyHeadImage.realHeadImage, getDefaultUserHead())
        if (result.target_info != null) {
            mMyHeart.visibility = View.VISIBLE
            mMyValue.text = result.myRankScore.toString()
            mMyValue.setCompoundDrawables(null, null, null, null)
            // The no-partner branch below makes mMyValue clickable by setting a listener; this
            // turns clicks off again when a later result has a partner.
            mMyValue.isClickable = false
            result.target_info?.let {
                mMyCoupleName.text = it.name
                val coupleHead = it.avatar_box?.avatar_box_type
                mMyCoupleHeadImage.setHeadDecorate(coupleHead)
                PicassoUtils.loadImage(activity, it.image, mMyCoupleHeadImage.realHeadImage, getDefaultUserHead())
            }

            // Only the top three indexes (0, 1, 2) show a crown, each with its own icon; every
            // other index, including -1, hides it.
            when (result.myRankIndex) {
                0 -> {
                    mMyCrown.visibility = View.VISIBLE
                    mMyCrown.setImageResource(R.drawable.ico_cp_crown1)
                }
                1 -> {
                    mMyCrown.visibility = View.VISIBLE
                    mMyCrown.setImageResource(R.drawable.ico_cp_crown2)
                }
                2 -> {
                    mMyCrown.visibility = View.VISIBLE
                    mMyCrown.setImageResource(R.drawable.ico_cp_crown3)
                }
                else -> {
                    mMyCrown.visibility = View.GONE
                }
            }

            // The listener captures this result, so a tap opens the couple that this result
            // describes.
            mBottomCouple.setOnClickListener {
                CoupleUtils.sLaunchCouple(activity, result.user_info?._id,
                        result.target_info?._id, result._id)
            }

        } else {
            // With no partner, the score area becomes a link to the cp_intro page under the
            // default URL, and a placeholder head stands in for the partner.
            mMyHeart.visibility = View.GONE
            mMyCrown.visibility = View.GONE
            mMyValue.setCompoundDrawables(null, null, null, null)
            mMyValue.setPadding(ScreenUtils.dpToPx(4f), 0, 0, 0)
            mMyValue.text = MessageUtils.getString(R.string.couple_make_cp)
            mMyValue.setOnClickListener {
                WebViewActivity.load(mMyValue.context, URLManager.GetDefaultURL() + "/cp_intro")
            }

            mMyCoupleName.text = MessageUtils.getString(R.string.couple_where_cp)
            mMyCoupleHeadImage.realHeadImage.setImageResource(R.drawable.ico_cp_no_cp_head)

        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Called both after a swipe and after a tab click. It refreshes only the newly selected page,
     * and only page 0 keeps the heart icon and item background.
     */
    override fun onPageSelected(position: Int) {
        mCurPosition = position
        switchTag()
        mFragments[position].refreshRank()
        if (position == 0) {
            mMyHeart.setImageResource(R.drawable.ico_couple_info_heart)
            mMyValue.setBackgroundResource(R.drawable.drawable_couple_rank_item)
        } else {
            mMyHeart.setImageResource(R.drawable.ic_cp_size_bg)
            mMyValue.background = null
        }
    }

    /**
     * Returns the same fragment instances held in the list, so the listeners set in initView stay
     * attached to the pages the pager shows.
     */
    class ViewPagerAdapter(fm: FragmentManager, private val mFragments: ArrayList<CoupleRankInnerFragment>)
        : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }
}
