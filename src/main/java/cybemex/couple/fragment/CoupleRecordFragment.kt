/*
 * Shows a couple's record screen: days together, home warmth, marriage date, a keepsake gift grid,
 * a happiness total, and a nested blessing list fragment. `initData` has to be called before the
 * view is built, because `initView` runs `initThisData` once and reads the stored result and
 * launch data at that moment. The keepsake list arrives later through a `CoupleApiManager`
 * callback. It fills `mGiftAdapter`, which `getData` then exposes. `handleMoreBless` is called
 * from outside to reveal the "more blessings" button, which hands control back to the hosting
 * `CoupleBlessListActivity`.
 */
package cybemex.couple.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garteria.ToastToolKit
import com.mirezo.ToolKit

import cybemex.couple.R
import cybemex.couple.activity.CoupleBlessListActivity
import cybemex.couple.adapter.CoupleBlessGiftsAdapter
import cybemex.couple.api.CoupleApiManager
import cybemex.couple.model.CoupleLaunchData
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.model.couple.CoupleInfoResult
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.utils.setOnClickListenerWithProtector

class CoupleRecordFragment : BaseFragment() {

    private var mDays: TextView? = null
    private var mTime: TextView? = null
    private var mGift: RecyclerView? = null
    private var mGiftTitle: TextView? = null
    private var mTotalHome: TextView? = null
    private var mTotalHappy: TextView? = null
    private var mMoreBless: TextView? = null
    private var mCoupleInfoResult: CoupleInfoResult? = null
    private var mCoupleData: CoupleLaunchData? = null
    private var mGiftAdapter: CoupleBlessGiftsAdapter? = null

    override fun getLayoutId(): Int = R.layout.layout_couple_fragment_record

    override fun initView(view: View) {
        mTotalHappy = view.findViewById(R.id.couple_total_happy)
        mTotalHome = view.findViewById(R.id.couple_total_home)
        mDays = view.findViewById(R.id.couple_total_day) as TextView
        mTime = view.findViewById(R.id.couple_day) as TextView
        mGiftTitle = view.findViewById(R.id.couple_gift)
        mGift = view.findViewById(R.id.couple_gift_recycler)
        mMoreBless = view.findViewById(R.id.couple_bless_more)
        initThisData()
    }

    private fun initThisData() {
        mDays?.let {
            // Appends the day suffix to the count, so a `pass_days` of 365 shows "365天".
            it.text = StringBuilder().append(mCoupleInfoResult?.pass_days).append('天').toString()
        }
        mTotalHome?.let {
            it.text = mCoupleInfoResult?.couple_home_warm.toString()
        }
        mTime?.let {
            it.text = Utils.sGetCoupleMarriedDateCertificate(mCoupleInfoResult?.married_at)
        }

        // A null launch data counts as not self, so the title then uses "TA" rather than "我".
        if (mCoupleData?.isSelf() == true) {
            mGiftTitle?.let {
                it.text = MessageUtils.getString(R.string.couple_keepsake, "我")
            }
        } else {
            mGiftTitle?.let {
                it.text = MessageUtils.getString(R.string.couple_keepsake, "TA")
            }
        }
        // The adapter is built only for a non-null, non-empty list. An empty result leaves the
        // grid without an adapter, and `getData` then stays null.
        CoupleApiManager.getCoupleKeepsake(mCoupleInfoResult?._id) { item, e ->
            if (item?.list != null && !ToolKit.isEmpty(item.list)) {
                // The `RecyclerView` is touched inside `post`, not directly in the network
                // callback.
                post {
                    mGift?.let {
                        // The grid lays out five gifts per row.
                        it.layoutManager = WrapContentGridLayoutManager(it.context, 5)
                    }
                    mGiftAdapter = CoupleBlessGiftsAdapter(item.list)
                    mGift?.adapter = mGiftAdapter
                }
            }
            // Runs on every callback, whether or not a list came back.
            ToastToolKit.showShort(e?.message)
        }

        // Looks up an existing instance by tag first, so building the view again does not stack a
        // second copy. Arguments are attached only to a freshly created fragment.
        var fragment = activity?.supportFragmentManager?.findFragmentByTag("CoupleBlessingPartListFragment")
        if (fragment == null) {
            fragment = CoupleBlessingPartListFragment()
            val bundle = Bundle()
            bundle.putParcelable("COUPLE_LAUNCH", mCoupleData)
            fragment.arguments = bundle
        }
        // Adds the fragment into `bless_list_container` only when it is not already attached.
        if (!fragment.isAdded) {
            activity?.supportFragmentManager?.beginTransaction()
                    ?.add(R.id.bless_list_container, fragment, "CoupleBlessingPartListFragment")
                    ?.commit()
        }

        handleCoupleInfoHappyVal(mCoupleInfoResult?.happy_val)
    }

    fun initData(mCoupleInfoResult: CoupleInfoResult, mCoupleData: CoupleLaunchData) {
        this.mCoupleInfoResult = mCoupleInfoResult
        this.mCoupleData = mCoupleData
    }

    /**
     * Returns null until the keepsake request has produced a non-empty list.
     */
    fun getData(): MutableList<String>? {
        return mGiftAdapter?.data
    }

    fun handleMoreBless() {
        mMoreBless?.visibility = View.VISIBLE
        // A click does nothing unless the host activity is a `CoupleBlessListActivity`.
        mMoreBless?.setOnClickListenerWithProtector {
            (activity as? CoupleBlessListActivity)?.let {
                it.handleFragmentMoreBless()
            }
        }
    }

    /**
     * A missing happiness value is shown as 0 rather than left blank.
     */
    private fun handleCoupleInfoHappyVal(happyVal: CoupleInfoResult.CoupleHappyVal?) {
        if (happyVal == null) {
            mTotalHappy?.let {
                it.text = 0.toString()
            }
        } else {
            mTotalHappy?.let {
                it.text = happyVal.total.toString()
            }
        }
    }
}
