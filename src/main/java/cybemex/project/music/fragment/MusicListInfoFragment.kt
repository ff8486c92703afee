/*
 * Shows a music list inside one of two host activities and keeps it in step with a shared
 * MusicListViewModel. In MusicListInfoActivity the rows go to a MusicListAdapter. In
 * MusicAddListActivity they go to a MusicAddListAdapter whose child clicks add a song to another
 * playlist. Observers on the view model's LiveData hand each new list to the search bar and to the
 * adapter that matches the host. After an adapter is refreshed, loadNextPage asks for more until
 * isLoadEnd reports the end. onResume calls requestData, which resets the skip count so paging
 * starts again from the first page.
 */
package cybemex.project.music.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.activity.MusicAddListActivity
import cybemex.project.music.activity.MusicAddToListActivity
import cybemex.project.music.activity.MusicListInfoActivity
import cybemex.project.music.adapter.MusicAddListAdapter
import cybemex.project.music.adapter.MusicListAdapter
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.view.MusicSearchBar
import cybemex.project.music.viewmodel.MusicListViewModel
import org.greenrobot.eventbus.EventBus

/**
 * The no-argument constructor leaves mViewListModel null, and every view-model call below is
 * null-safe, so a fragment built that way shows an empty list and registers no observers.
 */
class MusicListInfoFragment() : BaseFragment() {

    companion object {
        const val TAG = "MusicListInfoFragment"
    }

    private var mMusicListView: RecyclerView? = null
    private var mViewListModel: MusicListViewModel? = null
    private var mMusicListAdapter: MusicListAdapter? = null
    private var mMusicAddListAdapter: MusicAddListAdapter? = null
    private var keyword: String = ""
    private var musicSearchBar: MusicSearchBar? = null
    private var tvEmpty: View? = null
    private var tvAdd: View? = null

    /**
     * Binds the shared view model; it must be set before initView runs, because the observers are
     * registered there.
     */
    constructor(viewModel: MusicListViewModel) : this() {
        this.mViewListModel = viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_music_list_info
    }


