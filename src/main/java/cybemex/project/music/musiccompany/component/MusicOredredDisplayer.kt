/*
 * Lists the downloaded songs and filters them with a search bar. The musics list feeds the
 * adapter. refresh reloads musics from MusicCompanyDataSource.downLoadedList, passes it to the
 * adapter and to the search bar as its stock. Search results replace the contents of musics, and
 * clearing the search runs refresh again.
 */
package cybemex.project.music.musiccompany.component

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.mirezo.action.Destroyable

import java.util.ArrayList

import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.adapter.MusicOrderedAdapter
import cybemex.project.music.musiccompany.concrete.MusicCompanyDataSource
import cybemex.project.music.musiccompany.view.SearchBar
import cybemex.project.view.RecyclerViewAtViewPager2

class MusicOredredDisplayer constructor(viewGroup: View) : Destroyable {
    private var contentView: View = viewGroup;
    private var musics: ArrayList<MusicDataEntity>
    private var musicStockAdapter: MusicOrderedAdapter

    init {
        musics = arrayListOf()
        // The adapter is built over the same musics instance that refresh and refreshFilterMusic
        // later clear and refill.
        musicStockAdapter = MusicOrderedAdapter(musics)
        contentView.findViewById<RecyclerViewAtViewPager2>(R.id.list_music).layoutManager = WrapContentLinearLayoutManager(contentView.context);
        contentView.findViewById<RecyclerViewAtViewPager2>(R.id.list_music).adapter = musicStockAdapter
        refresh()
        contentView.findViewById<SearchBar>(R.id.search_bar).setCallBack {
            refreshFilterMusic(it)
        }

        // Clearing the search reloads the full downloaded list instead of keeping the last
        // filtered result.
        contentView.findViewById<SearchBar>(R.id.search_bar).onClearListener = {
            refresh()

        }
    }

    fun refresh() {
        musics.clear()
        musics.addAll(MusicCompanyDataSource.downLoadedList)
        musicStockAdapter.updateStock(musics)
        musicStockAdapter.notifyDataSetChanged()
        // Gives the search bar the freshly loaded downloads as the stock it filters.
        contentView.findViewById<SearchBar>(R.id.search_bar).changeStock(musics)
    }


    override fun destroy() {

    }

    /**
     * Unlike refresh, this skips updateStock. It only refills musics and notifies, so the filtered
     * rows appear only if the adapter reads this same list.
     */
    private fun refreshFilterMusic(list: List<MusicDataEntity>) {
        musics.clear()
        musics.addAll(list)
        musicStockAdapter.notifyDataSetChanged()
    }
}
