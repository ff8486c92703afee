/*
 * Shows one gift collection as a swipeable banner and lets the user switch which entry is in use.
 * The collection arrives by name through TransportHelper. updateData derives the list and the
 * in-use index from it, and notifyData builds the adapter and, once per banner, the page listener.
 * Each selected page falls into one of three states: in use, switchable when its level is within
 * the user's level, or locked with progress toward unlocking. A successful switch updates this
 * fragment's copy and the shared ExhibitionCollectManager cache, then posts a
 * GiftLevelRefreshEvent.
 */
package cybemex.project.common.exhibition.gift.collect

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit
import com.garteria.transport.TransportHelper
import com.garteria.view.ScreenUtils
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.AlphaPageTransformer

import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.exhibition.gift.GiftEvent
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.utils.MessageUtils

import org.greenrobot.eventbus.EventBus

class ExhibitionCollectItemFragment : SafeFragment() {
    /**
     * Key for the TransportHelper lookup, and the name matched against entries in the shared
     * cached info after a switch.
     */
    private var mName: String? = ""
    private var mBanner: Banner<ExhibitionCollectItem, ExhibitionCollectAdapter>? = null
    private var ivIcon: ImageView? = null
    private var tvDim: TextView? = null
    private var tvConfirm: TextView? = null
    private var progressContainer: View? = null
    private var mGiftLevelCount: TextView? = null
    private var mGiftLevelCountTotal: TextView? = null
    private var mGiftLevelComment: TextView? = null
    private var mGiftProgress: ProgressBar? = null

