/*
 * Shows the user's music lists in a RecyclerView, driven by a MusicViewModel passed to the
 * constructor. initView finds the list view and runs initList, which sets up the layout, click
 * handling and LiveData observers. Each non-null list update replaces the adapter data and is also
 * pushed to MusicStock, so both hold the same play_lists. A tap opens a list's detail screen, and
 * a long press on an entry past index 1 offers to delete it.
 */
package cybemex.project.music.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ToastToolKit
import com.garteria.view.RecyclerItemClickListener
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.music.MusicStock
import cybemex.project.music.activity.MusicListInfoActivity
import cybemex.project.music.adapter.MusicMyListAdapter
import cybemex.project.music.viewmodel.MusicViewModel
import cybemex.project.voice.dialog.TipsDialog

class MusicListFragment : BaseFragment {

    companion object {
        const val TAG = "MusicListFragment"
    }

    private var mMusicListRv: RecyclerView? = null
    /**
     * Stays null when the no-argument constructor is used, and then the click handlers and
     * observers skip all view model work.
     */
    private var mViewModel: MusicViewModel? = null
    private val mMusicListAdapter by lazy { MusicMyListAdapter() }

    constructor()

    constructor(viewModel: MusicViewModel) {
        this.mViewModel = viewModel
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

        mMusicListRv?.addOnItemTouchListener(
            RecyclerItemClickListener(context, mMusicListRv,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Entry 0 can't be opened until MusicStock reports it has finished
                        // loading; until then a loading toast is shown instead.
                        if (position == 0 && !MusicStock.initFinish) {
                            ToastToolKit.showShort(R.string.loading)
                            return
                        }
                        mViewModel?.let {
                            // Position indexes straight into play_lists, so adapter rows must
                            // match the view model's current list; getOrNull turns an out-of-range
                            // position into a no-op.
                            it.mMusicList.value?.play_lists?.getOrNull(position)?.let {
                                //跳到另一个界面
                                MusicListInfoActivity.Launch(this@MusicListFragment.context, it)
                            }
                        }

                    }

                    override fun onItemLongClick(view: View, position: Int) {
                        mViewModel?.let { viewModel ->
                            viewModel.mMusicList.value?.play_lists?.getOrNull(position)?.let {
                                // Only entries from index 2 on can be deleted; a long press at
                                // position 1, for example, finds the list but shows no dialog.
                                if (position > 1) {
                                    //删除列表弹出框
                                    TipsDialog(view.context).let { dialog ->
                                        dialog.setTitles(com.R.string.str_delete_music_list)
                                            .setTips(com.R.string.str_music_delete_list)
                                            .setConfirm(com.R.string.confirm) {
                                                // Deletion is keyed by the list's plist_id, and the
                                                // returned LiveData is observed with this fragment
                                                // as lifecycle owner.
                                                viewModel.deleteMusicList(it.plist_id)
                                                    .observe(this@MusicListFragment) {

                                                    }
                                                // The dialog closes at once, without waiting for the
                                                // deletion result.
                                                dialog.dismiss()
                                            }
                                            .setCancel(com.R.string.str_cancel) {
                                                dialog.dismiss()
                                            }
                                            .show()
                                    }
                                }
                            }

                        }

                    }

                }))

        mViewModel?.let {
            it.mMusicList.observe(this) {
                if (it != null) {
                    mMusicListAdapter.setNewData(it.play_lists)
                    MusicStock.updateMusicList(it.play_lists)
                }
            }
            // Writes the local count into the first adapter item, if there is one, and redraws
            // only that row.
            it.mLocalCount.observe(this) {
                mMusicListAdapter.getItem(0)?.count = it
                mMusicListAdapter.notifyItemChanged(0)
            }
        }

    }

    /**
     * On each resume musicListData is observed as well; its non-null values take the same path as
     * mMusicList updates.
     */
    override fun onResume() {
        super.onResume()
        mViewModel?.let {
            it.musicListData.observe(this) {
                if (it != null){
                    mMusicListAdapter.setNewData(it.play_lists)
                    MusicStock.updateMusicList(it.play_lists)
                }
            }
        }
    }
}
