/*
 * Builds an effect picker whose pager holds two fixed pages, recently used and all, followed by
 * one page per effect group, with a horizontal strip of group tabs kept in step with the pager.
 * newInstance parks the RoomEffectsContext in TransportHelper under TAG, and initArgs reads it
 * back in onCreateView; without it the layout is returned with nothing set up. initRequest fetches
 * the effects, groups them, restores the used list from SharedPreferences and then builds the
 * pages. Each pager page change goes through switchToTab to move the highlight, and
 * updateUsedEmotions moves a chosen effect to the front of the used page and saves the order.
 */
package cybemex.project.emoji

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.util.valueIterator
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.R
import com.garteria.PicassoUtils
import com.garteria.UIActuator
import com.garteria.transport.TransportHelper
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.mirezo.ToolKit

import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.emotion.EmotionManiFest.Emotion
import cybemex.project.common.effect.view.RoomEffectsContext
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.viewpage2.FragmentStateAdapter
import cybemex.project.emoji.model.MagicEmojiModel

/**
 * 表情特效选择页
 */
class MagicEmojiFragment : SafeFragment() {

    /**
     * Read from TransportHelper in initArgs; view setup, requests and colour lookups all stop
     * early while it is null.
     */
    private var mRoomEffectsContext: RoomEffectsContext? = null
    /**
     * Defaults to TYPE_SINGLE when there are no arguments; here it only selects the tab container
     * margins.
     */
    private var type = 0


    companion object {

        const val TAG = "MagicEmojiFragment"

        const val TYPE = "TYPE"

        const val TYPE_SINGLE = 0 //单人
        const val TYPE_MULTI = 1  //多人

        // 固定在前面的tab数量："使用过"和"全部"
        const val FIXED_COUNT = 2

        // 最多保留多少个"使用过"的特效
        const val MAX_USED_COUNT = 30

        /**
         * Returns null while a transportable is already stored under TAG, so a second call cannot
         * replace the pending context. Only the type travels in the Bundle; the context goes
         * through TransportHelper.
         */
        fun newInstance(mRoomEffectsContext: RoomEffectsContext, type: Int = TYPE_SINGLE): MagicEmojiFragment? {
            val bundle = Bundle()
            bundle.putInt(TYPE, type)

            if (TransportHelper.hasTransportable(TAG))
                return null
            TransportHelper.putTransportable(TAG, mRoomEffectsContext)

            val fragment = MagicEmojiFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_magic_emoji, container, false)

        // initArgs must run first because initView needs both type and the context. When the
        // context is null the lateinit views and mTabAdapter stay unset and no request is made.
        initArgs()
        if (mRoomEffectsContext == null) {
            return view
        }
        initView(view)
        initListener()
        initRequest()
        return view
    }