    override fun initView(view: View) {
        mMusicListView = view.findViewById(R.id.list_music)
        musicSearchBar = view.findViewById(R.id.search_bar)
        tvEmpty = view.findViewById(R.id.tv_empty)
        tvAdd = view.findViewById(R.id.add_music)

        // The callback receives the search bar's filtered result and sends it to whichever adapter
        // the host activity uses.
        musicSearchBar?.setCallBack {
            if (getActivity() is MusicListInfoActivity) {
                mMusicListAdapter?.refreshData(it)
            } else if (getActivity() is MusicAddListActivity) {
                mMusicAddListAdapter?.setNewData(it)
            }
        }

        // A playlist with plist_id 0 tags the list adapter with TAG; in the add activity that
        // adapter is null and nothing happens.
        mViewListModel?.mListInfo?.observe(this, {

            if (it?.plist_id == 0) {
                mMusicListAdapter?.setTag(TAG)
            }
        })

        mViewListModel?.mMusicList?.observe(this, { list ->

            if (list != null) {
                // Gives the search bar the full list as its stock, so later searches filter the
                // newest data.
                musicSearchBar?.changeStock(list)

                // With no search text the whole list is shown. Otherwise the current query is run
                // again on the new stock, so a typed filter survives data updates.
                musicSearchBar?.also { searchBar ->
                    if (TextUtils.isEmpty(searchBar.searchInfo)) {
                        if (getActivity() is MusicListInfoActivity) {
                            mMusicListAdapter?.let { adapter ->
                                adapter.refreshData(list)
                                loadNextPage()
                            }
                        } else if (getActivity() is MusicAddListActivity) {
                            mMusicAddListAdapter?.let { adapter ->
                                adapter.setNewData(list)
                                loadNextPage()
                            }
                        }
                    } else {
                        if (getActivity() is MusicListInfoActivity) {
                            mMusicListAdapter?.let { adapter ->
                                adapter.refreshData(searchBar.search(searchBar.searchInfo!!))
                                loadNextPage()
                            }
                        } else if (getActivity() is MusicAddListActivity) {
                            mMusicAddListAdapter?.let { adapter ->
                                adapter.setNewData(searchBar.search(searchBar.searchInfo!!))
                                loadNextPage()
                            }
                        }
                    }
                }

                // Example: an empty list shows the empty and add views and hides the search bar.
                // The plist_id check below then hides one of those two views: plist_id 0 hides the
                // add view, and any other id hides the empty view.
                if (list.isNotEmpty()) {
                    tvEmpty?.visibility = View.GONE
                    tvAdd?.visibility = View.GONE
                    musicSearchBar?.visibility = View.VISIBLE
                } else {
                    tvEmpty?.visibility = View.VISIBLE
                    tvAdd?.visibility = View.VISIBLE
                    musicSearchBar?.visibility = View.GONE
                }
                mViewListModel?.mListInfo?.value?.let {
                    if (it.plist_id != 0) {
                        tvEmpty?.visibility = View.GONE
                    } else {
                        tvAdd?.visibility = View.GONE
                    }
                }
            }
        })

        // When the set of added songs changes in the add activity, the current stock, or its
        // filtered part, is handed to the add adapter again so its rows are rebuilt.
        mViewListModel?.mAddedMusicList?.observe(this, {

            musicSearchBar?.let { searchBar ->
                if (TextUtils.isEmpty(searchBar.searchInfo)) {
                    if (getActivity() is MusicAddListActivity) {
                        mViewListModel?.mMusicList?.value?.let {
                            mMusicAddListAdapter?.setNewData(it)
                            loadNextPage()
                        }
                    }
                } else {
                    if (getActivity() is MusicAddListActivity) {
                        mViewListModel?.mMusicList?.value?.let {
                            mMusicAddListAdapter?.setNewData(searchBar.search(searchBar.searchInfo!!))
                            loadNextPage()
                        }
                    }
                }
            }
        })

        // Any non-null value emitted here clears the search text.
        mViewListModel?.mClearSearch?.observe(this, {
            it?.let {
                musicSearchBar?.clearSearchInfo()
            }
        })

        initMusicListRv()
    }

    private fun initMusicListRv() {
        mMusicListView?.layoutManager = WrapContentLinearLayoutManager(context)
        // Without an item animator, notifyItemChanged in refreshItem redraws the row without a
        // change animation.
        mMusicListView?.itemAnimator = null

        if (getActivity() is MusicListInfoActivity) {
            mMusicListAdapter = MusicListAdapter(ArrayList())
            mMusicListAdapter?.bindViewModel(mViewListModel, this)
            mMusicListView?.adapter = mMusicListAdapter
        } else if (getActivity() is MusicAddListActivity) {
            // The add adapter starts from the view model's added-song list, which may still be
            // null at this point.
            mMusicAddListAdapter = MusicAddListAdapter(mViewListModel?.mAddedMusicList?.value)
            mMusicListAdapter?.bindViewModel(mViewListModel, this)
            mMusicListView?.adapter = mMusicAddListAdapter

            // Tapping a child view in a row adds that song to the playlist identified by
            // mFromPlistId.
            mMusicAddListAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val musicInfo = mMusicAddListAdapter?.data?.get(position)
                if (musicInfo != null) {
                    // When plist_id is 0 the song is sent by play URL, type, ids and hash, and an
                    // empty music_id falls back to id. The !! on song_type throws if the type is
                    // null. Any other plist_id sends the song's t_id and song_id instead.
                    if (mViewListModel?.mListInfo?.value?.plist_id == 0) {
                        mViewListModel?.apply {
                            val liveData = addMusicToList(
                                mFromPlistId,
                                musicInfo.play_url,
                                musicInfo.song_type!!,
                                musicInfo.song_id,
                                if (TextUtils.isEmpty(musicInfo.music_id)) musicInfo.id else musicInfo.music_id,
                                musicInfo.hash ?: "",
                                listOf(musicInfo)
                            )

                            // Only a non-null result with success true shows the toast and posts
                            // the new count and update time on EventBus; failures stay silent.
                            liveData?.observe(this@MusicListInfoFragment, {
                                if (it != null && it.success == true) {
                                    showToastTips(MessageUtils.getString(R.string.str_added_to, mViewListModel?.mFromPlistName))
                                    EventBus.getDefault().post(FMEvent.MusicCountUpdate(it.count, it.update_time))
                                }
                            })
                        }
                    } else {
                        mViewListModel?.apply {
                            val liveData = addMusicToMusicList(
                                mFromPlistId,
                                musicInfo.t_id,
                                listOf(musicInfo.song_id),
                                listOf(musicInfo.t_id),
                                listOf(musicInfo)
                            )
                            liveData?.observe(this@MusicListInfoFragment, {
                                if (it != null && it.success == true) {
                                    showToastTips(MessageUtils.getString(R.string.str_added_to, mViewListModel?.mFromPlistName))
                                    EventBus.getDefault().post(FMEvent.MusicCountUpdate(it.count, it.update_time))
                                }
                            })
                        }
                    }
                }
            }
        }

