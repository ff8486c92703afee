/*
 * Shows a paged music list in a RecyclerView, fed by recommendations when no keyword is set and by
 * a keyword stock search otherwise. The search bar sets the keyword and calls loadSearchMusic,
 * which resets both page counters and clears the list before the first request. The adapter's
 * load-more callback advances the matching counter and requests the next page. Each result is
 * posted through safeHandler, pushed into MusicCompanyDataSource and then appended to the shared
 * musics list. Download-state switches only redraw the adapter, and destroy drops pending posted
 * callbacks.
 */
package cybemex.project.music.musiccompany.component

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mirezo.action.Destroyable

import java.net.URLEncoder

import cybemex.project.MainApplication
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.adapter.MusicStockAdapterKt
import cybemex.project.music.musiccompany.api.MusicApiConstants
import cybemex.project.music.musiccompany.api.MusicCompanyApi
import cybemex.project.music.musiccompany.concrete.MusicCompanyDataSource
import cybemex.project.music.musiccompany.model.MusicStockParseBean
import cybemex.project.music.musiccompany.view.SearchBar
import cybemex.project.view.RecyclerViewAtViewPager2

class MusicStockDisplayer(viewGroup: View) : MusicStateSwitcher(), Destroyable, BaseQuickAdapter.RequestLoadMoreListener {

    private val TAG = "MusicStockDisplayer"

    /**
     * Page counters start at 1. A null result rolls the counter back by one, so a failed request
     * for page 3 leaves it at 2 and the next load-more asks for page 3 again.
     */
    private var mCommendPage = 1
    private var mStockPage = 1

    private val contentView = viewGroup

    /**
     * The adapter gets this list through setNewData and the search bar gets it through
     * changeStock, so both see whatever is cleared or appended here.
     */
    private val musics = ArrayList<MusicDataEntity>()

    private val musicStockAdapter = MusicStockAdapterKt()

    private val safeHandler = SafeHandler()

    /**
     * An empty keyword selects the recommendation source and any other value selects the stock
     * search, both here and in onLoadMoreRequested.
     */
    private var keyword: String = ""

    init {
        // Item animations are off, so the frequent notifyDataSetChanged calls from state switches
        // redraw the list without animating.
        contentView.findViewById<RecyclerViewAtViewPager2>(R.id.list_music).itemAnimator = null
        contentView.findViewById<RecyclerViewAtViewPager2>(R.id.list_music).layoutManager = WrapContentLinearLayoutManager(MainApplication.getInstance())
        contentView.findViewById<RecyclerViewAtViewPager2>(R.id.list_music).adapter = musicStockAdapter
        musicStockAdapter.setOnLoadMoreListener(this, contentView.findViewById(R.id.list_music))
        contentView.findViewById<SearchBar>(R.id.search_bar).changeStock(musics)
        contentView.findViewById<SearchBar>(R.id.search_bar).setCallBack {
            // Results from the search bar callback replace the adapter's shown data directly,
            // without going through musics.
            musicStockAdapter.updateStock(it)
        }
        contentView.findViewById<SearchBar>(R.id.search_bar).onSearchClick = {
            if (!TextUtils.equals(keyword, it)) {
                keyword = it
                contentView.findViewById<SearchBar>(R.id.search_bar).getEditText()?.let { editText -> Utils.hideSoftInput(editText) }
                loadSearchMusic()
            }
        }
        // The separate search TextView starts the same search as the bar's own action.
        contentView.findViewById<TextView>(R.id.search).setOnClickListener { contentView.findViewById<SearchBar>(R.id.search_bar).search() }
    }

    /**
     * Returns to the starting state: empty keyword, page 1 for both sources, cleared search info
     * and an empty list.
     */
    fun reset() {
        keyword = ""
        mCommendPage = 1
        mStockPage = 1
        contentView.findViewById<SearchBar>(R.id.search_bar).clearSearchInfo()
        musics.clear()
        musicStockAdapter.notifyDataSetChanged()
    }

    fun loadCommendMusic() {
        // Requests page mCommendPage with 10 items per page.
        val recommendList = MusicApiConstants.getRecommendList(mCommendPage, 10)
        try {
            MusicCompanyApi.getRecommendSong(recommendList) { result, _ ->
                PLog.e(TAG, "getRecommendSong: $result")
                // The callback is posted through safeHandler before it touches views or the list.
                safeHandler.postSafely {
                    PLog.e(TAG, "getRecommendSong, result is $result")
                    if (result != null) {
                        // An empty page shows the no-more toast, and refreshStockMusic then marks
                        // load-more as ended.
                        if (result.docs.size == 0) {
                            ToastToolKit.showShort(R.string.recycler_swipe_more_not)
                        }
                        MusicCompanyDataSource.refreshStock(result.docs)
                        refreshStockMusic(result.docs)
                    } else {
                        // Undoes the increment made by onLoadMoreRequested, so the same page is
                        // requested again next time.
                        mCommendPage--
                        musicStockAdapter.loadMoreComplete()
                    }
                }
                PLog.e(TAG, "getRecommendSong after : $result")
            }
        } catch (e: Exception) {
            PLog.e(TAG, "error occur when refreshStock, error is " + e.message)
        }
    }