    /**
     * Swipes and programmatic currentItem changes both land here, so the tab highlight always
     * follows the pager. It is unregistered in onDestroyView.
     */
    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            switchToTab(position)
        }
    }

    private lateinit var mTabUsed: View
    private lateinit var mTabUsedText: TextView
    private lateinit var mTabUsedIndicator: View
    private lateinit var mTabAll: View
    private lateinit var mTabAllText: TextView
    private lateinit var mTabAllIndicator: View
    private lateinit var mTabContainer: LinearLayoutCompat
    private lateinit var mTabRecyclerView: RecyclerView         // 分组tab列表
    private lateinit var mViewPager: ViewPager2                 // 对应每个分组有一个fragment

    private fun initView(view: View) {
        mTabUsed = view.findViewById(R.id.tab_used_layout)
        mTabUsedText = view.findViewById(R.id.tab_used_text)
        mTabUsedIndicator = view.findViewById(R.id.tab_used_indicator)
        mTabAll = view.findViewById(R.id.tab_all_layout)
        mTabAllText = view.findViewById(R.id.tab_all_text)
        mTabAllIndicator = view.findViewById(R.id.tab_all_indicator)
        mTabContainer = view.findViewById(R.id.ll_tab_container)
        // The cast assumes the container's parent is a FrameLayout; any other parent throws
        // ClassCastException.
        val lp = mTabContainer.layoutParams as FrameLayout.LayoutParams
        // The multi layout uses 0dp above and 5dp below; the single layout uses 10dp on both
        // sides.
        if (type == TYPE_MULTI) {
            lp.topMargin = ScreenUtils.dip2px(0f)
            lp.bottomMargin = ScreenUtils.dip2px(5f)
        } else {
            lp.topMargin = ScreenUtils.dip2px(10f)
            lp.bottomMargin = ScreenUtils.dip2px(10f)
        }
        mTabRecyclerView = view.findViewById(R.id.tab_recycler_view)
        mViewPager = view.findViewById(R.id.view_pager)

        mRoomEffectsContext ?: return

        mTabRecyclerView.layoutManager = WrapContentLinearLayoutManager(mRoomEffectsContext!!.context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter holds the same tabDatas instance, so the later clear and refill in
        // initRequest appear after notifyDataSetChanged.
        mTabAdapter = TabAdapter(mRoomEffectsContext!!.context, tabDatas)
        mTabRecyclerView.adapter = mTabAdapter
    }

    private fun initListener() {
        mTabUsed.setOnClickListenerWithProtector {
            mViewPager.currentItem = 0
        }
        mTabAll.setOnClickListenerWithProtector {
            mViewPager.currentItem = 1
        }
        mViewPager.registerOnPageChangeCallback(callback)
        mTabAdapter.setOnTabClickListener(object : OnTabClickListener {
            override fun onTabClick(position: Int) {
                // Group tabs follow the two fixed pages: tapping the third group tab (position 2)
                // opens pager page 4.
                mViewPager.currentItem = position + FIXED_COUNT
            }
        })
    }

    private fun initArgs() {
        try {
            if (mRoomEffectsContext == null) {
                // Fetched only once; a ClassCastException or other failure is printed and leaves
                // the field null.
                mRoomEffectsContext = TransportHelper.getTransport(TAG) as RoomEffectsContext?
            }
            if (arguments != null) {
                type = arguments!!.getInt(TYPE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pages 0 and 1 clear every group selection and highlight a fixed tab. Higher pages map back
     * to a group index: page 3 selects tabDatas[1] and scrolls the strip to it.
     */
    private fun switchToTab(position: Int) {
        if (mRoomEffectsContext == null) {
            return
        }
        when (position) {
            0 -> {
                tabDatas.forEach {
                    it.selected = false
                }
                mTabAdapter.notifyDataSetChanged()

                clearTabStatus()
                mTabUsedText.setTextColor(ContextCompat.getColor(mRoomEffectsContext!!.context, R.color.color_9D84FF))
                mTabUsedIndicator.visibility = View.VISIBLE
            }
            1 -> {
                tabDatas.forEach {
                    it.selected = false
                }
                mTabAdapter.notifyDataSetChanged()

                clearTabStatus()
                mTabAllText.setTextColor(ContextCompat.getColor(mRoomEffectsContext!!.context, R.color.color_9D84FF))
                mTabAllIndicator.visibility = View.VISIBLE
            }
            else -> {
                clearTabStatus()

                tabDatas.forEach {
                    it.selected = false
                }
                val group = position - FIXED_COUNT
                // The index is in range because initGroupEmoji adds exactly one page per tabDatas
                // entry after the two fixed ones, in the same order.
                tabDatas[group].selected = true
                mTabRecyclerView.smoothScrollToPosition(group)
                mTabAdapter.notifyDataSetChanged()
            }
        }
    }

    // 重置"使用过"和"全部"两个tab的选中状态
    private fun clearTabStatus() {
        if (mRoomEffectsContext == null) {
            return
        }
        // Dims both fixed tabs and hides their indicators; switchToTab then highlights whichever
        // one is selected.
        mTabUsedText.setTextColor(ContextCompat.getColor(mRoomEffectsContext!!.context, R.color.color_99FFFFFF))
        mTabAllText.setTextColor(ContextCompat.getColor(mRoomEffectsContext!!.context, R.color.color_99FFFFFF))
        mTabUsedIndicator.visibility = View.GONE
        mTabAllIndicator.visibility = View.GONE
    }

    // 特效tab分组全集
    private val mGroupDatas = SparseArray<MagicEmojiModel>()

    // tab列表数据
    private val tabDatas: MutableList<MagicEmojiModel> = ArrayList()
    private lateinit var mTabAdapter: TabAdapter

    // 全部特效集合
    private val allDatas: MutableList<Emotion> = ArrayList() // 全部特效
    /**
     * A var because the 30-entry cap replaces it with a subList. The newest effect comes first.
     */
    private var usedDatas: MutableList<Emotion> = ArrayList() // 最近使用过的特效

    // tab content
    private val fragments = mutableListOf<MagicItemEmojiFragment>()

    /**
     * An empty result leaves the pager without an adapter. Otherwise all processing runs inside
     * post.
     */
    private fun initRequest() {
        EffectsManager.QueryEmotionList { list ->
            if (!ToolKit.isEmpty(list)) {
                post {
                    // Sorts by group in descending order with nulls last: groups 1, 3, 2 become 3,
                    // 2, 1.
                    val sortedList = list.sortedWith { it1, it2 -> compareValues(it2?.group, it1?.group) }
                    allDatas.clear()
                    mGroupDatas.clear()
                    sortedList.forEach {
                        if (it != null) {

                            allDatas.add(it)

                            // Effects in group 0 appear only on the all page and get no group tab.
                            if (it.group != 0) {
                                var model = mGroupDatas[it.group]
                                if (model != null) {
                                    model.datas.add(it)
                                } else {
                                    model = MagicEmojiModel(it.group)
                                    model.datas.add(it)
                                    // Only the effect that creates a group's model sets its new
                                    // flag; newType on later effects of that group is ignored.
                                    if (it.newType) {
                                        model.new = true
                                    }
                                    mGroupDatas.put(it.group, model)
                                }
                            }
                        }
                    }

                    // Must come after allDatas is filled, because the cached types are matched
                    // against allDatas.
                    initUsedEmotions(null)

                    tabDatas.clear()
                    val iterator = mGroupDatas.valueIterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // A model whose init() returns false gets no tab and no page.
                        if (next.init()) {
                            tabDatas.add(next)
                        }
                    }
                    if (tabDatas.size > 1) {
                        // SparseArray iterates in ascending key order, so this reverses it: groups
                        // 1, 2, 5 become tabs 5, 2, 1.
                        tabDatas.sortWith { o1, o2 -> o2.group - o1.group }
                    }

                    initGroupEmoji()
                }
            }
        }
    }

    private fun initGroupEmoji() {
        mRoomEffectsContext ?: return
        mTabAdapter.notifyDataSetChanged()

        // 使用过
        val usedFragment = MagicItemEmojiFragment.newInstance(-2)
        // Passes the current usedDatas instance; after the cap reassigns usedDatas,
        // updateUsedEmotions sends the new list with updateDatas.
        usedFragment.bindEffectsContext(mRoomEffectsContext!!, usedDatas)
        fragments.add(usedFragment)

        // 全部
        val allFragment = MagicItemEmojiFragment.newInstance(-1)
        allFragment.bindEffectsContext(mRoomEffectsContext!!, allDatas)
        fragments.add(allFragment)

        // 分组
        tabDatas.forEach { model ->
            val fragment = MagicItemEmojiFragment.newInstance(model.group)
            fragment.bindEffectsContext(mRoomEffectsContext!!, model.datas)
            fragments.add(fragment)
        }

        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Keeps one neighbouring page on each side alive.
        mViewPager.offscreenPageLimit = 1
        mViewPager.adapter = ViewPagerAdapter(this, fragments)
        // The picker opens on the all page.
        mViewPager.currentItem = 1
    }

    // 保存最近使用过的特效type
    private var mPreference: SharedPreferences? = null

    /**
     * 刷新"使用过"的emoji列表
     */
    fun updateUsedEmotions(type: String?) {
        // fragments must already be filled by initGroupEmoji; before that, index 0 does not exist.
        initUsedEmotions(type)
        fragments[0].updateDatas(usedDatas)
    }

    /**
     * A null type restores the list from the cache; any other type moves the matching effect to
     * the front and saves the list. When restoring, the order follows the cached types, and
     * several effects sharing one type are added in allDatas order.
     */
    private fun initUsedEmotions(type: String?) {
        if (mRoomEffectsContext == null) {
            return
        }
        if (mPreference == null) {
            mPreference = mRoomEffectsContext!!.context.getSharedPreferences("MagicItemEmojiFragment", Context.MODE_PRIVATE)
        }
        // localCacheType生成规则为 type1/type2/type3
        val localCacheType = mPreference!!.getString("MagicItemEmojiFragment", "")!!
        if (type == null) {
            if (!TextUtils.isEmpty(localCacheType)) {
                val localTypes = localCacheType.split("/")
                localTypes.forEach { localType ->
                    allDatas.forEach { emotion ->
                        if (TextUtils.equals(localType, emotion.type)) {
                            //缓存中记录过的特效，添加到"使用过"的分页
                            usedDatas.add(emotion)
                        }
                    }
                }
            }
        } else {
            // 记录本次使用的特效，生成规则为 type1/type2/type3
            allDatas.forEach { emotion ->
                if (TextUtils.equals(type, emotion.type)) {
                    var newType: String
                    // The first use saves the bare type with no slash. Later uses rebuild the
                    // whole string with a slash after each type: used [b, a], then using a, gives
                    // [a, b] and saves "a/b/".
                    if (usedDatas.isEmpty()) {
                        // 初始化usedDatas列表
                        usedDatas.add(emotion)
                        newType = type
                    } else {
                        // Removes an earlier occurrence so the effect is listed only once, at the
                        // front.
                        usedDatas.remove(emotion)
                        usedDatas.add(0, emotion)
                        // 只保留最新的30个
                        if (usedDatas.size > MAX_USED_COUNT) {
                            // With 31 entries the oldest one, at index 30, is dropped. The result
                            // is a view backed by the previous list.
                            usedDatas = usedDatas.subList(0, MAX_USED_COUNT)
                        }
                        val builder = StringBuilder()
                        usedDatas?.forEach {
                            builder.append(it.type)
                            builder.append("/")
                        }
                        newType = builder.toString()
                    }

                    // Written once for every effect in allDatas whose type matches; apply saves
                    // asynchronously.
                    mPreference!!.edit().putString("MagicItemEmojiFragment", newType).apply()
                }
            }
        }
    }

    // 分组tab列表适配器
    class TabAdapter(val context: Context, val datas: MutableList<MagicEmojiModel>) : RecyclerView.Adapter<TabViewHolder>() {

        /**
         * Set by initListener; clicks are ignored while it is null.
         */
        private var listener: OnTabClickListener? = null

        fun setOnTabClickListener(listener: OnTabClickListener) {
            this.listener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_magic_emoji_tab_item, parent, false)
            return TabViewHolder(view)
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        /**
         * A selected tab gets the highlight background. The new badge stays until the group is
         * bound as selected; then the badge is hidden, the flag is cleared so
         * ApiManager.SetEmotionItem is called only once per model, and any returned list is posted
         * to GlobalUserState.
         */
        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            val model = datas[position]
            PicassoUtils.loadImage(context, model.thumb, holder.icon)
            if (model.selected) {
                holder.itemView.setBackgroundResource(R.drawable.drawable_magic_tab_bg)
            } else {
                holder.itemView.background = null
            }
            if (model.new) {
                if (model.selected) {
                    holder.iconNew.visibility = View.GONE
                    model.new = false
                    ApiManager.SetEmotionItem(model.group) { oldList, e ->
                        if (oldList != null) {
                            UIActuator.post {
                                GlobalUserState.INSTANCE.setEmotions(oldList)
                            }
                        }
                    }
                } else {
                    holder.iconNew.visibility = View.VISIBLE
                }
            } else {
                holder.iconNew.visibility = View.GONE
            }
            holder.itemView.setOnClickListenerWithProtector {
                // Uses the position from bind time; tabDatas changes only through
                // notifyDataSetChanged, which rebinds every row.
                listener?.onTabClick(position)
            }
        }
    }

    // 每个tab对应一页特效列表
    class ViewPagerAdapter(fragment: Fragment, val fragments: MutableList<MagicItemEmojiFragment>) : FragmentStateAdapter(fragment) {
        /**
         * Counts the pre-built pages: two fixed pages plus one per group tab.
         */
        override fun getItemCount(): Int {
            return fragments.size
        }

        /**
         * Returns the pre-built instances that were already bound in initGroupEmoji instead of
         * creating new ones.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.tab_icon)
        val iconNew: ImageView = itemView.findViewById(R.id.tab_icon_new)
    }

    interface OnTabClickListener {
        fun onTabClick(position: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The check is needed because initView is skipped when the context is missing, so the
        // pager may never have been assigned.
        if (::mViewPager.isInitialized) {
            mViewPager.unregisterOnPageChangeCallback(callback)
        }
    }
}
