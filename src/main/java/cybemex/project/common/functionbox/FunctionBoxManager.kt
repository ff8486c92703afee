/*
 * Keeps one registry of room function-box entries and decides which of them are visible. Each
 * entry is a BoxAction cached in a SparseArray under a numeric key. The visible subset lives in a
 * separate list: the status methods add entries to it or remove them, re-sort it into key order,
 * then post a refresh to the adapters. bindContext should run before the status methods, because
 * most entries are created only while a context is held. Either bindUI or bindVoiceVpUI then
 * attaches the list, as one grid or as paged grids of eight, and destroy drops the cache, the
 * visible list, the context and the helper.
 */
package cybemex.project.common.functionbox

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mirezo.action.Destroyable

import cybemex.project.UserMonitor
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.functionbox.action.BattleAction
import cybemex.project.common.functionbox.action.FmRoomMusicAction
import cybemex.project.common.functionbox.action.GiftAnimAction
import cybemex.project.common.functionbox.action.KTVAction
import cybemex.project.common.functionbox.action.MusicAction
import cybemex.project.common.functionbox.action.PKAction
import cybemex.project.common.functionbox.action.RoomDecorateAction
import cybemex.project.common.functionbox.action.RoomRankAction
import cybemex.project.common.functionbox.action.SpyAction
import cybemex.project.common.functionbox.action.SummonPetsAction
import cybemex.project.common.functionbox.action.TheaterAction
import cybemex.project.common.functionbox.action.ThemeAction
import cybemex.project.common.functionbox.action.WeddingAction
import cybemex.project.common.functionbox.helper.FMBoxHelper
import cybemex.project.common.functionbox.helper.IBoxHelper
import cybemex.project.common.functionbox.helper.VoiceBoxHelper
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.view.OvalNavigationView
import cybemex.project.voice.view.VoiceRoomDecorateView

//语音房功能箱的管理类
object FunctionBoxManager : Destroyable, Updatable {

    /**
     * Keys under which entries are cached; the SparseArray keeps its keys in ascending order, so
     * these values also set the on-screen order, and a lower number appears earlier.
     */
    const val BROADCAST = 90
    const val MUSIC_CONSOLE = 20

    const val THEME = 10//房主的主题设置
    const val PET_SEND = 77//送宠物
    const val BATTLE = 78//房主PK开关
    const val RED_PACKET = 1000
    const val LOTTERY = 55//彩票
    const val GIFT_ANIM = 81
    const val ROOM_RANK = 80
    const val ROOM_DECORATE = 60//房间装饰
    const val THEATER = 50
    const val HIG = 51
    const val PKLIVE = 100//PK直播
    const val PK = 40
    const val WEDDING = 39//婚礼
    const val KTV = 30//ktv
    const val FM_ROOM_MUSIC = 71//fm房间背景音乐...
    const val PICTURE = 72//图片
    const val TAG = "FunctionBoxManager"
    const val SPY = 101//谁是卧底
    const val SUMMONPETS = 102//召唤宠物按钮

    /**
     * Set by bindContext or by either bind method; the status methods below build most entries
     * only while this is non-null, and skip creation otherwise.
     */
    private var context: Context? = null
    private val safeHandler = SafeHandler()
    /**
     * Cache of every entry created so far, keyed by the constants above. Entries stay here when
     * hidden, so showing one again reuses the same instance and whatever state it holds.
     */
    private val functionBoxMap = SparseArray<BoxAction>(16)
    /**
     * The visible entries, kept in map key order; this is the list the adapters are given.
     */
    private val actionList = ArrayList<BoxAction>()
    private var functionAdapter: FunctionAdapter? = null
    private var voiceFunctionAdapter: VoiceFunctionAdapter? = null
    private var mViewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Room-specific helper chosen in bindContext; bonus, lottery and sendBroadcast do nothing
     * while it is null.
     */
    private var boxHelper: IBoxHelper? = null