    private fun loadStockMusic() {
        // This local copy shadows the field, so encoding changes only the value sent in the URL.
        // If encoding throws, the raw keyword is used.
        var keyword = keyword
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8")
        } catch (e: Exception) {
            // Do nothing
        }

        val songStockUrl = MusicApiConstants.getSongStockUrl(keyword, mStockPage, 10)
        try {
            MusicCompanyApi.getSongStockByStep(songStockUrl) { result, _ ->
                safeHandler.postSafely {//make sure handle in main thread
                    if (result != null) {
                        if (result.docs.size == 0) {
                            ToastToolKit.showShort(R.string.recycler_swipe_more_not)
                        }
                        MusicCompanyDataSource.refreshStock(result.docs)
                        refreshStockMusic(result.docs)
                    } else {
                        mStockPage--
                        musicStockAdapter.loadMoreComplete()
                    }
                }
            }
        } catch (e: Exception) {
            PLog.e(TAG, "error occur when refreshStock, error is " + e.message)
        }
    }

    private fun loadSearchMusic() {
        // A new search always starts both sources at page 1 and empties the current list before it
        // sends the request.
        mCommendPage = 1
        mStockPage = 1
        if (musics.size > 0) {
            musics.clear()
            musicStockAdapter.notifyDataSetChanged()
        }
        if (TextUtils.isEmpty(keyword)) {
            loadCommendMusic()
        } else {
            loadStockMusic()
        }
        // Scrolls to the top only when the adapter still holds items.
        if (musicStockAdapter.data.size > 0) {
            contentView.findViewById<RecyclerViewAtViewPager2>(R.id.list_music).smoothScrollToPosition(0)
        }
    }

    override fun destroy() {
        // Removes all queued posts, so API results that arrive after destroy are not applied.
        safeHandler.removeCallbacksAndMessages(null)
        mCommendPage = 1
        mStockPage = 1
    }

    /**
     * The counter is incremented before the load call, which reads it to build the request URL.
     */
    override fun onLoadMoreRequested() {
        if (TextUtils.isEmpty(keyword)) {
            mCommendPage++
            loadCommendMusic()
        } else {
            mStockPage++
            loadStockMusic()
        }
    }

    private var musicData: MusicDataEntity? = null

    /**
     * Returns this so calls can be chained, for example switchMusic(data).switchToOrder().
     */
    override fun switchMusic(musicData: MusicDataEntity): MusicStockDisplayer {
        this.musicData = musicData
        return this
    }

    /**
     * Every state switch, including progress updates, redraws the whole list rather than a single
     * item.
     */
    override fun switchToOrder() {
        musicStockAdapter.notifyDataSetChanged()
    }

    override fun switchToDownLoading() {
        musicStockAdapter.notifyDataSetChanged()
    }

    override fun switchToDownPause() {
        musicStockAdapter.notifyDataSetChanged()
    }

    override fun switchToDownLoaded() {
        musicStockAdapter.notifyDataSetChanged()
    }

    override fun switchToDownFailed() {
        musicStockAdapter.notifyDataSetChanged()
    }

    override fun switchProgress(progress: Int) {
        musicStockAdapter.notifyDataSetChanged()
    }

    /**
     * Copies the new state into each entry with a matching id, then redraws only the given
     * position.
     */
    override fun refresh(musicData: MusicDataEntity, position: Int) {
        musics.forEach {
            if (TextUtils.equals(musicData.id, it.id)) {
                it.refresh(musicData)
            }
        }
        musicStockAdapter.notifyItemChanged(position)
    }

    /**
     * An empty page ends load-more. Otherwise the data is appended, set as the adapter data, and
     * load-more is marked complete.
     */
    private fun refreshStockMusic(list: ArrayList<MusicDataEntity>) {
        if (list.size == 0) {
            musicStockAdapter.loadMoreEnd()
        } else {
            // Appends the data source's whole musicList, not the list argument.
            musics.addAll(MusicCompanyDataSource.musicList)
            musicStockAdapter.setNewData(musics)
            musicStockAdapter.loadMoreComplete()
        }
    }
}
