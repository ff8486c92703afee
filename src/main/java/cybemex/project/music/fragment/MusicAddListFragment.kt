/*
 * Lists the user's play lists so that a tapped row receives the song or songs held in the shared
 * view model, then shows a toast on success and closes the activity. Lists with id 0 and the list
 * the songs come from are hidden. For each shown list, a worker-thread query of the local song
 * repository counts how many of the songs being added it already holds by matching play URLs, and
 * the count is written back on the main thread. mAddPlayUrls must be filled before those counts
 * run, and initList does this before it starts observing.
 */
package cybemex.project.music.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ThreadToolKit
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState

import cybemex.project.MainApplication
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.room.database.SongDataBase
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.music.MusicStock
import cybemex.project.music.adapter.MusicMyListAdapter
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.entity.MusicOptionEntity
import cybemex.project.music.repository.SongRepository
import cybemex.project.music.viewmodel.MusicViewModel

class MusicAddListFragment(private val mViewModel: MusicViewModel) : BaseFragment() {

    private var mMusicListRv: RecyclerView? = null
    private var mSongRepository: SongRepository?
    private val mMusicListAdapter: MusicMyListAdapter by lazy {
        MusicMyListAdapter()
    }

    init {
        val songDataBase = SongDataBase.getInstance(MainApplication.getInstance())
        mSongRepository = SongRepository.getInstance(songDataBase?.songDao())
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_my_music_list
    }

    override fun initView(view: View) {
        mMusicListRv = view.findViewById(R.id.song_list_rv)
        initList()
    }

    private fun initList() {
        mMusicListRv?.layoutManager = WrapContentLinearLayoutManager(activity)
        mMusicListRv?.adapter = mMusicListAdapter
        mMusicListAdapter.updateShowRightArrow(false)
        mMusicListAdapter.initSongRepository()
        // The single item and the batch may both be present, and URLs from each are collected for
        // the counts.
        mViewModel.mMusicOptItem.value?.apply {
            mAddPlayUrls.add(play_url)
        }
        mViewModel.mMusicOptItems.value?.apply {
            mAddPlayUrls.addAll(map { it.play_url })
        }
        mMusicListAdapter.setOnItemClickListener { _, view, position ->
            val currentState =
                view.findViewById<AppCompatTextView>(R.id.add_state_tv).text.toString()
            // A row whose state label already reads as added ignores the tap.
            if (!TextUtils.equals(currentState, getString(R.string.str_added))) {
                try {
                    mViewModel.mMusicOptItem.value?.let { songItem ->
                        var musicId = songItem.music_id
                        // The id falls back from music_id to t_id to id, skipping each one that is
                        // null or empty; if all of them are, an empty string is sent.
                        if (TextUtils.isEmpty(musicId)) musicId = songItem.t_id
                        if (TextUtils.isEmpty(musicId)) musicId = songItem.id
                        val targetMusicList = mMusicListAdapter.data[position]
                        mViewModel.addMusicToList(targetMusicList.plist_id, songItem.song_type.toInt(), songItem.song_id, musicId
                                ?: "", songItem.hash ?: "")
                                .observe(viewLifecycleOwner) {
                                    it?.let { result: MusicOptionEntity ->
                                        if (result.success) {
                                            showToastTips(MessageUtils.getString(R.string.str_added_to, mMusicListAdapter.data[position].name))
                                        }
                                        // The activity finishes as soon as any non-null result
                                        // arrives, whether or not the add succeeded.
                                        activity?.finish()
                                    }
                                }
                    }
                    // This is not an else branch: if both a single item and a batch are set, two
                    // requests go out for the same list.
                    mViewModel.mMusicOptItems.value?.let { songItems ->
                        val targetMusicList = mMusicListAdapter.data[position]
                        mViewModel.addMusicToMusicList(targetMusicList.plist_id, songItems.map { it.song_id }, songItems.map { it.t_id }, songItems).observe(viewLifecycleOwner) {
                            it?.let { result: MusicOptionEntity ->
                                if (result.success) {
                                    showToastTips(MessageUtils.getString(R.string.str_added_to, mMusicListAdapter.data[position].name))
                                }
                                activity?.finish()
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Failures thrown while the requests are being built are only logged.
                    e.printStackTrace()
                }
            }
        }
        mViewModel.mMusicList.observe(this) {
            it?.let {
                // Skip lists without id and the list the songs are being added from
                val currentList = it.play_lists.filter { list ->
                    list.plist_id != 0 && list.plist_id != mViewModel.mAddFromPlistId
                }
                updateAddedState(currentList)
                // The stock receives the unfiltered lists, including the ones hidden here.
                MusicStock.updateMusicList(it.play_lists)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This path sets the lists directly without recomputing addedNum, so rows keep whatever
        // count their objects already carry.
        mViewModel.musicList.observe(this) {
            it?.let {
                val currentList = it.play_lists.filter { list ->
                    list.plist_id != 0 && list.plist_id != mViewModel.mAddFromPlistId
                }
                mMusicListAdapter.setNewData(currentList)
                MusicStock.updateMusicList(it.play_lists)
            }
        }
    }

    private val mAddPlayUrls: MutableList<String> = mutableListOf()
    /**
     * Shows the lists at once, then queues one worker task per list; each count arrives later and
     * triggers a full refresh.
     */
    private fun updateAddedState(musicList: List<MusicListInfo>) {
        for (position in musicList.indices) {
            // Counts are computed on worker threads, then written on the main thread, where the
            // adapter is refreshed so the rows show them.
            ThreadToolKit.postIntoWorkerPool {
                // When the repository or the query result is null, that list's addedNum stays
                // unchanged.
                mSongRepository?.let { repository ->
                    repository.selectSongMusicList(GlobalUserState.INSTANCE.userId, musicList[position].plist_id)?.let { list ->
                        val url = list.map { it.play_url }
                        // intersect returns a set, so duplicate URLs count once: adding a, b and c
                        // to a list that holds b, c and d gives 2.
                        val intersect = mAddPlayUrls.intersect(url)
                        val count = intersect.size
                        // Posting through the RecyclerView runs the write on the main thread; if
                        // the view is already null, the update is skipped.
                        mMusicListRv?.post {
                            musicList[position].addedNum = count
                            mMusicListAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        mMusicListAdapter.setNewData(musicList)
    }

    private fun showToastTips(msg: String) {
        val builder = ToastToolKit.ToastBuilder().setContentViewId(R.layout.toast_add_music_list)
                .setGravity(Gravity.CENTER).setDuration(Toast.LENGTH_SHORT)
                .setMessage(R.id.toast_tv, msg)
        val toast = ToastToolKit.build(builder)
        toast.show()
    }
}