        // Opens the add-to-list screen for the current playlist id, or 0 when no list info is
        // loaded, passing the current songs.
        tvAdd?.setOnClickListener {
            MusicAddToListActivity.launch(activity, mViewListModel?.mListInfo?.value?.plist_id
                ?: 0, mViewListModel?.mMusicList?.value)
        }
    }

    /**
     * Resets mSkipNum to 0 and then observes musicList, so loading starts again from the first
     * page on every resume. The result only drives the same visibility rules as the main list
     * observer.
     */
    private fun requestData() {
        mViewListModel?.mSkipNum = 0
        mViewListModel?.musicList?.observe(this, {
            if (it != null) {
                if (it.isNotEmpty()) {
                    tvEmpty?.visibility = View.GONE
                    tvAdd?.visibility = View.GONE
                    musicSearchBar?.visibility = View.VISIBLE
                } else {
                    tvEmpty?.visibility = View.VISIBLE
                    tvAdd?.visibility = View.VISIBLE
                    musicSearchBar?.visibility = View.GONE
                }
                mViewListModel?.mListInfo?.value?.let {
                    if (it.plist_id != 0) {
                        tvEmpty?.visibility = View.GONE
                    } else {
                        tvAdd?.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * The empty observer only subscribes to musicList, and its value is ignored here. Nothing is
     * requested once isLoadEnd returns true.
     */
    private fun loadNextPage() {
        mViewListModel?.let {
            if (!it.isLoadEnd()) {
                it.musicList.observe(this, {})
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requestData()
    }

    /**
     * Releases the list adapter, marks the view as not created and clears the keyword, so a
     * rebuilt view starts fresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mMusicListAdapter?.destroy()
        setCreateView(false)
        keyword = ""
    }

    /**
     * Finds the first row whose play_url equals the song's and copies its state and progress. Only
     * that row is redrawn. In the add activity, or when no row matches, nothing changes.
     */
    fun refreshItem(music: MusicInfo) {
        if (getActivity() is MusicListInfoActivity) {
            mMusicListAdapter?.data?.let {
                val size = it.size
                for (index in 0 until size) {
                    if (TextUtils.equals(music.play_url, it[index].play_url)) {
                        it[index].state = music.state
                        it[index].progress = music.progress
                        mMusicListAdapter?.notifyItemChanged(index)
                        PLog.i(TAG, "刷新歌曲下标：" + index + "  ...  " + it[index].song_name)
                        break
                    }
                }
            }
        }
    }

    /**
     * Shows the message in a custom toast layout, centred on screen, for the short duration.
     */
    private fun showToastTips(message: String) {
        ToastToolKit.build(
            ToastToolKit.ToastBuilder()
                .setContentViewId(R.layout.toast_add_music_list)
                .setGravity(Gravity.CENTER)
                .setDuration(Toast.LENGTH_SHORT)
                .setMessage(R.id.toast_tv, message)
        ).show()
    }
}
