/*
 * Shows a searchable list of shared music in a RecyclerView, loaded page by page (20 per page)
 * from MusicCompanyApi.getShareResources. Swipe refresh and search restart at page 1 with
 * needClear set, so MusicStock's share list is replaced. The load-more button and the scroll
 * helper fetch the next page and append to it instead. Each response marks songs already queued in
 * DownLoadAllController as waiting, stores them in MusicStock, then posts UI work to safeHandler,
 * which redraws from MusicStock.shareList and clears the loading flags. EventBus download events,
 * registered in onCreate and unregistered in onDestroy, keep item states in step with the
 * downloader.
 */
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

class MusicSecondShareMusicFragment : Fragment() {
    private var adapter: MusicListAdapter? = null
    private var musicList: ArrayList<MusicInfo> = ArrayList()
    private val safeHandler = SafeHandler()
    private val size = 20
    private var minPage = 10
    private var currentIndex = 1 //第几页
    /**
     * Decides whether the next response replaces or appends to MusicStock's share list. The posted
     * UI block also reads it for toasts, the scroll call and the page rollback.
     */
    private var needClear: Boolean = true
    private var isCreateView = false
    private var keyword = ""
    /**
     * Set only by refreshData and cleared only at the end of its posted block, so refresh, search
     * and next-page calls are ignored while a request is in flight.
     */
    private var isLoading: Boolean = false //防止重复点击加载数据
    private var request: RequestTask? = null

