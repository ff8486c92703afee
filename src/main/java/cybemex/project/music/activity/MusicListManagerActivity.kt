/*
 * Shows the tracks of one playlist as a checkable list and lets the user select some or all of
 * them. The selection can be passed to MusicListAddActivity, or deleted from the playlist after a
 * confirm dialog. The playlist arrives through TransportHelper under TAG and is kept in the view
 * model's mListInfo. Loaded tracks come back through mMusicList and refill the adapter. Each row's
 * checked flag holds the selection; mIsAllSelect is derived from those flags, and when it changes
 * it updates the select button text and whether add and delete are clickable.
 */
package cybemex.project.music.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.transport.TransportHelper
import com.garteria.view.BarUtils
import com.safedk.android.utils.Logger
import cybemex.project.common.base.BaseActivity
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.adapter.MusicListManagerAdapter
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.viewmodel.MusicListViewModel
import cybemex.project.voice.dialog.TipsDialog
import org.greenrobot.eventbus.EventBus

/**
 * 功能：管理歌单界面
 */

class MusicListManagerActivity : BaseActivity() {

    companion object {
        const val TAG = "MusicListManagerActivity"
        /**
         * The playlist is stored in TransportHelper under TAG instead of in the intent, and
         * initView reads it back from the same key. With a null context the playlist is still
         * stored but no activity starts.
         */
        fun launch(context: Context?, musicListInfo: MusicListInfo?) {
            val intent = Intent(context, MusicListManagerActivity::class.java)
            TransportHelper.putTransportable(TAG, musicListInfo)
            if (context != null) {
                safedk_Context_startActivity(context, intent)
            }
        }

        /**
         * Logs a fixed message, then starts the activity; a null intent returns without starting
         * anything.
         */
        @JvmStatic
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    private var mSelectTv: AppCompatTextView? = null
    private var mCloseTv: AppCompatTextView? = null
    private var mMusicListRv: RecyclerView? = null
    private var mAddMusicListTv: AppCompatTextView? = null
    private var mDeleteTv: AppCompatTextView? = null

    /**
     * Its data list holds MusicInfo rows whose checked flags are the selection that every
     * getSelected helper reads.
     */
    private val mManagerAdapter: MusicListManagerAdapter by lazy {
        MusicListManagerAdapter()
    }
    private val mViewListModel: MusicListViewModel by lazy {
        ViewModelProviders.of(this).get(MusicListViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_music_list_manager
    }

    override fun initView() {
        BarUtils.transparentStatusBar(this)
        mSelectTv = findViewById(R.id.left_tv)
        mCloseTv = findViewById(R.id.right_tv)
        mMusicListRv = findViewById(R.id.music_list_rv)
        mAddMusicListTv = findViewById(R.id.add_music_list_tv)
        mDeleteTv = findViewById(R.id.delete_tv)

        mCloseTv?.text = getString(R.string.str_close_music_list_manager)
        findViewById<AppCompatTextView>(R.id.title_tv).text = getString(R.string.str_manager_music_list)

        // Set before the list is built and loaded; the add and delete handlers read plist_id from
        // it and use 0 when it is null.
        mViewListModel.mListInfo.value = TransportHelper.getTransport<MusicListInfo?>(TAG)

        initMusicListRv()
        initListener()
    }

    /**
     * 初始化音乐列表
     */
    private fun initMusicListRv() {
        // With no item animator, notifyItemChanged after a toggle redraws the row without a change
        // animation.
        mMusicListRv?.itemAnimator = null
        mMusicListRv?.layoutManager = WrapContentLinearLayoutManager(this)
        mMusicListRv?.adapter = mManagerAdapter

        /** 列表Item点击 **/
        mManagerAdapter.setOnItemChildClickListener { adapter, view, position ->
            mManagerAdapter.data[position].checked = !mManagerAdapter.data[position].checked
            // Only the tapped row is rebound, then the select-all flag is recomputed; checking the
            // last unchecked row of 3 posts true.
            mManagerAdapter.notifyItemChanged(position)
            checkAllSelectState()
        }
        loadData()
    }

    private fun initListener() {
        // Each delivered list replaces the adapter data. While isLoadEnd() is false, musicList is
        // observed again with the same empty body that loadData uses.
        mViewListModel.mMusicList.observe(this) { list ->
            list?.let {
                mManagerAdapter.setNewData(list)

                if (!mViewListModel.isLoadEnd()) {
                    mViewListModel.musicList.observe(this) { list ->
                    }
                }
            }
        }
        /** 全选状态 **/
        mViewListModel.mIsAllSelect.observe(this) { allSelectState ->
            mSelectTv?.text = getString(if (allSelectState) R.string.str_cancel_all_select else R.string.str_all_select)
            // Add and delete are enabled whenever at least one row is checked, not only when all
            // are. With 1 of 5 rows checked, select-all is false but both buttons stay clickable.
            initClickable(isHaveCheckedMusic())
        }

        /** 全选 **/
        mSelectTv?.setOnClickListener {
            // Select-all is ignored on an empty list and until loading has ended.
            if (mManagerAdapter.data.size == 0) {
                return@setOnClickListener
            }
            if (!mViewListModel.isLoadEnd()) {
                return@setOnClickListener
            }
            // Setting value notifies the observer and lets the loop below read the flipped flag;
            // postValue dispatches the same value once more later.
            mViewListModel.mIsAllSelect.value = !(mViewListModel.mIsAllSelect.value!!)
            mViewListModel.mIsAllSelect.postValue(mViewListModel.mIsAllSelect.value)
            // Every row takes the new flag, so flipping from false checks all rows and flipping
            // from true clears them.
            for (info in mManagerAdapter.data) {
                info.checked = mViewListModel.mIsAllSelect.value!!
            }
            mManagerAdapter.notifyDataSetChanged()
        }

        /** 关闭页面 **/
        mCloseTv?.setOnClickListener {
            onBackPressed()
        }

        /** 添加到歌单 **/
        mAddMusicListTv?.setOnClickListener {
            val addList = getSelectedMusicList()
            // Sends the checked MusicInfo rows and the playlist id.
            MusicListAddActivity.Launch(this, addList, mViewListModel.mListInfo.value?.plist_id ?: 0)
        }

        /** 删除歌曲 **/
        mDeleteTv?.setOnClickListener {
            // The tip shows how many rows are checked. The four lists passed on confirm come from
            // separate filters over the same adapter data, so index i in each list refers to the
            // same track.
            val dialog = TipsDialog(this)
            dialog.setTitles(R.string.delete)
                    .setTips(MessageUtils.getString(R.string.str_delete_music_sure, getSelectedSongIds().size))
                    .setConfirm(R.string.confirm) {
                        mViewListModel.deleteMusicFromList(mViewListModel.mListInfo.value?.plist_id
                                ?: 0,
                                getSelectedIds(),
                                getSelectedSongIds(),
                                getSelectedMusicIds(),
                                getSelectedMusicList())
                                .observe(this) {
                                    // Only a non-null, successful result posts MusicCountUpdate
                                    // with the count and update time it carries.
                                    if (it != null && it.success) {
                                        EventBus.getDefault().post(FMEvent.MusicCountUpdate(it.count, it.update_time))
                                    }
                                }
                        // Dismissed at once, before the delete result arrives.
                        dialog.dismiss()
                    }
                    .setCancel(R.string.str_cancel) {
                        dialog.dismiss()
                    }
                    .show()
        }

        // Posting false makes the select-all observer run at start, setting the button text and
        // calling initClickable with the current checked state.
        mViewListModel.mIsAllSelect.postValue(false)
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Resets the skip offset so loading starts at 0; the observer body is empty because rows
        // are shown by the mMusicList observer.
        mViewListModel.mSkipNum = 0
        mViewListModel.musicList.observe(this) { }
    }

    /**
     * 这里进行添加和删除按钮的可点击判断
     * @param clickAble true 表示可点击，反之不可点击
     */
    private fun initClickable(clickAble: Boolean) {
        // Besides clickability, each button's drawable is switched between the active icon and its
        // _nor variant.
        mAddMusicListTv?.isClickable = clickAble
        mDeleteTv?.isClickable = clickAble
        Utils.setDrawable(mAddMusicListTv, if (clickAble) R.drawable.ico_music_dialog_add else R.drawable.ico_music_dialog_add_nor, 0)
        Utils.setDrawable(mDeleteTv, if (clickAble) R.drawable.ico_music_dialog_delete else R.drawable.ico_music_dialog_delete_nor, 0)
    }

    private fun checkAllSelectState() {
        // Starts true and stops at the first unchecked row, so an empty list reports all selected.
        var allSelectState: Boolean = true
        for (data in mManagerAdapter.data) {
            if (!data.checked) {
                allSelectState = false
                break
            }
        }
        mViewListModel.mIsAllSelect.postValue(allSelectState)
    }

    private fun isHaveCheckedMusic(): Boolean {
        // Returns at the first checked row; an empty list gives false.
        for (data in mManagerAdapter.data) {
            if (data.checked) {
                return true
            }
        }
        return false
    }

    /**
     * Each selection helper filters in adapter order and returns an empty list when nothing is
     * checked.
     */
    private fun getSelectedIds(): List<String> {
        return mManagerAdapter.data.filter { it.checked }.map { it.t_id }
    }

    private fun getSelectedSongIds(): List<String> {
        return mManagerAdapter.data.filter { it.checked }.map { it.song_id }
    }

    private fun getSelectedMusicIds(): List<String> {
        return mManagerAdapter.data.filter { it.checked }.map { it.music_id }
    }

    private fun getSelectedMusicList(): List<MusicInfo> {
        return mManagerAdapter.data.filter { it.checked }
    }

}
