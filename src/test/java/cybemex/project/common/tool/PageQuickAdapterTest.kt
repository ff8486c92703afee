package cybemex.project.common.tool

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import cybemex.project.network.ApiListResult
import cybemex.testing.Loopback.idle
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The paged lists' load-more (PageQuickAdapter, under the pet list of M1 and the FM room's black
 * list of I3): a next page that fails is asked for again, and a full page lets the next one come;
 * a fetch of every page from page 0 asks for each page once, in order.
 */
@RunWith(RobolectricTestRunner::class)
class PageQuickAdapterTest {

    @Test
    fun aFailedNextPageIsAskedForAgain() {
        val asked = mutableListOf<Int>()
        val adapter = object : PageQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override suspend fun loadData(page: Int, pageSize: Int): ApiListResult<String>? {
                asked.add(page)
                if (asked == listOf(1, 2)) throw IOException("no network")
                return ApiListResult<String>().apply { datas = MutableList(if (page < 3) 50 else 3) { "$page.$it" } }
            }

            override fun convert(helper: BaseViewHolder, item: String?) {}
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        adapter.startFetchDataWhenScroll(list)
        idle(5)
        list.scrollToPosition(49)
        idle(5)
        adapter.notifyItemChanged(49)
        idle(5)
        list.scrollToPosition(99)
        idle(5)
        assertEquals(listOf(1, 2, 2, 3), asked)
        assertEquals(103, adapter.data.size)
    }

    @Test
    fun theAutoFetchCountsOnFromItsFirstPage() {
        val asked = mutableListOf<Int>()
        val adapter = object : PageQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override suspend fun loadData(page: Int, pageSize: Int): ApiListResult<String>? {
                asked.add(page)
                return ApiListResult<String>().apply { total = 120; datas = MutableList(if (page < 2) 50 else 20) { "$page.$it" } }
            }

            override fun convert(helper: BaseViewHolder, item: String?) {}
        }
        adapter.startFetchDataAuto(0)
        idle(5)
        assertEquals(listOf(0, 1, 2), asked)
    }
}