    private lateinit var slSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var btnLoadMore: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var musicSearchBar: MusicSearchBar
    private lateinit var search: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        PLog.e(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the keyword here means a later swipe refresh lists all shared songs rather than
        // the last search.
        musicSearchBar.clearSearchInfo()
        keyword = ""
        musicList.forEach { musicInfo ->
            val hasDownList = DownLoadAllController.getAllDataList().map {
                it.play_url
            }
            if (hasDownList.contains(musicInfo.play_url)) {
                musicInfo.state = MusicState.STATE_DOWN_WAIT
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        PLog.e(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.layout_fm_fragment_second_share_music, container, false)
        this.slSwipeRefreshLayout = view.findViewById(R.id.sl_swipe) as SwipeRefreshLayout
        this.btnLoadMore = view.findViewById(R.id.tv_load_more) as TextView
        this.recyclerView = view.findViewById(R.id.list_music) as RecyclerView
        this.musicSearchBar = view.findViewById(R.id.search_bar) as MusicSearchBar
        this.search = view.findViewById(R.id.search) as TextView
        isCreateView = true
        // The adapter starts on the fragment's own empty list; later pages reach it through
        // refreshData(MusicStock.shareList).
        adapter = MusicListAdapter(musicList, TAG, MusicApiConstants.Companion.MusicType.TYPE_SHARE)
        init()
        return view
    }

    private fun init() {
        btnLoadMore.setOnClickListener {
            getNextPage()
        }
        btnLoadMore.visibility = View.GONE
        recyclerView.itemAnimator = null
        val linearLayoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        // The helper gets minPage and calls onLoadNextPage as the list nears its end, sharing
        // getNextPage with the button.
        recyclerView.addOnScrollListener(object : RecyclerLinearBottomScrollHelper(minPage) {
            override fun onLoadNextPage() {
                super.onLoadNextPage()
                getNextPage()
            }

            override fun onScrollToBottom() {
            }
        })
        slSwipeRefreshLayout.setOnRefreshListener {
            getDataFromNew()
        }
        musicSearchBar.changeHint(R.string.str_music_stock_search_hint_by_upload)
        musicSearchBar.onSearchClick = {
            getDataFromNew(it)
        }
        musicSearchBar.setOnEditorAction()
        search.setOnClickListener {
            musicSearchBar.search()
        }
        // First load runs with an empty keyword, needClear true and currentIndex 1, the values
        // onDestroyView restores when the view is recreated.
        refreshData(currentIndex)
    }

    /**
     * 从新开始请求最新数据
     */
    private fun getDataFromNew(keyWord: String = keyword) {
        // With no argument the current keyword is kept (swipe refresh); the search bar passes its
        // new text.
        if (isLoading) {
            return
        }
        currentIndex = 1
        needClear = true
        this.keyword = keyWord
        refreshData(currentIndex, keyword = keyword)
    }

    /**
     * 加载下一页的数据
     */
    private fun getNextPage() {
        if (isLoading) {
            return
        }
        needClear = false
        // Pre-increment requests the following page, e.g. 1 becomes 2; if that page fails or comes
        // back empty, the posted block steps currentIndex back to 1.
        refreshData(++currentIndex, needToast = true, keyword = keyword)
    }

    private fun refreshData(index: Int, needToast: Boolean = false, keyword: String = "") {
        isLoading = true
        slSwipeRefreshLayout.isRefreshing = true
        // MusicStock is updated inside the callback itself, and only the view work goes through
        // safeHandler.post.
        request = MusicCompanyApi.getShareResources(keyword, index, size) { data, e ->
            if (e == null) {
                if (data != null && data.docs.isNotEmpty()) {
                    data.docs.forEach {
                        // Copies the server _id into t_id for each fetched song.
                        it.t_id = it._id
                        val hasDownList = DownLoadAllController.getAllDataList().map {
                            it.play_url
                        }
                        if (hasDownList.contains(it.play_url)) {
                            it.state = MusicState.STATE_DOWN_WAIT
                        }
                    }
                    MusicStock.refreshShareList(needClear, data.docs)
                } else if (data != null && needClear) {
                    MusicStock.refreshShareList(true, ArrayList())
                }
            }
            safeHandler.post {
                if (e == null) {
                    if (data != null) {
                        val allDows = MusicStock.shareList
                        adapter?.refreshData(allDows)
                        // The load-more button is shown whenever at least one song is stored.
                        if (allDows.isEmpty()) {
                            btnLoadMore.visibility = View.GONE
                        } else {
                            btnLoadMore.visibility = View.VISIBLE
                        }
                        if (!needClear) {
                            scrollToBottom()
                        }
                        if (data.docs.isEmpty()) {
                            if (adapter != null) {
                                //已显示的数据达到总数时，提示没有更多数据
                                if (needToast && adapter!!.itemCount >= data.total) {
                                    ToastToolKit.showShort(R.string.str_no_more_data)
                                } else {
                                    if (needClear && !TextUtils.isEmpty(keyword)) {
                                        ToastToolKit.showShort(R.string.str_fm_no_search_song)
                                    }
                                }
                            }
                        }
                    } else {
                        if (needToast) {
                            ToastToolKit.showShort(R.string.str_no_more_data)
                        } else {
                            if (needClear && !TextUtils.isEmpty(keyword)) {
                                ToastToolKit.showShort(R.string.str_fm_no_search_song)
                            }
                        }
                    }
                } else {
                    ToastToolKit.showShort(R.string.txt_request_failed)
                }
                // Only appending loads roll back; a failed or empty page 3 returns currentIndex to
                // 2, so the next attempt asks for page 3 again.
                if (!needClear && (e != null || data == null || data.docs.isEmpty())) currentIndex--
                slSwipeRefreshLayout.isRefreshing = false
                isLoading = false
            }
        }
    }

    /**
     * 滚动到底部
     */
    private fun scrollToBottom() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PLog.e(TAG, "onDestroyView")
        currentIndex = 1
        needClear = true
        isCreateView = false
        keyword = ""
        // Cancelling the request and clearing safeHandler's callbacks stops a late response from
        // touching views after they are destroyed.
        request?.cancel()
        adapter?.destroy()
        safeHandler.removeCallbacksAndMessages(null)
        PLog.e(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMDownLoadEvent) {
        // Ranking and delete event kinds redraw the whole list from MusicStock.shareList.
        if (event.rank() || event.deleteRank() || event.delete() || event.rankAll()) {
            adapter?.refreshData(MusicStock.shareList)
        }
        if (event.data != null) {
            updateItem(event.data!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.MusicDownLoadReset) {
        // A download reset returns every waiting or downloading row to the not-downloaded state.
        adapter?.data?.filter { it.state == MusicState.STATE_DOWN_ING || it.state == MusicState.STATE_DOWN_WAIT }?.forEach {
            it.state = MusicState.STATE_DOWN_NON
        }
        // Rows are redrawn only while the fragment is visible; onResume redraws them otherwise.
        if (isVisible) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Re-marks queued songs as waiting, then redraws only if the event's play_url matches a row in
     * this list.
     */
    private fun updateItem(musicInfo: MusicInfo) {
        adapter?.data?.forEach {
            val hasDownList = DownLoadAllController.getAllDataList().map {
                it.play_url
            }
            if (hasDownList.contains(it.play_url)) {
                it.state = MusicState.STATE_DOWN_WAIT
            }
        }
        adapter?.data?.let {
            if (it.any {
                        TextUtils.equals(musicInfo.play_url, it.play_url)
                    }) {
                if (isVisible) {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        /**
         * Used in log lines and passed to MusicListAdapter as its identifier.
         */
        val TAG: String = "MusicSecondShareMusicFragment"
    }
}