    internal fun getFunctionBoxMap(): SparseArray<BoxAction> {
        return functionBoxMap
    }

    /**
     * Lazily seeds the visible list with every cached entry, in key order, when the list is empty,
     * then returns that same list instance.
     */
    private fun getActionList(): ArrayList<BoxAction> {
        if (actionList.isEmpty()) {
            for (i in 0 until getFunctionBoxMap().size()) {
                actionList.add(getFunctionBoxMap().valueAt(i))
            }
        }
        return actionList
    }

    /**
     * Picks the helper by room type, FM room first; if the user is in neither kind of room, the
     * previous helper is left unchanged.
     */
    fun bindContext(context: Context) {
        this.context = context
        if (UserMonitor.isInFMRoom()) {//fmRoom
            boxHelper = FMBoxHelper(context)
        } else if (UserMonitor.isInVoiceRoom()) {//voiceRoom
            boxHelper = VoiceBoxHelper(context)
        }
    }


    /**
     * Takes the context from the recycler view and shows the visible list in one grid; a click
     * calls onClick on the entry at the clicked position.
     */
    fun bindUI(functionRecyclerView: RecyclerView) {
        context = functionRecyclerView.context
        functionAdapter = FunctionAdapter()
        functionRecyclerView.adapter = functionAdapter
        functionAdapter?.setOnItemClickListener { _, _, position ->
            functionAdapter?.data?.get(position)?.onClick()
        }
        //update adapter
        functionAdapter?.setNewData(getActionList())
    }

