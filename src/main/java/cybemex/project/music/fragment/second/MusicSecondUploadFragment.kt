package cybemex.project.music.fragment.second

import android.os.Bundle
import android.text.TextUtils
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

/**
 * Fragment that lists uploaded music page by page with search, keeps the loaded pages in
 * MusicStock.uploadList, and marks each row's download state from DownLoadAllController and
 * EventBus download events.
 */
class MusicSecondUploadFragment : Fragment() {
    /**
     * Only the latest request is kept, and onDestroyView cancels it.
     */
    private var request: RequestTask? = null
    /**
     * Set by refreshData and cleared only at the end of its posted callback, so getDataFromNew and
     * getNextPage do nothing while a request is pending.
     */
    private var isLoading: Boolean = false
    private var adapter: MusicListAdapter? = null
    private var isCreateView = false
    /**
     * Set when the scroll helper reports the bottom and cleared when it asks for the next page;
     * the "no more data" toast for an empty page needs it set.
     */
    private var scrollToBottom: Boolean = false
    /**
     * When true the next response replaces MusicStock's upload list; when false it appends.
     * getDataFromNew sets it and getNextPage clears it.
     */
    private var needClear: Boolean

    /**
     * Search text reused by pull-to-refresh and paging; emptied on resume and in onDestroyView.
     */
    private var keyword: String
    /**
     * One-based number of the last page requested.
     */
    private var currentIndex: Int
    private var minPage: Int

    private val size: Int // 每页请求的数量
    /**
     * The same list instance goes to the adapter when the view is created, and onResume walks it
     * to mark queued songs.
     */
    private var musicList: ArrayList<MusicInfo>
    /**
     * Carries response handling onto the handler's thread; onDestroyView removes pending posts so
     * none run against a destroyed view.
     */
    private val safeHandler: SafeHandler = SafeHandler()

    /**
     * Requests ask for 20 items each, start at page 1, and the first load replaces any existing
     * list.
     */
    init {
        musicList = ArrayList()
        size = 20
        minPage = 10
        currentIndex = 1
        needClear = true
        keyword = ""
    }

    private var musicSearchBar: MusicSearchBar? = null
    private lateinit var btnLoadMore: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var slSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var search: TextView

    companion object {
        val TAG = "MusicSecondUploadFragment"
    }

    /**
     * Registration lasts until onDestroy, so download events can arrive after onDestroyView while
     * no view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        PLog.e(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PLog.e(TAG, "onCreateView")
        // The lateinit views must be bound before init(), which wires listeners on them and sends
        // the first request at once.
        var rootView = inflater.inflate(R.layout.layout_fm_fragment_second_upload, container, false)
        btnLoadMore = rootView.findViewById(R.id.tv_load_more)
        slSwipeRefreshLayout = rootView.findViewById(R.id.sl_swipe)
        recyclerView = rootView.findViewById(R.id.list_music)
        musicSearchBar = rootView.findViewById(R.id.search_bar)
        search = rootView.findViewById(R.id.search)
        isCreateView = true
        adapter = MusicListAdapter(musicList, TAG, MusicApiConstants.Companion.MusicType.TYPE_RESOURCE)
        init()
        return rootView
    }

    /**
     * The search text and keyword are cleared here, but rows from an earlier search stay on screen
     * until the next refresh.
     */
    override fun onResume() {
        super.onResume()
        musicSearchBar?.clearSearchInfo()
        keyword = ""
        for (data in musicList) { // 标记已在下载队列中的歌曲
            // A song whose play_url matches any queued entry becomes STATE_DOWN_WAIT; no other
            // state is reset here.
            if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(data.play_url)) {
                data.state = MusicState.STATE_DOWN_WAIT
            }
        }
        adapter?.run {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The first request asks for page currentIndex with an empty keyword and no toast;
     * currentIndex is 1 on first creation and after onDestroyView.
     */
    private fun init() {
        btnLoadMore.setOnClickListener {
            getNextPage()
        }
        // Shown only after a successful response leaves a non-empty list.
        btnLoadMore.visibility = View.GONE
        recyclerView.itemAnimator = null // 移除动画效果
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerLinearBottomScrollHelper(minPage) {
            override fun onScrollToBottom() {
                scrollToBottom = true
            }

            // The bottom flag is cleared before the request, so a later empty page shows "no more
            // data" only once the user reaches the bottom again.
            override fun onLoadNextPage() {
                super.onLoadNextPage()
                scrollToBottom = false
                getNextPage()
            }
        })
        slSwipeRefreshLayout.setOnRefreshListener {
            //for swipeRefreshLayout
            getDataFromNew()
        }
        musicSearchBar?.changeHint(R.string.str_music_stock_search_hint_by_name)
        musicSearchBar?.onSearchClick = { text ->
            getDataFromNew(text)
        }
        musicSearchBar?.setOnEditorAction()
        search.setOnClickListener {
            musicSearchBar?.search()
        }
        refreshData(currentIndex)
    }

    /**
     * Restarts from page 1 with the given keyword, which defaults to the stored one. A search
     * started while loading is dropped.
     */
    private fun getDataFromNew(keyWord: String = keyword) {
        if (isLoading) {
            return
        }
        currentIndex = 1
        needClear = true
        keyword = keyWord
        refreshData(1, false, keyWord)
    }