    private var mItem: ExhibitionCollectInfo.ExhibitionCollection? = null
    private var mList: MutableList<ExhibitionCollectItem>? = null
    private var mSelectItem: ExhibitionCollectItem? = null
    /**
     * Index in mList of the in-use entry. onPageSelected compares page positions against it.
     */
    private var mSelectIndex: Int = 0
    /**
     * The banner that has already received its effects and listeners, compared by identity in
     * notifyData.
     */
    private var mConfiguredBanner: Banner<ExhibitionCollectItem, ExhibitionCollectAdapter>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.layout_conllect_gift_view_item, container, false)
        // Must run before initView, which only fills the banner when mList is already set.
        initArgs()
        initView(view)
        return view
    }

    private fun initArgs() {
        arguments?.apply {
            mName = getString(NAME)
        }
        // If the lookup yields null, mItem, mList and mSelectItem stay null, and initView sets no
        // banner data.
        mItem = TransportHelper.getTransport(mName) as ExhibitionCollectInfo.ExhibitionCollection?
        updateData()
    }

    /**
     * Recomputes the list and the selection from mItem. It runs again after a successful switch,
     * once current has been changed.
     */
    private fun updateData() {
        mList = mItem?.data
        // first item whose type is the currently selected one
        val item: ExhibitionCollectItem? = mList?.firstOrNull {
            TextUtils.equals(it.type, mItem?.current)
        }
        mSelectItem = item
        // If no entry matches current, indexOf(null) gives -1, not 0. The 0 fallback applies only
        // when there is no list at all.
        mSelectIndex = mList?.indexOf(item) ?: 0
    }

    private fun initView(view: View?) {
        mBanner = view?.findViewById(R.id.banner_collect)
        ivIcon = view?.findViewById(R.id.price_icon)
        tvDim = view?.findViewById(R.id.tv_dim)
        tvConfirm = view?.findViewById(R.id.tv_confirm)
        progressContainer = view?.findViewById(R.id.gift_level_container)
        mGiftLevelCount = view?.findViewById(R.id.gift_level_count)
        mGiftLevelCountTotal = view?.findViewById(R.id.gift_level_count_total)
        mGiftLevelComment = view?.findViewById(R.id.gift_level_up_left)
        mGiftProgress = view?.findViewById(R.id.expProgress)
        mList?.let {
            notifyData(it)
        }

    }

    /**
     * A new adapter is built on every call, so the lock state follows the collection level at that
     * moment, defaulting to 1.
     */
    fun notifyData(items: List<ExhibitionCollectItem>) {
        val mAdapter = ExhibitionCollectAdapter(activity, items, mItem?.level ?: 1)
        // Page effects and listeners are attached once per banner view.
        val firstSetup = mConfiguredBanner !== mBanner
        mConfiguredBanner = mBanner
        mBanner?.setStartPosition(mSelectIndex)
        mBanner?.setAdapter(mAdapter)
        if (firstSetup) {
            mBanner?.setBannerGalleryEffect(ScreenUtils.getScreenWidthDip() / 4, 10, 0.9f)
            mBanner?.addPageTransformer(AlphaPageTransformer(1f))
        }
        // The price panel and button start out describing the in-use entry. When that entry has no
        // price, they are left as laid out.
        mSelectItem?.apply {
            val price = this.price
            price?.let {
                if (TextUtils.equals(it.type, "dim")) {
                    ivIcon?.setImageResource(R.mipmap.icon_common_dim)
                } else {
                    ivIcon?.setImageResource(R.mipmap.icon_coin)
                }
                tvDim?.text = it.count.toString()
                tvConfirm?.setText(R.string.str_gift_level_using)
                tvConfirm?.setBackgroundResource(R.drawable.drawable_gift_level_used)
            }
        }
        // Everything below is attached only once per banner, so it must not capture per-call
        // values. It reads the fields at event time.
        if (!firstSetup) return
        // Tapping a page scrolls the carousel to it.
        mBanner?.setOnBannerListener { data, position ->
            mBanner?.setCurrentItem(position, true)
        }
        mBanner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }


            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Reads mList when the event fires, so after a switch it uses the list rebuilt by
            // updateData.
            override fun onPageSelected(position: Int) {
                val item = mList?.get(position)
                item?.apply {
                    val price = this.price
                    price?.let {
                        if (TextUtils.equals(it.type, "dim")) {
                            ivIcon?.setImageResource(R.mipmap.icon_common_dim)
                        } else {
                            ivIcon?.setImageResource(R.mipmap.icon_coin)
                        }
                        tvDim?.text = it.count.toString()
                    }
                }
                // Example with collection level 3: the in-use page shows "using", a level 2 page
                // shows "use", and a level 5 page shows the progress panel.
                if (position == mSelectIndex) {
                    progressContainer?.visibility = View.GONE
                    tvConfirm?.visibility = View.VISIBLE
                    tvConfirm?.setText(R.string.str_gift_level_using)
                    tvConfirm?.setBackgroundResource(R.drawable.drawable_gift_level_used)
                    // The empty listener replaces any earlier one, so tapping the "using" button
                    // does nothing.
                    tvConfirm?.setOnClickListener {

                    }
                } else {
                    // An entry without a level counts as level 1.
                    val level = mList?.get(position)?.level ?: 1
                    if (level <= (mItem?.level ?: 1)) {
                        progressContainer?.visibility = View.GONE
                        tvConfirm?.visibility = View.VISIBLE
                        tvConfirm?.setText(R.string.str_gift_level_use)
                        tvConfirm?.setBackgroundResource(R.drawable.drawable_gift_level_change)
                        tvConfirm?.setOnClickListener {
                            // Sends the page's type to the server. The local state changes only
                            // when the call reports success.
                            ApiManager.setGiftUpgradeType(mList?.get(position)?.type) { success, e ->
                                if (success) {
                                    // 直接修改本地缓存
                                    post {
                                        // oldType is read before current is overwritten so the
                                        // refresh event can carry both types.
                                        val oldType = mItem?.current
                                        val newType = mList?.get(position)?.type
                                        mItem?.current = mList?.get(position)?.type
                                        // Recomputes mSelectIndex from the new current. notifyData
                                        // then restarts the banner on that entry without re-adding
                                        // listeners.
                                        updateData()
                                        mList?.let { items ->
                                            notifyData(items)
                                        }
                                        // Keeps the shared cache consistent with this fragment's
                                        // copy by finding the collection with the same name. If
                                        // there is no cached info, no event is posted, but the
                                        // success toast still shows.
                                        var lastInfo = ExhibitionCollectManager.INSTANCE.getExhibitionCollectInfo()
                                        lastInfo?.apply {
                                            val needChange: ExhibitionCollectInfo.ExhibitionCollection? =
                                                this.arr?.firstOrNull {
                                                    TextUtils.equals(it.name, mName)
                                                }
                                            needChange?.current = newType
                                            ExhibitionCollectManager.INSTANCE.updateExhibitionCollectInfo(this)
                                            val event = GiftEvent.GiftLevelRefreshEvent(oldType, newType)
                                            EventBus.getDefault().post(event)
                                        }
                                        ToastToolKit.showShort(R.string.str_gift_level_use_success)
                                    }
                                } else {
                                    ToastToolKit.showShort(R.string.str_gift_level_use_failed)
                                }
                            }
                        }
                    } else {
                        // INVISIBLE keeps the button's layout space, unlike the GONE used for the
                        // progress container.
                        tvConfirm?.visibility = View.INVISIBLE
                        progressContainer?.visibility = View.VISIBLE
                        mItem?.apply {
                            // The remaining count is level_count minus count. For example,
                            // level_count 100 and count 40 give 60 in the unlock text and a 40/100
                            // bar. A null result leaves the previous texts in place.
                            val lastItemData = this.getLastItemData(mList?.get(position)?.level
                                    ?: 1)
                            if (lastItemData != null) {
                                mGiftLevelComment?.text = MessageUtils.getString(R.string.str_gift_level_up_unlock,
                                        lastItemData.level_count - lastItemData.count,
                                        lastItemData.name)
                                mGiftProgress?.setMax(lastItemData.level_count)
                                mGiftProgress?.setProgress(lastItemData.count)
                                mGiftLevelCount?.text = lastItemData.count.toString()
                                mGiftLevelCountTotal?.text = "/" + lastItemData.level_count
                            }
                        }
                    }
                }

            }

        })

    }

    companion object {
        private const val NAME = "NAME"
        private const val TAG = "ExhibitionCollectItemFragment"
        /**
         * Only the name goes into the arguments. The collection itself is stored in
         * TransportHelper under that name, and initArgs reads it back with the same key.
         */
        fun newInstance(name: String, item: ExhibitionCollectInfo.ExhibitionCollection): ExhibitionCollectItemFragment {
            val bundle = Bundle()
            bundle.putString(NAME, name)
            TransportHelper.putTransportable(name, item)
            val fragment = ExhibitionCollectItemFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
