/*
 * Fills a BaseQuickAdapter page by page from the suspend loadData, in one of two modes.
 * startFetchDataWhenScroll loads the current page, then the next one each time the list's
 * load-more trigger fires, until a page comes back shorter than PAGE_SIZE. startFetchDataAuto
 * loads pages back to back in one coroutine until the adapter holds the reported total or a page
 * is empty. Both launch on the main dispatcher in a scope cancelled on detach, share the page
 * counter, and hand the whole list to loadFinishListener once the end is reached.
 */
package cybemex.project.common.tool

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import cybemex.project.common.listener.LoadFinishListener
import cybemex.project.network.ApiListResult

abstract class PageQuickAdapter<T, K : BaseViewHolder> : BaseQuickAdapter<T, K> {
    companion object {
        private const val TAG = "PageQuickAdapter"
        private const val PAGE_SIZE = 50
        private const val AUTO = 1
        private const val POLL = 2
    }

    constructor(layoutResId: Int, data: List<T>) : super(layoutResId, data)

    constructor(layoutResId: Int) : this(layoutResId, emptyList<T>())

    private var mode: Int = -1


    /**
     * Any uncaught failure from loadData lands here, reported with code 0; a next page that
     * failed is marked failed, so it can be asked for again.
     */
    private val errorHandler = CoroutineExceptionHandler { _, throwable ->
        handleError(0, throwable.message)
        loadMoreFail()
    }


    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later loads can still
     * launch while the handler reports the failure.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + errorHandler)

    private var mRecyclerView: RecyclerView? = null

    var page: Int = 1

    private var loadFinishListener: LoadFinishListener<T>? = null

    fun startFetchDataWhenScroll(recyclerView: RecyclerView) {
        mode = POLL
        setOnLoadMoreListener({ coroutineFetchMore() }, recyclerView)
        coroutineFetchFirst()
    }

    fun startFetchDataAuto(firstPage: Int) {
        mode = AUTO
        coroutineScope.launch {
            val firstData = loadData(firstPage, PAGE_SIZE) ?: return@launch
            setNewData(firstData.datas)
            // The following pages are counted on from the first page asked for.
            page = firstPage
            // With a total of 120 and 50 per page, the first load gives 50, the next two pages
            // give 50 and 20, and the loop ends at 120 items.
            while (mData.size < firstData.total) {
                page++
                val data = loadData(page, PAGE_SIZE)?.datas
                if (data.isNullOrEmpty()) {
                    break
                } else {
                    addData(data)
                }
            }
            loadFinishListener?.loadFinish(mData)
        }
    }

    protected fun handleError(code: Int, message: String?) {
        ToastToolKit.showShort(R.string.network_is_unavailable)
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        coroutineScope.cancel()
    }

    abstract suspend fun loadData(page: Int, pageSize: Int): ApiListResult<T>?

    private fun coroutineFetchFirst() {
        coroutineScope.launch {
            val firstData = loadData(page, PAGE_SIZE)
            if (firstData != null) {
                setNewData(firstData.datas)
                disableLoadMoreIfNotFullPage()
                // A short first page means nothing more is coming, so paging is ended and the
                // listener is told now, since no scroll load will follow.
                if (firstData.datas.size < PAGE_SIZE) {
                    loadMoreEnd(true)
                    loadFinishListener?.loadFinish(mData)
                }
            }
        }
    }

    private fun coroutineFetchMore() {
        coroutineScope.launch {
            // The page counter moves on only once the next page has come.
            val moreData = loadData(page + 1, PAGE_SIZE)
            if (moreData != null) {
                page += 1
                if (moreData.datas.isNotEmpty()) {
                    addData(moreData.datas)
                }
                // A page shorter than PAGE_SIZE, such as 30 items, is taken as the last. An
                // exactly full last page instead completes normally, and the next trigger loads an
                // empty page, which then ends paging.
                if (moreData.datas.size < PAGE_SIZE) {
                    loadMoreEnd()
                    loadFinishListener?.loadFinish(mData)
                } else {
                    loadMoreComplete()
                }

            } else {
                // A null result marks the load failed without moving page, so a retry asks for the
                // same page.
                loadMoreFail()
            }
        }
    }


    fun setLoadFinishListener(loadFinishListener: LoadFinishListener<T>) {
        this.loadFinishListener = loadFinishListener
    }

}