    private fun getNextPage() {
        if (isLoading) {
            return
        }
        needClear = false
        // Pre-increment moves currentIndex before the request is sent, so from 1 this asks for
        // page 2; it is moved back if that page fails or comes back empty.
        refreshData(++currentIndex, true, keyword)
    }

    /**
     * needToast 用于回调时 判断是否显示没有更多数据
     */
    private fun refreshData(index: Int, needToast: Boolean = false, keyword: String = "") {
        // Loading flag and spinner are set before sending, and both are undone at the end of the
        // posted callback on every path.
        isLoading = true
        slSwipeRefreshLayout.isRefreshing = true
        // The first part of the callback runs on the API's callback thread and writes MusicStock;
        // view updates are posted through safeHandler.
        request = MusicCompanyApi.getFMResources(keyword, index, size) { data, e ->
            if (e == null) {
                if (data != null && !data.docs.isNullOrEmpty()) {
                    for (musicInfo in data.docs) {
                        // t_id is copied from _id for each returned item before it is stored.
                        musicInfo.t_id = musicInfo._id
                        if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(musicInfo.play_url)) {
                            musicInfo.state = MusicState.STATE_DOWN_WAIT
                        }
                    }
                    MusicStock.refreshUploadStock(needClear, data.docs)
                } else if (data != null && needClear) {
                    MusicStock.refreshUploadStock(true, ArrayList())
                }
            }
            safeHandler.post {
                if (e == null) {
                    if (data != null) {
                        // Adapter and search bar read the shared MusicStock.uploadList, not
                        // data.docs, so after appending they hold every page loaded so far.
                        val list = MusicStock.uploadList
                        adapter?.refreshData(list)
                        musicSearchBar?.changeStock(list)
                        if (list.isNullOrEmpty()) {
                            btnLoadMore.visibility = View.GONE
                        } else {
                            btnLoadMore.visibility = View.VISIBLE
                        }
                        //非第一次加载完成才做滚动
                        if (!needClear) {
                            scrollToBottom()
                        }
                        if (data.docs.isNullOrEmpty()) {
                            adapter?.run {
                                // For example, with total 40 and 40 rows after two pages, an empty
                                // third page with the bottom flag set shows "no more data".
                                if (needToast && adapter!!.itemCount >= data.total && scrollToBottom) {
                                    ToastToolKit.showShort(R.string.str_no_more_data)
                                } else if (needClear && !TextUtils.isEmpty(keyword)) {
                                    ToastToolKit.showShort(R.string.str_fm_no_search_song)
                                }
                            }
                        }
                    } else {
                        // A null body with no error reports "no more data" for load-more and "no
                        // song found" for a fresh keyword search; a plain refresh shows nothing.
                        when {
                            needToast -> {
                                ToastToolKit.showShort(R.string.str_no_more_data)
                            }
                            needClear && !TextUtils.isEmpty(keyword) -> {
                                ToastToolKit.showShort(R.string.str_fm_no_search_song)
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    ToastToolKit.showShort(R.string.txt_request_failed)
                }
                // Only load-more requests roll back. If page 3 comes back empty, currentIndex
                // returns to 2 and the next load-more asks for page 3 again. Refresh requests
                // leave the index unchanged.
                if (needToast && (e != null || data == null || data.docs.isNullOrEmpty())) {
                    currentIndex--
                }
                slSwipeRefreshLayout.isRefreshing = false
                isLoading = false
            }
        }
    }

    /**
     * Paging and search state are reset so the next onCreateView starts at page 1 with no keyword.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        currentIndex = 1
        needClear = true
        isCreateView = false
        keyword = ""
        request?.cancel()
        adapter?.destroy()
        safeHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 下载状态改变时刷新当前列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMDownLoadEvent) {
        // Rank and delete events reload adapter and search bar from MusicStock.uploadList; any
        // event carrying a song also re-marks queued rows.
        if (event.rank() || event.deleteRank() || event.delete() || event.rankAll()) {
            adapter?.refreshData(MusicStock.uploadList)
            musicSearchBar?.changeStock(MusicStock.uploadList)
        }
        event.data?.let {
            updateItem(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.MusicDownLoadReset) {
        adapter?.run {
            data?.filter { it.state == MusicState.STATE_DOWN_ING || it.state == MusicState.STATE_DOWN_WAIT }
                    ?.forEach { it.state = MusicState.STATE_DOWN_NON }
        }
        if (isVisible) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Every queued row is re-flagged first. The whole list then redraws only if the event's song
     * matches a row by play_url and the fragment is visible. TextUtils.equals treats two nulls as
     * equal.
     */
    private fun updateItem(musicInfo: MusicInfo) {
        adapter?.run {
            data?.let {
                for (d in it) {
                    if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(d.play_url)) {
                        d.state = MusicState.STATE_DOWN_WAIT
                    }
                }
                val find = it.find {
                    TextUtils.equals(musicInfo.play_url, it.play_url)
                }
                if (find != null && isVisible) {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun scrollToBottom() {
    }
}
