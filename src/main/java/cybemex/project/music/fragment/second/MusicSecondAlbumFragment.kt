/*
 * Shows a paged, searchable list of album tracks and marks tracks already queued for download as
 * waiting. refreshData asks MusicCompanyApi.getSelfAlbum for a page that starts at currentIndex,
 * converts the result, passes it to MusicStock together with needClear, and then posts the view
 * updates to safeHandler. getDataFromNew restarts from index 0 with needClear set, while
 * getNextPage keeps the cursor and clears the flag. The isLoading flag stops both entry points
 * from starting a second request. EventBus is registered from onCreate to onDestroy, so download
 * events can change item states while the view exists.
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
import cybemex.project.voice.utils.TransferClassHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicSecondAlbumFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var btnLoadMore: TextView
    private lateinit var slSwipeRefreshLayout: SwipeRefreshLayout
    private var isCreateView = false
    /**
     * Set by refreshData and cleared only inside the posted callback, so a refresh or next-page
     * call made during a request is dropped.
     */
    private var isLoading = false
    private var adapter: MusicListAdapter? = null
    private var musicList = ArrayList<MusicInfo>()
    private val safeHandler = SafeHandler()
    private var request: RequestTask? = null
    /**
     * Sent as the start id of the next request and replaced by the response's to value when that
     * value is positive, e.g. a request from 0 that returns to=20 makes the next page start at 20.
     */
    private var currentIndex = 0L
    private val size = 20
    private var minPage = 4
    /**
     * This is read inside the asynchronous callback, so the callback sees the value at the moment
     * the response arrives.
     */
    private var needClear = true
    private var musicSearchBar: MusicSearchBar? = null
    /**
     * Holds the active search term. getDataFromNew reuses it by default, so pull-to-refresh keeps
     * the current search.
     */
    private var keyword = ""
    private lateinit var search: TextView

    companion object {
        val TAG = "MusicSecondAlbumFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PLog.e(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The subscription outlives the view between onDestroyView and onDestroy, so the event
        // handlers reach the adapter only through null-safe calls.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PLog.e(TAG, "onCreateView")
        val rootView = inflater.inflate(R.layout.layout_fm_fragment_second_album, container, false)
        btnLoadMore = rootView.findViewById(R.id.tv_load_more)
        slSwipeRefreshLayout = rootView.findViewById(R.id.sl_swipe)
        recyclerView = rootView.findViewById(R.id.list_music) as RecyclerView
        musicSearchBar = rootView.findViewById(R.id.search_bar)
        search = rootView.findViewById(R.id.search)
        isCreateView = true
        adapter = MusicListAdapter(musicList, TAG, MusicApiConstants.Companion.MusicType.TYPE_ALBUM)
        init()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Clearing the search text and keyword here means the next refresh without an argument
        // fetches the list without a filter.
        musicSearchBar?.clearSearchInfo()
        keyword = ""
        // Download-queue membership is matched by play_url, not by object identity.
        musicList.forEach { musicInfo ->
            if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(musicInfo.play_url)) {
                musicInfo.state = MusicState.STATE_DOWN_WAIT
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun init() {
        btnLoadMore.setOnClickListener {
            getNextPage()
        }
        // Stays hidden until the first response shows whether the stock holds any items.
        btnLoadMore.visibility = View.GONE
        val layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The helper's next-page trigger goes through getNextPage, so repeated triggers during a
        // request are ignored by the isLoading guard.
        recyclerView.addOnScrollListener(object : RecyclerLinearBottomScrollHelper(minPage) {
            override fun onScrollToBottom() {
            }

            override fun onLoadNextPage() {
                getNextPage()
            }
        })
        slSwipeRefreshLayout.setOnRefreshListener {
            getDataFromNew()
        }
        musicSearchBar?.changeHint(R.string.str_music_stock_search_hint_by_name)
        // A search restarts paging from index 0 and stores the entered text as the keyword for
        // later pages.
        musicSearchBar?.onSearchClick = {
            getDataFromNew(keyword = it)
        }
        musicSearchBar?.setOnEditorAction()
        search.setOnClickListener {
            musicSearchBar?.search()
        }
        // The first load uses no keyword and calls refreshData directly, without the isLoading
        // check.
        refreshData(currentIndex)
    }

    private fun getDataFromNew(keyword: String = this.keyword) {
        if (isLoading) {
            return
        }
        currentIndex = 0
        needClear = true
        this.keyword = keyword
        // needToast is false here, so an empty result shows a toast only when a keyword was
        // searched.
        refreshData(currentIndex, false, keyword)
    }

    private fun getNextPage() {
        if (isLoading) {
            return
        }
        needClear = false
        // needToast is true, so an empty page shows the "no more data" toast.
        refreshData(currentIndex, true, keyword)
    }

    private fun refreshData(id: Long, needToast: Boolean = false, keyword: String = "") {
        isLoading = true
        slSwipeRefreshLayout.isRefreshing = true
        // Conversion and the MusicStock update happen in the callback itself. Everything that
        // touches views is posted through safeHandler.
        request = MusicCompanyApi.getSelfAlbum(keyword, id, size) { audios, e ->
            if (e == null && audios != null) {
                val list = TransferClassHelper.SquareDataToMusicInfo(audios)
                // A to value of 0 or less leaves the cursor unchanged, so the next page repeats
                // the same start id.
                if (audios.to > 0) {
                    currentIndex = audios.to
                }
                // Songs already queued for download are shown as waiting
                list.forEach {
                    if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(it.play_url)) {
                        it.state = MusicState.STATE_DOWN_WAIT
                    }
                }
                MusicStock.refreshResourceStock(needClear, list)
            }
            safeHandler.post {
                // A failure shows the request-failed toast. A null or empty result shows "no more
                // data" when paging, "no search song" on a fresh search with a keyword, and
                // nothing otherwise.
                if (e == null) {
                    if (audios != null) {
                        val resourceList = MusicStock.resourceList
                        // The adapter and the search bar are both rebound to the shared MusicStock
                        // list, not to this fragment's own list.
                        adapter?.refreshData(resourceList)
                        musicSearchBar?.changeStock(resourceList)
                        if (resourceList.isEmpty()) {
                            btnLoadMore.visibility = View.GONE
                        } else {
                            btnLoadMore.visibility = View.VISIBLE
                        }
                        if (!needClear) {
                            scrollToBottom()
                        }
                        if (audios.datas.isEmpty()) {
                            if (needToast) {
                                ToastToolKit.showShort(R.string.str_no_more_data)
                            } else {
                                if (needClear && !TextUtils.isEmpty(keyword)) {
                                    ToastToolKit.showShort(R.string.str_fm_no_search_song)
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
                // Both flags are reset in every branch, after the views have been updated.
                slSwipeRefreshLayout.isRefreshing = false
                isLoading = false
            }
        }
    }

    private fun scrollToBottom() {

    }

    private fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    /**
     * Resets the paging state, cancels the pending request and drops posted callbacks, so no
     * response updates views that were torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        currentIndex = 0L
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMDownLoadEvent) {
        // Events that reorder or remove entries rebind the adapter and the search bar to the
        // current MusicStock list.
        if (event.rank() || event.deleteRank() || event.delete() || event.rankAll()) {
            adapter?.refreshData(MusicStock.resourceList)
            musicSearchBar?.changeStock(MusicStock.resourceList)
        }
        event.data?.let {
            updateItem(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.MusicDownLoadReset) {
        // Items that were downloading or waiting go back to the non-download state. A hidden
        // fragment changes the data without redrawing, and onResume redraws it later.
        adapter?.data?.filter { it.state == MusicState.STATE_DOWN_ING || it.state == MusicState.STATE_DOWN_WAIT }?.forEach {
            it.state = MusicState.STATE_DOWN_NON
        }

        if (isVisible) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Re-marks every queued item as waiting, then redraws only when the event's item is in the
     * list by play_url and the fragment is visible.
     */
    private fun updateItem(musicInfo: MusicInfo) {
        adapter?.data?.forEach {
            if (DownLoadAllController.getAllDataList().map { it.play_url }.contains(it.play_url)) {
                it.state = MusicState.STATE_DOWN_WAIT
            }
        }
        if (adapter?.data?.any {
                    TextUtils.equals(musicInfo.play_url, it.play_url)
                } == true) {
            if (isVisible) {
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
