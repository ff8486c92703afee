/*
 * Shows a searchable, paged list of public voice items fetched through MusicCompanyApi, held in
 * MusicStock.squareList and drawn by MusicListAdapter. The swipe refresh, search bar, load-more
 * button and scroll helper wired in init all lead to getDataFromNew (restart from offset zero) or
 * getNextPage (append). Both funnel into refreshData, which marks items already queued in
 * DownLoadAllController as waiting and posts UI updates through safeHandler. The fields
 * currentIndex, needClear, keyword and isLoading are shared by these paths. EventBus download
 * events, received between onCreate and onDestroy, keep item states in step with the download
 * queue.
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
import cybemex.project.fmroom.model.FMSquareAudios
import cybemex.project.music.MusicStock
import cybemex.project.music.adapter.MusicListAdapter
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.api.MusicApiConstants
import cybemex.project.music.musiccompany.api.MusicCompanyApi
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.download.DownLoadAllController
import cybemex.project.music.view.MusicSearchBar
import cybemex.project.voice.utils.TransferClassHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicSecondSquareVoiceFragment : Fragment() {

    companion object {
        val TAG = "MusicSecondSquareVoiceFragment"
    }

    private var musicList = ArrayList<MusicInfo>()
    /**
     * Passed to MusicStock.refreshSquareList with each response; it also chooses the toast text
     * and whether scrollToBottom runs after a load.
     */
    private var needClear = true
    /**
     * Last search text, reused by getNextPage and swipe refresh so paging stays inside one search;
     * onResume and clearData reset it to empty.
     */
    private var keyword: String = ""

    private var adapter: MusicListAdapter? = null
    private lateinit var slSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnLoadMore: TextView
    private lateinit var musicSearchBar: MusicSearchBar
    private lateinit var search: TextView
    private var request: RequestTask? = null
    private val safeHandler = SafeHandler()
    /**
     * Number of items asked for per request.
     */
    private val size = 20
    /**
     * Offset sent with the next request, replaced by the response's to value when that is
     * positive: the first call sends 0, a reply with to = 20 makes the next page request 20, and a
     * reply with to = 0 leaves the offset unchanged.
     */
    private var currentIndex = 0L//当前页码
    /**
     * Set at the start of refreshData and cleared in the posted UI block; while it is true,
     * getDataFromNew and getNextPage return without requesting.
     */
    private var isLoading = false
    private var minPage = 4
    private var isCreateView = false

    override fun onCreate(savedInstanceState: Bundle?) {
        PLog.e(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PLog.e(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.layout_fm_fragment_second_square_voice, container, false)
        btnLoadMore = view.findViewById(R.id.tv_load_more)
        slSwipeRefreshLayout = view.findViewById(R.id.sl_swipe)
        recyclerView = view.findViewById(R.id.list_music)
        search = view.findViewById(R.id.search)
        musicSearchBar = view.findViewById(R.id.search_bar)
        isCreateView = true
        // A new adapter is built over the same musicList each time the view is created.
        adapter = MusicListAdapter(musicList, TAG, MusicApiConstants.Companion.MusicType.TYPE_SQUARE)
        // Must run after the findViewById calls, because init uses the lateinit views.
        init()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen drops the search text, so the next refresh or page loads
        // unfiltered results; rows already shown stay until a reload.
        musicSearchBar.clearSearchInfo()
        keyword = ""
        musicList.forEach {
            // Any row whose play_url is already in the download queue is shown as waiting.
            if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(it.play_url)) {
                it.state = MusicState.STATE_DOWN_WAIT
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun init() {
        btnLoadMore.setOnClickListener {
            getNextPage()
        }

        btnLoadMore.visibility = View.GONE
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.adapter = adapter
        // minPage is handed to the scroll helper, whose onLoadNextPage callback fetches the next
        // page.
        recyclerView.addOnScrollListener(object : RecyclerLinearBottomScrollHelper(minPage) {
            override fun onScrollToBottom() {

            }

            override fun onLoadNextPage() {
                super.onLoadNextPage()
                getNextPage()
            }
        })

        slSwipeRefreshLayout.setOnRefreshListener { getDataFromNew() }
        musicSearchBar.changeHint(R.string.str_music_stock_search_hint_by_id)
        // A search starts a fresh query from offset zero with the typed text.
        musicSearchBar.onSearchClick = { getDataFromNew(it) }
        musicSearchBar.setOnEditorAction()
        search.setOnClickListener {
            musicSearchBar.search()
        }
        // First load uses currentIndex, which is zero on first creation and is reset by clearData
        // when the view is destroyed.
        refreshData(currentIndex)
    }

    /**
     * The default reuses the saved keyword, so a swipe refresh keeps the current search; a call
     * made while loading is dropped.
     */
    private fun getDataFromNew(keyword: String = this.keyword) {
        if (isLoading) {
            return
        }
        currentIndex = 0
        needClear = true
        this.keyword = keyword//保存keyword
        refreshData(currentIndex, keyword = keyword)
    }

    private fun getNextPage() {
        if (isLoading) {
            return
        }
        needClear = false
        // needToast is true, so an empty page shows the no-more-data toast.
        refreshData(currentIndex, true, this.keyword)
    }


    private fun refreshData(index: Long, needToast: Boolean = false, keyword: String = "") {
        isLoading = true
        slSwipeRefreshLayout.isRefreshing = true
        // The task is kept so onDestroyView can cancel it.
        request = MusicCompanyApi.getPublicVoice(keyword, index, size, Response@{ data, err ->
            var tempList: List<MusicInfo>? = null

            if (err == null && data != null) {
                tempList = TransferClassHelper.SquareDataToMusicInfo(data)
                if (data.to > 0) {
                    currentIndex = data.to
                }
                tempList.forEach {
                    if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(it.play_url)) {
                        it.state = MusicState.STATE_DOWN_WAIT
                    }
                }
                //刷新
                MusicStock.refreshSquareList(needClear, tempList)
            }
            // UI work goes through safeHandler, whose pending posts are removed in onDestroyView.
            safeHandler.post {
                PLog.e(TAG, "refreshData in")
                if (err == null) {
                    if (data != null) {
                        val tempAllMusicList = MusicStock.squareList
                        adapter?.refreshData(tempAllMusicList)
                        // The load-more button is shown only when the stored list has items.
                        if (tempAllMusicList.isEmpty()) {
                            btnLoadMore.visibility = View.GONE
                        } else {
                            btnLoadMore.visibility = View.VISIBLE
                        }
                        if (!needClear) {
                            scrollToBottom()
                        }
                        // Examples: an appended page with no items shows no-more-data; a fresh
                        // search for "abc" with no items shows the no-search-result toast; a plain
                        // refresh with no items shows no toast.
                        if (data.datas.isEmpty()) {
                            if (needToast) {
                                ToastToolKit.showShort(R.string.str_no_more_data)
                            } else if (needClear && !TextUtils.isEmpty(keyword)) {
                                ToastToolKit.showShort(R.string.str_fm_no_search_song)
                            }
                        }
                    } else {
                        if (needToast) {
                            ToastToolKit.showShort(R.string.str_no_more_data)
                        } else if (needClear && !TextUtils.isEmpty(keyword)) {
                            ToastToolKit.showShort(R.string.str_fm_no_search_song)
                        }
                    }
                } else {
                    // Any error shows the request-failed toast and leaves the list as it was.
                    ToastToolKit.showShort(R.string.txt_request_failed)
                }
                slSwipeRefreshLayout.isRefreshing = false
                isLoading = false
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PLog.e(TAG, "onDestroyView")
        // Resets paging and keyword, so a recreated view loads from offset zero.
        clearData()
        isCreateView = false
        request?.cancel()
        adapter?.destroy()
        safeHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        PLog.e(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
    }

    private fun clearData() {
        currentIndex = 0
        needClear = true
        keyword = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMDownLoadEvent) {
        // Ranking and delete events rebind the adapter to MusicStock.squareList; if the event
        // carries an item, the rows' queue states are then updated.
        if (event.rank() || event.deleteRank() || event.delete() || event.rankAll()) {
            adapter?.refreshData(MusicStock.squareList)
        }
        val data = event.data
        if (data != null) {
            updateItem(data)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.MusicDownLoadReset) {
        // On reset, rows that are downloading or waiting go back to STATE_DOWN_NON; they are
        // redrawn only while the fragment is visible.
        adapter?.data?.filter {
            it.state == MusicState.STATE_DOWN_ING || it.state == MusicState.STATE_DOWN_WAIT
        }?.forEach {
            it.state = MusicState.STATE_DOWN_NON
        }
        if (isVisible) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only marks rows that are now in the queue as waiting, never the reverse; the list is redrawn
     * only if the event's play_url is among the rows and the fragment is visible.
     */
    private fun updateItem(musicInfo: MusicInfo) {
        if (adapter?.data != null) {
            adapter?.data!!.forEach {
                if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(it.play_url)) {
                    it.state = MusicState.STATE_DOWN_WAIT
                }
            }
            if (adapter?.data!!.any { TextUtils.equals(musicInfo.play_url, it.play_url) } && isVisible) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun scrollToBottom() {
    }
}
