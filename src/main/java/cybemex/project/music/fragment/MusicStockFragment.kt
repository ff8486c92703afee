/*
 * Shows a paged list of songs from MusicCompanyApi, either a recommended list or keyword search
 * results, with pull-to-refresh and scroll-triggered paging. Each response is merged into
 * MusicStock, and the adapter is re-bound to MusicStock.stockList. A shared isLoading flag stops
 * new requests while one is in flight. needClear tells a fresh first page from an appended next
 * page. Download states on the rows are kept in step with DownLoadAllController and with FMEvent
 * messages from EventBus.
 */
package cybemex.project.music.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.norvenex.transport.RequestTask

import java.util.ArrayList

import cybemex.project.common.helper.RecyclerLinearBottomScrollHelper
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.SafeHandler
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.MusicStock
import cybemex.project.music.adapter.MusicListAdapter
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.api.MusicApiConstants
import cybemex.project.music.musiccompany.api.MusicCompanyApi
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.download.DownLoadAllController
import cybemex.project.music.view.MusicSearchBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicStockFragment : Fragment() {
    companion object {
        /**
         * Also passed to the adapter as its identifier, besides tagging logs.
         */
        val TAG = "MusicStockFragment"
    }

    private var musicList = ArrayList<MusicInfo>()
    private lateinit var slRefreshLayout: SwipeRefreshLayout
    private lateinit var btnLoadMore: TextView
    private lateinit var recyclerView: RecyclerView
    private var adapter: MusicListAdapter? = null
    private lateinit var musicSearchBar: MusicSearchBar
    private lateinit var search: TextView
    private val safeHandler = SafeHandler()
    /**
     * Threshold handed to RecyclerLinearBottomScrollHelper to decide when the next page is
     * requested.
     */
    private var minPage = 10
    /**
     * Page size sent with every recommend and search request.
     */
    private val size = 20
    /**
     * Recommend and search keep separate page counters, so each mode pages on its own.
     */
    private var currentIndex = 1
    private var searchIndex = 1
    private var needClear = true//每次刷新数据的时候加载更多还是刷新新数据if(search) 刷新数据的时候是否需要清空数据源
    private var isSearch = false//标记现在是否处于搜索状态
    /**
     * Set when a request starts and cleared only inside the posted callback; getDataFromNew and
     * getNextPage return early while it is true.
     */
    private var isLoading = false
    /**
     * Guards setUserVisibleHint, which can run before onCreateView has assigned the lateinit
     * views.
     */
    private var isCreateView = false
    private var keyword = ""
    /**
     * Kept so onDestroyView can cancel the request still in flight.
     */
    private var request: RequestTask? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        PLog.e(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Registration lasts for the whole fragment lifetime, so events can also arrive while no
        // view exists.
        EventBus.getDefault().register(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        PLog.e(TAG, "setUserVisibleHint = $isVisibleToUser")
        // Once the view exists, becoming visible resets search state and reloads the first
        // recommend page.
        if (isVisibleToUser && isCreateView) {
            musicSearchBar.clearSearchInfo()
            currentIndex = 1
            searchIndex = 1
            needClear = true
            isSearch = false
            keyword = ""
            refreshData(currentIndex)
        }
    }

    override fun onResume() {
        super.onResume()
        musicSearchBar.clearSearchInfo()
        keyword = ""
        isSearch = false
        // Rows whose play_url is queued in DownLoadAllController become STATE_DOWN_WAIT; other
        // rows keep their state. For example, with rows A and B and only B queued, only B changes.
        for (musicInfo in musicList) {
            if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(musicInfo.play_url)) {
                musicInfo.state = MusicState.STATE_DOWN_WAIT
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PLog.e(TAG, "onCreateView")
        val inflate = inflater.inflate(R.layout.layout_fm_fragment_music_stock, container, false)
        slRefreshLayout = inflate.findViewById(R.id.sl_swipe)
        btnLoadMore = inflate.findViewById(R.id.tv_load_more)
        recyclerView = inflate.findViewById(R.id.list_music)
        musicSearchBar = inflate.findViewById(R.id.search_bar)
        search = inflate.findViewById(R.id.search)
        isCreateView = true
        // Starts on musicList; later refreshData calls hand the adapter MusicStock.stockList
        // instead.
        adapter = MusicListAdapter(musicList, TAG, MusicApiConstants.Companion.MusicType.TYPE_COMPANY)
        init()
        return inflate
    }

    private fun init() {
        slRefreshLayout.setOnRefreshListener {
            getDataFromNew()
        }

        btnLoadMore.setOnClickListener {
            getNextPage()
        }

        // The button stays hidden, so paging comes from the scroll listener and pull-to-refresh.
        btnLoadMore.visibility = View.GONE
        // No item animations, so notifyDataSetChanged redraws rows without change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.adapter = adapter
        musicSearchBar.changeHint(R.string.str_music_stock_search_hint_new)
        musicSearchBar.onSearchClick = {
            getDataFromNew(it)
        }
        musicSearchBar.setOnEditorAction()
        search.setOnClickListener {
            musicSearchBar.search()
        }
        // Near the bottom the helper calls onLoadNextPage, which fetches the next page through the
        // same isLoading guard.
        recyclerView.addOnScrollListener(object : RecyclerLinearBottomScrollHelper(minPage) {
            override fun onLoadNextPage() {
                super.onLoadNextPage()
                getNextPage()
            }

            override fun onScrollToBottom() {
            }
        })
        // The first recommend page loads as soon as the view is set up.
        refreshData(currentIndex)
    }            //刷新推荐音乐列表
    //刷新曲库里面的数据
    private fun refreshData(index: Int, needToast: Boolean = false) {
        isLoading = true
        slRefreshLayout.isRefreshing = true
        // The page number and size go into the URL; the callback does data work first, then UI
        // work on safeHandler.
        request = MusicCompanyApi.getRecommendSong1(MusicApiConstants.getRecommendList(index, size)) { messages, e ->
            if (e == null && messages != null && messages.docs.isNotEmpty()) {
                // Each song's _id is copied into t_id before it enters the stock.
                messages.docs.forEach { it.t_id = it._id }
                MusicStock.refreshMusicStock(needClear, messages.docs)
            } else if (e == null && messages != null && needClear) {
                MusicStock.refreshMusicStock(true, ArrayList())
            }
            // UI work is posted to safeHandler; onDestroyView removes these posts so none run
            // after the view is gone.
            safeHandler.post {
                if (e == null) {
                    if (messages != null) {
                        adapter?.let {
                            it.refreshData(MusicStock.stockList)
                            if (messages.docs.isNotEmpty()) {
                                if (!needClear) {
                                    scrollToBottom()
                                }
                            } else {
                                // On load-more, "no more data" is shown only when the list already
                                // holds messages.total items. For example, with total 40 and 40
                                // rows, an empty page 3 shows it.
                                if (needToast && it.itemCount >= messages.total) {
                                    ToastToolKit.showShort(R.string.str_no_more_data)
                                }
                            }
                        }
                    } else {
                        if (needToast) {
                            ToastToolKit.showShort(R.string.str_no_more_data)
                        }
                    }
                } else {
                    ToastToolKit.showShort(R.string.txt_request_failed)
                    if (needToast) {
                        // Rolls the counter back after a failed next page. If page 3 fails,
                        // currentIndex becomes 2, and the next getNextPage asks for page 3 again.
                        currentIndex = index - 1
                    }
                }
                // Spinner and isLoading are cleared on every branch, so a failure does not block
                // later requests.
                slRefreshLayout.isRefreshing = false
                isLoading = false
            }
        }
    }

    //根据关键字搜索音乐
    private fun refreshSearchData(index: Int, needToast: Boolean = false) {
        isLoading = true
        slRefreshLayout.isRefreshing = true
        request = MusicCompanyApi.getSongStockByStep1(MusicApiConstants.getSongStockUrl(keyword, index, size)) { messages, e ->
            if (e == null && messages != null && messages.docs.isNotEmpty()) {
                messages.docs.forEach {
                    it.t_id = it._id
                    // Search results that are already queued for download are shown as waiting
                    // straight away.
                    if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(it.play_url)) {
                        it.state = MusicState.STATE_DOWN_WAIT
                    }
                }
                MusicStock.refreshMusicStock(needClear, messages.docs)
            } else if (e == null && messages != null && needClear) {
                MusicStock.refreshMusicStock(true, ArrayList())
            }
            safeHandler.post {
                if (e == null) {
                    if (messages != null) {
                        if (messages.docs.isNotEmpty()) {
                            // On a non-empty page only the list is rebound; toasts are handled in
                            // the empty-page branches.
                            adapter?.refreshData(MusicStock.stockList)
                            if (!needClear) {
                                //加载更多，则刷新到最后一个
                                scrollToBottom()
                            }
                        } else {
                            adapter?.let {
                                it.refreshData(MusicStock.stockList)
                                if (needToast && it.itemCount >= messages.total) {
                                    ToastToolKit.showShort(R.string.str_no_more_data)
                                } else if (needClear && !TextUtils.isEmpty(keyword)) {
                                    ToastToolKit.showShort(R.string.str_fm_no_search_song)
                                }
                            }
                        }
                    } else {
                        // The search request reports a network error as a null result.
                        if (needToast) {
                            ToastToolKit.showShort(R.string.str_no_more_data)
                            // Rolls back the search page so the next load-more asks for the same
                            // page again.
                            searchIndex = index - 1
                        } else if (needClear && !TextUtils.isEmpty(keyword)) {
                            ToastToolKit.showShort(R.string.str_fm_no_search_song)
                        }
                    }
                } else {
                    ToastToolKit.showShort(R.string.txt_request_failed)
                    if (needToast) {
                        searchIndex = index - 1
                    }
                }
                slRefreshLayout.isRefreshing = false
                isLoading = false
            }
        }
    }

    //刷新当前所有数据
    private fun getDataFromNew(keyWord: String = keyword) {
        if (isLoading) {
            return
        }

        searchIndex = 1
        currentIndex = 1
        needClear = true
        // The default argument reuses the current keyword, so pull-to-refresh reloads whichever
        // mode is active.
        keyword = keyWord
        // An empty keyword switches back to the recommend list.
        isSearch = !TextUtils.isEmpty(keyWord)

        if (isSearch) {
            refreshSearchData(searchIndex)
        } else {
            refreshData(currentIndex)
        }
    }

    //获取下一页数据
    private fun getNextPage() {
        if (isLoading) {
            return
        }

        // needClear false marks the result as an extra page; the counter is pre-incremented before
        // the request.
        needClear = false
        if (isSearch) {
            refreshSearchData(++searchIndex, true)
        } else {
            refreshData(++currentIndex, true)
        }
    }

    private fun scrollToBottom() {
    }

    override fun onDestroyView() {
        PLog.e(TAG, "onDestroyView")
        super.onDestroyView()
        // Resets paging and search state, so a recreated view starts again at page 1 of the
        // recommend list.
        musicSearchBar.clearSearchInfo()
        currentIndex = 1
        searchIndex = 1
        needClear = true
        isSearch = false
        keyword = ""
        isCreateView = false
        // Cancels the pending request and drops posted callbacks, so no late response touches
        // views after they are torn down.
        request?.cancel()
        adapter?.destroy()
        safeHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        PLog.e(TAG, "onDestroy")
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMDownLoadEvent) {

        Log.e(TAG, "down event---" + event.tag)

        // Rank, deleteRank, delete and rankAll events re-bind the whole stock list; any event that
        // carries a song also goes through updateItem.
        if (event.rank() || event.deleteRank() || event.delete() || event.rankAll()) {
            adapter?.refreshData(MusicStock.stockList)
        }
        val musicInfo: MusicInfo? = event.data
        musicInfo?.let {
            updateItem(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.MusicDownLoadReset) {
        val data = adapter?.data
        // Rows that are downloading or waiting go back to STATE_DOWN_NON even while hidden; only
        // the redraw waits for visibility, and onResume redraws later.
        data?.filter { it.state == MusicState.STATE_DOWN_ING || it.state == MusicState.STATE_DOWN_WAIT }?.forEach { be ->
            be.state = MusicState.STATE_DOWN_NON
        }

        if (isVisible) {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun updateItem(musicInfo: MusicInfo) {
        val data = adapter?.data
        data?.forEach {
            // Rows are first re-marked from the download queue, then redrawn only if the event's
            // song is in the list and the fragment is visible.
            if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(it.play_url)) {
                it.state = MusicState.STATE_DOWN_WAIT
            }
        }

        if (data?.any { TextUtils.equals(musicInfo.play_url, it.play_url) } == true && isVisible) {
            adapter?.notifyDataSetChanged()
        }
    }
}
