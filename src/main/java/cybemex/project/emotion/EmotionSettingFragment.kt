/*
 * Shows emotion packages in one of two modes picked by mType: add mode pages through packages from
 * EmotionApiManager with pull-to-refresh and scroll-to-end loading, and the other mode lists the
 * user's own packages from EmotionPackageManager and lets them be removed. Async results are
 * posted through SafeHandler, and loading flags keep one request per kind in flight. The modes
 * talk over EventBus: removing a package posts RemoveEmotionPackageEvent, which makes the add list
 * rebind that row, and a finished download in a row posts RefreshOwnEmotionListEvent, which
 * reloads the own list in manage mode. Each add-mode row registers itself as a download-percent
 * observer for its package and is detached when the adapter is destroyed.
 */
package cybemex.project.emotion

import cybemex.project.emotion.EmotionPackageManager.INSTANCE as EmotionPackageManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.mirezo.ToolKit
import com.mirezo.action.Action
import com.mirezo.action.Destroyable

import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.emotion.model.EmotionPackage
import cybemex.project.emotion.utils.EmotionApiManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnRefreshListener so the swipe gesture calls onRefresh, which picks the paged or the
 * own-list load by mode.
 */
class EmotionSettingFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Any mType other than EMOTION_ADD gets the remove list in onCreateView, but only
         * EMOTION_MANAGE reacts to RefreshOwnEmotionListEvent.
         */
        val EMOTION_ADD = "EMOTION_ADD"
        val EMOTION_MANAGE = "EMOTION_MANAGE"
    }

    /**
     * Posted by a row once its download reports 100 percent or more.
     */
    class RefreshOwnEmotionListEvent

    /**
     * Posted by RemoveEmotionAdapter.remove with the removed package; add-mode fragments rebind
     * the row with the same type.
     */
    class RemoveEmotionPackageEvent(var emotionPackage: EmotionPackage)

    /**
     * Read in onCreateView to choose the adapter, so it has to be set before the view is created.
     */
    var mType: String = ""
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private val MIN_PAGE = 1
    /**
     * Last page asked for; reset to MIN_PAGE (1) by refreshPage and moved by nextPage and
     * getPageData.
     */
    private var mCurPage = MIN_PAGE
    private val mPageSize = 20
    /**
     * Blocks new page requests and also freezes lastVisibleItem while a page is loading.
     */
    private var mIsPageLoading = false
    /**
     * Blocks overlapping refreshOwn calls.
     */
    private var mIsOwnLoading = false
    /**
     * Last visible adapter position, kept by onScrolled and checked when scrolling stops.
     */
    private var lastVisibleItem: Int = 0
    private var mRemoveAdapter: RemoveEmotionAdapter? = null
    private var mAddAdapter: AddEmotionAdapter? = null

    private val mSafeHandler = SafeHandler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.layout_emotion_fragment_setting, container, false)
        mRecyclerView = view.findViewById(R.id.recycleView)
        mSwipeRefreshLayout = view.findViewById(R.id.swiprefreshlayout)

        // When scrolling stops with the last item showing, the next page is asked for; with 20
        // items and last visible position 19, 19 + 1 == 20 triggers nextPage.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (mIsPageLoading) {
                    return
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val adapter = mRecyclerView.adapter
                    if (adapter != null && lastVisibleItem + 1 == adapter.itemCount) {
                        nextPage()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mIsPageLoading) {
                    return
                }
                // The cast needs the layout manager set in initForAdd or initForRemove to be a
                // LinearLayoutManager.
                val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })

        // The mode is fixed here for the life of this view; onRefresh and the event handlers
        // branch on the same mType.
        if (isAdd()) {
            initForAdd()
        } else {
            initForRemove()
        }
        // The first load starts here. Events only reach this fragment after the register call
        // below. A view made again after onDestroyView takes results again.
        mSafeHandler.resume()
        onRefresh()
        EventBus.getDefault().register(this)
        return view
    }

    private fun initForAdd() {
        val context = context
        // Without an attached context nothing is set up and both adapters stay null, so the later
        // mAddAdapter?. and mRemoveAdapter?. calls do nothing.
        if (context != null) {
            mSwipeRefreshLayout.isEnabled = true
            mSwipeRefreshLayout.setOnRefreshListener(this)

            mRecyclerView.layoutManager = WrapContentLinearLayoutManager(context)
            mAddAdapter = AddEmotionAdapter(context)
            mRecyclerView.adapter = mAddAdapter
        }
    }

    private fun initForRemove() {
        val context = context
        if (context != null) {
            mSwipeRefreshLayout.isEnabled = true
            mSwipeRefreshLayout.setOnRefreshListener(this)

            mRecyclerView.layoutManager = WrapContentLinearLayoutManager(context)
            mRemoveAdapter = RemoveEmotionAdapter(context)
            mRecyclerView.adapter = mRemoveAdapter
        }
    }

    /**
     * MAIN thread mode, so refreshOwn can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshOwnEmotionListEvent(content: RefreshOwnEmotionListEvent) {
        if (isManage()) {
            refreshOwn()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveEmotionPackageEvent(content: RemoveEmotionPackageEvent) {
        // Rebinds the row of the removed package so its button goes back to Add; in manage mode
        // mAddAdapter is null and this does nothing.
        mAddAdapter?.resetData(content.emotionPackage)
    }

    /**
     * Called by the swipe gesture and once from onCreateView for the first load.
     */
    override fun onRefresh() {
        if (isAdd()) {
            refreshPage()
        } else {
            refreshOwn()
        }
    }

    /**
     * Releasing the handler drops callbacks that arrive after the view is gone, so the loading
     * flags they would clear are cleared here. destroy removes every holder's percent observer.
     * unregister pairs with the register in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mSafeHandler.release()
        mIsPageLoading = false
        mIsOwnLoading = false
        mAddAdapter?.destroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A refresh started while one is still running is ignored. The flag is cleared in the posted
     * result, or in onDestroyView when that result is dropped.
     */
    private fun refreshOwn() {
        if (mIsOwnLoading) {
            return
        }
        mSwipeRefreshLayout.isRefreshing = true
        mIsOwnLoading = true
        // The list goes to the mData setter, which calls notifyDataSetChanged.
        EmotionPackageManager.getOwnEmojiPackages { list ->
            mSafeHandler.postSafely {
                mRemoveAdapter?.mData = list
                mSwipeRefreshLayout.isRefreshing = false
                mIsOwnLoading = false
            }
        }
    }

    private fun refreshPage() {
        if (mIsPageLoading) {
            return
        }
        // The spinner is shown here and hidden in getPageData's posted result, which also sets and
        // clears the loading flag.
        mSwipeRefreshLayout.isRefreshing = true
        mCurPage = MIN_PAGE
        getPageData(mCurPage)
    }

    private fun nextPage() {
        if (mIsPageLoading) {
            return
        }
        // The page number is advanced before the request and rolled back in getPageData if that
        // page comes back empty or fails.
        getPageData(++mCurPage)
    }

    /**
     * Page MIN_PAGE replaces the list and later pages append. An empty later page rolls mCurPage
     * back, so asking for page 3 and getting nothing sets it to 2, and the next scroll to the end
     * asks for 3 again; a failed later page is rolled back the same way. mIsPageLoading is cleared
     * on every path, including errors.
     */
    private fun getPageData(wantPageData: Int) {
        mIsPageLoading = true
        // wantPageData is the page sent; the result handling below reads mCurPage, which matches
        // it because no other page request can start while mIsPageLoading is set.
        EmotionApiManager.getEmojiPageData(wantPageData, mPageSize) { list, error ->
            mSafeHandler.postSafely {
                if (error != null) {
                    ToastToolKit.showShort(error.message)
                    // A failed first page keeps mCurPage at MIN_PAGE; only pages above it are
                    // rolled back.
                    if (mCurPage > MIN_PAGE) {
                        mCurPage--
                    }
                } else {
                    if (ToolKit.isEmpty(list)) {
                        if (mCurPage > MIN_PAGE) {
                            mCurPage--
                        }
                    } else {
                        // A non-empty first page replaces the whole list, so a pull-to-refresh
                        // drops the pages loaded before.
                        if (mCurPage == MIN_PAGE) {
                            mAddAdapter?.updateData(list)
                        } else {
                            mAddAdapter?.addData(list)
                        }
                    }
                }
                mSwipeRefreshLayout.isRefreshing = false
                mIsPageLoading = false
            }
        }
    }

    private fun isAdd(): Boolean {
        return TextUtils.equals(mType, EMOTION_ADD)
    }

    private fun isManage(): Boolean {
        return TextUtils.equals(mType, EMOTION_MANAGE)
    }

    /**
     * Manage-mode list: mData is set whole by refreshOwn and shrinks one row at a time through
     * remove.
     */
    class RemoveEmotionAdapter : RecyclerView.Adapter<EmotionViewHolder> {

        /**
         * Guards the removal in the click handler; it is set and cleared within one click.
         */
        var mIsDelete = false

        private val context: Context
        /**
         * Every assignment redraws the whole list.
         */
        var mData: MutableList<EmotionPackage> = ArrayList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        constructor(context: Context) {
            this.context = context
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmotionViewHolder {
            val viewHolder = View.inflate(context, R.layout.layout_emotion_item_setting, null)
            return EmotionViewHolder(viewHolder)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: EmotionViewHolder, position: Int) {
            val ep = mData[position]
            EmotionPackageManager.showEmojiPackageThumbnail(ep, holder.mImageView)
            EmotionPackageManager.showEmojiPackageName(ep, holder.mName)
            //-----是管理界面
            holder.mRemove.visibility = View.VISIBLE
            holder.mRemove.setOnClickListener {
                // A negative adapterPosition means the holder is no longer tied to a row, so the
                // click is ignored.
                if (holder.adapterPosition < 0) {
                    return@setOnClickListener
                }
                // Removal is refused while the manager holds only one package, so at least one
                // always stays.
                if (EmotionPackageManager.getEmotionPackageSize() > 1) {
                    if (!mIsDelete) {
                        mIsDelete = true
                        // 0 means the package was removed successfully
                        if (EmotionPackageManager.removeEmojiPackage(ep) == 0) {
                            remove(holder.adapterPosition)
                        } else {
                            ToastToolKit.showShort(R.string.emotion_string_remove_failed)
                        }
                        mIsDelete = false
                    }
                } else {
                    ToastToolKit.showShort(R.string.emotion_string_at_least_one)
                }
            }
        }

        /**
         * Positions at or past the end are ignored. Later rows are rebound so their positions stay
         * right: with 5 items, removing position 2 leaves 4 and rebinds positions 2 and 3;
         * removing position 4 leaves 4 items, so nothing after it needs rebinding.
         */
        fun remove(position: Int) {
            if (mData.size <= position) {
                return
            }
            val ep = mData.removeAt(position)
            notifyItemRemoved(position)
            if (position != mData.size) {
                notifyItemRangeChanged(position, mData.size - position)
            }

            // Sent after the list is updated; fragments in add mode use it to redraw the matching
            // row.
            EventBus.getDefault().post(RemoveEmotionPackageEvent(ep))
        }
    }

    /**
     * Add-mode list. Every holder it creates is kept in mHolders and never dropped, so destroy can
     * detach each one from the download-percent observers.
     */
    class AddEmotionAdapter : RecyclerView.Adapter<EmotionViewHolder>, Destroyable {

        private val context: Context
        var mData: MutableList<EmotionPackage> = ArrayList()

        var mHolders: MutableList<EmotionViewHolder> = ArrayList()

        constructor(context: Context) {
            this.context = context
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmotionViewHolder {
            val viewHolder = View.inflate(context, R.layout.layout_emotion_item_setting, null)
            val holder = EmotionViewHolder(viewHolder)
            mHolders.add(holder)
            return holder
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        fun updateData(list: MutableList<EmotionPackage>?) {
            if (list == null) {
                return
            }
            // The passed list becomes mData itself, so later addData calls append into it.
            mData = list
            notifyDataSetChanged()
        }

        /**
         * Rebinds only the first row whose type matches; a null package or no match changes
         * nothing.
         */
        fun resetData(emojiPackage: EmotionPackage?) {
            if (emojiPackage == null) {
                return
            }
            val size = mData.size
            for (i in 0 until size) {
                if (TextUtils.equals(mData[i].type, emojiPackage.type)) {
                    notifyItemChanged(i)
                    break
                }
            }
        }

        /**
         * New items go after the old ones: 20 rows plus a page of 20 gives
         * notifyItemRangeInserted(20, 20).
         */
        fun addData(list: MutableList<EmotionPackage>?) {
            if (list == null) {
                return
            }
            if (ToolKit.isEmpty(list)) {
                return
            }
            val size = mData.size
            mData.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }

        override fun onBindViewHolder(holder: EmotionViewHolder, position: Int) {
            val ep = mData[position]
            EmotionPackageManager.showEmojiPackageThumbnail(ep, holder.mImageView)
            EmotionPackageManager.showEmojiPackageName(ep, holder.mName)
            // Moves the holder's percent observer to this package and sets its labels and button.
            holder.updateData(ep)
        }

        override fun destroy() {
            mHolders.forEach { it.destroy() }
        }
    }

    /**
     * One row of either list. As an Action<Int> it gets download percents from
     * EmotionPackageManager through func, and it has its own SafeHandler for them.
     */
    class EmotionViewHolder : RecyclerView.ViewHolder, Action<Int>, Destroyable {


        var view: View

        var mImageView: ImageView

        var mAdd: Button
        var mRemove: Button

        var mProgress: ProgressBar
        var mName: TextView

        /**
         * mEmojiPackage is the package now shown; mLastEmojiPackage is the one bound before, whose
         * type updateData passes as the observer key to replace.
         */
        private var mEmojiPackage: EmotionPackage? = null
        private var mLastEmojiPackage: EmotionPackage? = null
        var mSafeHandler: SafeHandler = SafeHandler()
        var mVip: TextView
        var mRecommend: TextView

        constructor(view: View) : super(view) {
            this.view = view
            mImageView = view.findViewById(R.id.imageview)
            mAdd = view.findViewById(R.id.add)
            mRemove = view.findViewById(R.id.remove)
            mProgress = view.findViewById(R.id.progress)
            mName = view.findViewById(R.id.name)
            mVip = view.findViewById(R.id.vip)
            mRecommend = view.findViewById(R.id.recommend)
        }

        /**
         * A percent above 0 means a download is running and shows progress; a null or zero percent
         * falls back to Added or Add by whether the manager already has the type.
         */
        private fun updateButtonState() {
            val emojiPackage = mEmojiPackage ?: return
            val percent = EmotionPackageManager.getDownloadPercent(emojiPackage.type)
            if (percent != null && percent > 0) {
                turnIntoProgress()
                updateProgress(percent)
            } else {
                if (EmotionPackageManager.hasEmotionPackage(emojiPackage.type)) {
                    turnIntoHasAdd()
                } else {
                    turnIntoAdd()
                }
            }
        }

        private fun turnIntoProgress() {
            mAdd.visibility = View.INVISIBLE
            mProgress.visibility = View.VISIBLE
        }

        private fun turnIntoHasAdd() {
            mAdd.visibility = View.VISIBLE
            mProgress.visibility = View.INVISIBLE
            mAdd.setText(R.string.str_fm_added)
            mAdd.setTextColor(Color.WHITE)
            mAdd.setBackgroundResource(R.drawable.drawable_emotion_selector_btn_added)
            // The Added state drops the click listener, so tapping it does nothing.
            mAdd.setOnClickListener(null)
        }

        private fun updateProgress(percent: Int) {
            mProgress.progress = percent
        }

        private fun turnIntoAdd() {
            mAdd.visibility = View.VISIBLE
            mProgress.visibility = View.INVISIBLE
            mAdd.setText(R.string.str_fm_add)
            mAdd.setTextColor(Color.WHITE)
            mAdd.setBackgroundResource(R.drawable.drawable_emotion_selector_btn_add)
            // Packages with vip_level 0 or less download for anyone. For the rest a non-VIP user
            // gets ShowBeVipEvent, and a VIP below the level gets a toast: a level-3 package with
            // a level-2 user stops here.
            mAdd.setOnClickListener(View.OnClickListener {
                val emojiPackage = mEmojiPackage ?: return@OnClickListener
                if (emojiPackage.vip_level > 0) {
                    if (!GlobalUserState.INSTANCE.isVip) {
                        EventBus.getDefault().post(EmotionSettingActivity.ShowBeVipEvent())
                        return@OnClickListener
                    }
                    val level = GlobalUserState.INSTANCE.getVipLevel()
                    if (level < emojiPackage.vip_level) {
                        ToastToolKit.showShort(R.string.emotion_string_vip_level_not_enough)
                        return@OnClickListener
                    }
                }
                // Switches to progress before the first percent arrives, so the button can't be
                // tapped twice.
                mAdd.visibility = View.INVISIBLE
                mProgress.visibility = View.VISIBLE
                EmotionPackageManager.downloadEmojiPackageWithPercent(emojiPackage)
            })
        }


        /**
         * 100 or more means done, below 0 means failure, and anything else is progress. On done or
         * failure the observer for this type is removed, so a stale percent can't flip the row
         * later, and updateButtonState redraws it from the manager's state.
         */
        private fun handleDownloading(percent: Int) {
            if (percent >= 100) {
                EventBus.getDefault().post(RefreshOwnEmotionListEvent())
                updateButtonState()
                EmotionPackageManager.removePercentObserver(mEmojiPackage?.type, this)
            } else if (percent < 0) {
                ToastToolKit.showShort(R.string.network_is_unavailable)
                updateButtonState()
                EmotionPackageManager.removePercentObserver(mEmojiPackage?.type, this)
            } else {
                turnIntoProgress()
                updateProgress(percent)
            }
        }

        /**
         * Each branch first drops percent updates already posted for the old package. The first
         * bind and a rebind to the same type pass the new type as both keys; a rebind to another
         * type passes the last type first so the observer moves from that package to this one. A
         * null package leaves the row as it was.
         */
        fun updateData(emojiPackage: EmotionPackage?) {
            if (emojiPackage == null) {
                return
            }
            if (mLastEmojiPackage == null) {
                //----没有观察者
                mSafeHandler.removeCallbacksAndMessages(null)
                EmotionPackageManager.replacePercentObserver(emojiPackage.type, emojiPackage.type,
                        this)
            } else {
                if (TextUtils.equals(emojiPackage.type, mLastEmojiPackage?.type)) {
                    mSafeHandler.removeCallbacksAndMessages(null)
                    EmotionPackageManager.replacePercentObserver(emojiPackage.type, emojiPackage.type, this)
                } else {
                    //----有观察者
                    val lastEmojiPackage = mLastEmojiPackage
                    if (lastEmojiPackage != null) {
                        mSafeHandler.removeCallbacksAndMessages(null)
                        EmotionPackageManager.replacePercentObserver(lastEmojiPackage.type, emojiPackage.type, this)
                    }
                }
            }
            mLastEmojiPackage = emojiPackage
            // special_type 1 shows the recommend label; any other value hides it.
            if (emojiPackage.special_type == 1) {
                mRecommend.visibility = View.VISIBLE
            } else {
                mRecommend.visibility = View.GONE
            }

            // Levels above 1 show the number, so level 3 fills the vip string with "3"; level 1
            // shows it with an empty argument, and 0 or less hides the badge.
            val level = emojiPackage.vip_level
            if (level > 1) {
                mVip.text = MessageUtils.getString(R.string.emotion_string_vip, level.toString())
                mVip.visibility = View.VISIBLE
            } else if (level <= 0) {
                mVip.visibility = View.GONE
            } else {
                mVip.text = MessageUtils.getString(R.string.emotion_string_vip, "")
                mVip.visibility = View.VISIBLE
            }

            // Set after the observer switch; updateButtonState and the Add click listener read
            // this field.
            mEmojiPackage = emojiPackage
            updateButtonState()
        }

        /**
         * The view work is posted through mSafeHandler rather than done in the callback, so it is
         * dropped once destroy releases the handler and cleared when updateData rebinds the row.
         */
        override fun func(percent: Int) {
            PLog.i("EmotionManager", "viewholder percent $percent")
            mSafeHandler.postSafely {
                handleDownloading(percent)
            }
        }

        /**
         * Called for every created holder from AddEmotionAdapter.destroy; it removes the observer
         * for the package bound last.
         */
        override fun destroy() {
            EmotionPackageManager.removePercentObserver(mEmojiPackage?.type, this)
            mSafeHandler.release()
        }

    }
}