    fun bindVoiceVpUI(viewPager: ViewPager2, roundNavigationView: OvalNavigationView) {
        context = viewPager.context
        // 每页8个功能项
        roundNavigationView.setItemCount(getNavigationCount(getActionList().size, 8))
        // Pages are cut from the visible list at bind time. Example: 19 entries give an indicator
        // count of 3 and pages of 8, 8 and 3 entries.
        mViewPagerAdapter = ViewPagerAdapter(initVpData(getActionList(), 8))
        viewPager.adapter = mViewPagerAdapter
        // Each page change moves the oval indicator to the same index, so the two stay in step.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)
                roundNavigationView.setCurrentItem(i)
            }
        })
    }

    /**
     * Returns the entry cached under key, cast to the caller's type. The cast is unchecked, so
     * each getter below pairs a key with the class that is stored under it.
     */
    private fun <T : BoxAction> getAction(key: Int): T? {
        if (getFunctionBoxMap().get(key) != null) {
            return getFunctionBoxMap()[key] as T
        }
        return null
    }

    /**
     * Each refresh is posted through safeHandler instead of running inline, and an adapter that
     * has not been bound is skipped.
     */
    fun notifyAdapter() {
        functionAdapter?.let {
            safeHandler.post {
                functionAdapter?.notifyDataSetChanged()
            }
        }
        voiceFunctionAdapter?.let {
            safeHandler.post {
                voiceFunctionAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Adds an entry only if it is non-null and not already visible, then sorts by each entry's
     * index in the key-ordered map. Example: with KTV (30) visible, adding THEME (10) puts THEME
     * first. A null input, such as an entry that could not be built without a context, changes
     * nothing.
     */
    private fun addAction(action: BoxAction?) {
        if (action != null && !getActionList().contains(action)) {
            getActionList().add(action)
            getActionList().apply {
                takeIf { (it.size) > 1 }?.sortBy { getFunctionBoxMap().indexOfValue(it) }
            }
            notifyAdapter()
        }
    }

    /**
     * Any update type reported by an entry just triggers a refresh.
     */
    override fun onUpdate(type: Int) {
        notifyAdapter()
    }

    /**
     * Cached entries are dropped here, so after the next bind every entry is built again by the
     * status calls.
     */
    override fun destroy() {
        safeHandler.release()
        actionList.clear()
        functionBoxMap.clear()
        context = null
        boxHelper = null
    }

    /**
     * 获取指示器的个数
     */
    private fun getNavigationCount(size: Int, childPageCount: Int): Int {
        // Ceiling division of size by the page size. Example: size 19 and page 8 give allPage 2
        // and lastPageNum 3, so 3 pages; size 8 gives 1; size 0 gives 0.
        val allPage = size / childPageCount
        val lastPageNum = size % childPageCount
        return if (size in 1..childPageCount) {
            1
        } else if (size > childPageCount) {
            allPage + if (lastPageNum > 0) 1 else 0
        } else {
            0
        }
    }

    /**
     * 初始化viewpager中的数据
     */
    private fun initVpData(
        totalData: ArrayList<BoxAction>,
        childPageCount: Int
    ): MutableList<List<BoxAction>> {
        val data: MutableList<List<BoxAction>> = mutableListOf()
        val count = getNavigationCount(totalData.size, childPageCount)
        when {
            count == 1 -> {//只有一页
                // With a single page, the whole list is used as the page without copying.
                data.add(totalData)
            }
            count > 1 -> {
                for (j in 0 until count) {
                    // j equals size / childPageCount only on a final partial page, which takes the
                    // remainder. Example: 19 entries give pages [0,8), [8,16) and [16,19). With 16
                    // entries j never reaches 2, so both pages are full slices.
                    if (j != totalData.size / childPageCount) {
                        data.add(
                            totalData.subList(
                                j * childPageCount,
                                j * childPageCount + childPageCount
                            ).toList()
                        )
                    } else {
                        data.add(
                            totalData.subList(
                                j * childPageCount,
                                totalData.size
                            ).toList()
                        )
                    }
                }
            }
        }
        return data
    }

    /**
     * The battle entry refreshes its open state before it is shown or hidden. On the first enable
     * the entry does not exist yet, so that call is skipped.
     */
    fun updateBattleEnable(enable: Boolean) {
        getBattleAction()?.updateBattleOpen()
        if (enable) showBattle() else dismissBattle()
    }

    /**
     * Forwards the open flag only to an existing battle entry; this neither shows nor hides it.
     */
    fun updateBattleOpen(isOpen: Boolean) {
        getBattleAction()?.updateBattleOpen(isOpen)
    }

    /**
     * Hiding only removes the entry from the visible list; the instance stays cached under BATTLE.
     */
    private fun dismissBattle() {
        getBattleAction()?.let {
            getActionList().remove(it)
            notifyAdapter()
        }
    }

    /**
     * Creates the battle entry only when it is missing and a context is bound, then shows it.
     */
    private fun showBattle() {
        if (getBattleAction() == null) {
            context?.let {
                getFunctionBoxMap().put(BATTLE, BattleAction(it, this))
            }
        }
        addAction(getBattleAction())
    }

    private fun getBattleAction(): BattleAction? = getAction(BATTLE)

    fun bonus() {
        boxHelper?.bonus()
    }

    /**
     * State 0 hides the rank entry; any other state creates the entry if needed, shows it and
     * passes the state on.
     */
    fun updateRankStatus(state: Int) {
        when (state) {
            0 -> {
                getRoomRankAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
            else -> {
                if (getRoomRankAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(ROOM_RANK, RoomRankAction(it, this))
                    }
                }
                addAction(getRoomRankAction())
                getRoomRankAction()?.setRankState(state)
            }
        }
    }

    private fun getRoomRankAction(): RoomRankAction? = getAction(ROOM_RANK)

    /**
     * Same pattern as rank: 0 hides, and any other state shows the KTV entry and forwards the
     * state to it.
     */
    fun updateKTVStatus(state: Int) {
        when (state) {
            0 -> {
                getKTVAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
            else -> {
                if (getKTVAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(KTV, KTVAction(it, this))
                    }
                }
                addAction(getKTVAction())
                getKTVAction()?.setKTVState(state)
            }
        }
    }

    private fun getKTVAction(): KTVAction? = getAction(KTV)

    /**
     * 刷新谁是卧底开关
     */
    fun updateSpyStatus(status: Int) {
        // Status 0 hides the entry; every other status is forwarded to the spy entry after it is
        // shown.
        when (status) {
            0 -> {
                getSpyAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
            else -> {
                if (getSpyAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(SPY, SpyAction(it, this))
                    }
                }
                addAction(getSpyAction())
                getSpyAction()?.setSpyState(status)
            }
        }
    }

    private fun getSpyAction(): SpyAction? = getAction(SPY)

    /**
     * 刷新召唤宠物开关
     */
    fun updateSummonPetsStatus(status: Boolean) {
        // false hides the entry; true creates and shows it, and no state is passed to the entry.
        when (status) {
            false -> {
                getSummonPetsAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
            else -> {
                if (getSummonPetsAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(SUMMONPETS, SummonPetsAction(it, this))
                    }
                }
                addAction(getSummonPetsAction())
            }
        }
    }

    private fun getSummonPetsAction(): SummonPetsAction? = getAction(SUMMONPETS)

    /**
     * Showing always resets the entry's music state to ENABLE, even when the cached instance is
     * reused.
     */
    fun updateWeddingStatus(status: Boolean) {
        when (status) {
            false -> {
                getWeddingAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
            true -> {
                if (getWeddingAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(WEDDING, WeddingAction(it, this))
                    }
                }
                addAction(getWeddingAction())
                getWeddingAction()?.setMusicState(WeddingAction.ENABLE)
            }
        }
    }

    private fun getWeddingAction(): WeddingAction? = getAction(WEDDING)

    fun updateGiftAnimStatus(status: Int) {
        // All work happens only when no gift animation entry exists yet, so the status is applied
        // by the call that creates it; 1 means open, and any other value means closed.
        if (getGiftAnimAction() == null) {
            context?.let {
                getFunctionBoxMap().put(GIFT_ANIM, GiftAnimAction(it, this))
            }
            addAction(getGiftAnimAction())
            getGiftAnimAction()?.setGiftAnimState(if (status == 1) GiftAnimAction.GIFT_ANIM_OPEN else GiftAnimAction.GIFT_ANIM_CLOSE)
        }
    }

    private fun getGiftAnimAction(): GiftAnimAction? = getAction(GIFT_ANIM)

    fun lottery() {
        boxHelper?.lottery()
    }

    /**
     * State 0 hides the PK entry; other states show it and are forwarded to it.
     */
    fun setPKLiveStatus(state: Int) {
        when (state) {
            0 -> {
                getPKAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
            else -> {
                if (getPKAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(PK, PKAction(it, this))
                    }
                }
                addAction(getPKAction())
                getPKAction()?.setPKState(state)
            }

        }
    }

    private fun getPKAction(): PKAction? = getAction(PK)

    /**
     * Here 2 is the hide value, unlike the 0 used by rank, KTV, spy and PK; any other state is
     * forwarded to the theater entry.
     */
    fun setTheaterStatus(state: Int) {
        when (state) {
            2 -> {
                getTheaterAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
            else -> {
                if (getTheaterAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(THEATER, TheaterAction(it, this))
                    }
                }
                addAction(getTheaterAction())
                getTheaterAction()?.setTheaterState(state)
            }
        }
    }

    private fun getTheaterAction(): TheaterAction? = getAction(THEATER)

    /**
     * 是否显示广播
     */
    fun setBroadcastStatus(state: Boolean) {
        when (state) {
            true -> {
                if (getBroadcastAction() == null) {
                    context?.let {
                        // The broadcast entry is built directly with a fixed icon resource, and
                        // this manager is not passed to it.
                        getFunctionBoxMap().put(BROADCAST, BoxAction.BroadcastAction(it, R.drawable.ic_function_broadcast))
                    }
                }
                addAction(getBroadcastAction())
            }
            else -> {
                getBroadcastAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
        }
    }

    /**
     * Delegates to the helper; nothing happens if bindContext chose no helper.
     */
    fun sendBroadcast() {
        boxHelper?.sendBroadcast()
    }

    private fun getBroadcastAction(): BoxAction.BroadcastAction? = getAction(BROADCAST)

    /**
     * State 2 hides the entry; other states show the music console entry and are passed to it.
     */
    fun setMusicConsoleStatus(state: Int) {
        when (state) {
            2 -> {
                getMusicConsoleAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }

            else -> {
                if (getMusicConsoleAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(MUSIC_CONSOLE, MusicAction(it, this))
                    }
                }
                addAction(getMusicConsoleAction())
                getMusicConsoleAction()?.setMusicState(state)
            }
        }
    }

    private fun getMusicConsoleAction() = getAction<MusicAction>(MUSIC_CONSOLE)

    //房间相关设置
    //背景音乐
    fun setFmRoomBgmStatus(fmRoomContext: IFMRoomContext, state: Int) {
        // Only state 1 shows the entry, and every other value hides it. The room context given
        // when the entry is first created stays with the cached entry on later calls.
        when (state) {
            1 -> {
                if (getFmRoomMusicAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(
                            FM_ROOM_MUSIC, FmRoomMusicAction(it, fmRoomContext)
                        )
                    }
                }
                addAction(getFmRoomMusicAction())
                getFmRoomMusicAction()?.setFmRoomMusicState(state)
            }
            else -> {
                getFmRoomMusicAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
        }

    }

    private fun getFmRoomMusicAction(): FmRoomMusicAction? = getAction(FM_ROOM_MUSIC)

    //图片
    fun setSendPhotoStatus(state: Boolean) {
        when (state) {
            true -> {
                if (getPhotoAction() == null) {
                    // The photo entry needs no context, so it can be created and shown even before
                    // bindContext.
                    getFunctionBoxMap().put(PICTURE, BoxAction.PhotoAction())
                }
                addAction(getPhotoAction())
            }
            false -> {
                getPhotoAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
        }
    }

    private fun getPhotoAction(): BoxAction.PhotoAction? = getAction(PICTURE)

    //主题
    fun setThemeStatus(state: Int) {
        // State 2 hides the theme entry; other states are forwarded after the entry is shown.
        when (state) {
            2 -> {
                getThemeAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
            else -> {
                if (getThemeAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(THEME, ThemeAction(it, this))
                    }
                }
                addAction(getThemeAction())
                getThemeAction()?.setThemeState(state)
            }
        }

    }

    private fun getThemeAction() = getAction<ThemeAction>(THEME)
    private fun getSendPetAction() = getAction<BoxAction.SendPetAction>(PET_SEND)

    /**
     * 送宠物: the entry opens the send list over the room screen's fragment manager, for this room.
     */
    fun updateSendPetStatus(fragmentManager: FragmentManager?, roomId: String?) {
        if (getSendPetAction() == null) {
            // The fragment manager and room id are captured only when the entry is first created;
            // later calls keep the original values.
            getFunctionBoxMap().put(PET_SEND, BoxAction.SendPetAction(fragmentManager, roomId))
        }
        // Unlike the other status methods there is no hide branch, so every call leaves the entry
        // visible.
        addAction(getSendPetAction())
    }

    //房间美化
    fun setRoomDecorateAnimStatus(state: Boolean, fmRoomContext: IFMRoomContext?) {
        when (state) {
            true -> {
                if (getRoomDecorateAction() == null) {
                    context?.let {
                        getFunctionBoxMap().put(ROOM_DECORATE, RoomDecorateAction(it, this, fmRoomContext))
                    }
                }
                addAction(getRoomDecorateAction())
                // The initial state depends on whether the decorate view is showing: if it is not
                // shown the entry gets RANK, and if it is shown the entry gets RANK_CLOSE.
                if (!VoiceRoomDecorateView.isShow()) {
                    getRoomDecorateAction()?.setRankState(RoomDecorateAction.RANK)
                } else {
                    getRoomDecorateAction()?.setRankState(RoomDecorateAction.RANK_CLOSE)
                }
            }
            else -> {
                getRoomDecorateAction()?.let {
                    getActionList().remove(it)
                    notifyAdapter()
                }
            }
        }
    }

    /**
     * true sets RANK and false sets RANK_CLOSE; nothing happens if the entry was never created.
     */
    fun setRoomDecorateClose(state: Boolean) {
        getRoomDecorateAction()?.let {
            if (state) {
                it.setRankState(RoomDecorateAction.RANK)
            } else {
                it.setRankState(RoomDecorateAction.RANK_CLOSE)
            }
        }
    }

    private fun getRoomDecorateAction() = getAction<RoomDecorateAction>(ROOM_DECORATE)

    /**
     * Each page item holds one list of entries, fixed when the adapter is constructed.
     */
    class ViewPagerAdapter(var datas: List<List<BoxAction>>) : RecyclerView.Adapter<ViewPagerAdapter.ViewPagerHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerAdapter.ViewPagerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vp_recyclerview, parent, false)
            return ViewPagerHolder(view)
        }

        override fun getItemCount() = datas.size

        override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
            // A fresh adapter is built on every bind and placed in a four-column grid that cannot
            // scroll vertically, so a page of eight fills two rows. The grid uses the manager's
            // stored context.
            val voiceFunctionAdapter = VoiceFunctionAdapter(R.layout.item_voice_function_box)
            holder.rvFunctionBox.layoutManager = object : GridLayoutManager(context, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            holder.rvFunctionBox.adapter = voiceFunctionAdapter
            voiceFunctionAdapter.setNewData(datas[position])
            // Here position is the index within this page, and the entry is looked up in this
            // page's own adapter.
            voiceFunctionAdapter.setOnItemClickListener { _, _, position ->
                try {
                    voiceFunctionAdapter.data[position].onClick()

                } catch (e: Exception) {
                }
            }

        }

        inner class ViewPagerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var rvFunctionBox: RecyclerView = itemView.findViewById(R.id.rv_function_box)
        }
    }

    class VoiceFunctionAdapter(itemLayoutRes: Int) :
            BaseQuickAdapter<BoxAction, BaseViewHolder>(itemLayoutRes) {
        /**
         * A non-empty name takes priority over the title. A non-empty url is loaded through
         * PicassoUtils with the icon resource passed alongside; an empty url shows the icon
         * resource directly.
         */
        override fun convert(helper: BaseViewHolder, item: BoxAction?) {
            item?.let {
                if (TextUtils.isEmpty(it.name)) {
                    helper.setText(R.id.item_function_text, it.title)
                } else {
                    helper.setText(R.id.item_function_text, it.name)
                }
                if (TextUtils.isEmpty(it.url)) {
                    helper.setImageResource(R.id.item_function_icon, it.icon)
                } else {
                    PicassoUtils.loadImage(null, it.url, helper.getView<ImageView>(R.id.item_function_icon),
                            it.icon)
                }
                // Whether the unread badge is gone depends on whether unread is empty, and the
                // same unread text is set on the badge.
                helper.setGone(R.id.un_read_tv, !TextUtils.isEmpty(item.unread))
                helper.setText(R.id.un_read_tv, item.unread)
            }
        }
    }


    /**
     * Simpler grid item used by bindUI: it always shows the title and the icon resource, with no
     * name or url handling.
     */
    class FunctionAdapter : BaseQuickAdapter<BoxAction, BaseViewHolder>(R.layout.item_fuction_box) {

        override fun convert(helper: BaseViewHolder, item: BoxAction?) {
            item?.let {
                helper.setText(R.id.item_function_text, it.title)
                helper.setImageResource(R.id.item_function_icon, it.icon)
                helper.setGone(R.id.un_read_tv, !TextUtils.isEmpty(item.unread))
                helper.setText(R.id.un_read_tv, item.unread)
            }
        }
    }


}
