/*
 * Lets the user choose which music list the songs handed over by launch should go to. launch
 * stores the songs in TransportHelper under TAG and puts the source list id in the intent;
 * initData copies both into a MusicViewModel and observes its list data, which fills a
 * MusicMyListAdapter with candidate lists. Tapping a candidate opens MusicAddListActivity with
 * that list, the source id, the source list's name and the songs. The count on the row for list id
 * 0 is refreshed from download events that arrive over EventBus, registered in initView and
 * unregistered in onDestroy.
 */
package cybemex.project.music.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.transport.TransportHelper
import com.garteria.view.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import cybemex.project.common.base.BaseActivity
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.IntentDataHelper
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.MusicStock
import cybemex.project.music.adapter.MusicMyListAdapter
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicListEntity
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.viewmodel.MusicViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicAddToListActivity :BaseActivity(){

    companion object {
        const val TAG = "MusicAddToListActivity"

        fun launch(context: Context?, fromPlistId: Int, music: List<MusicInfo>?) {
            val intent = Intent(context, MusicAddToListActivity::class.java)
            IntentDataHelper.setFromMusicListId(intent, fromPlistId)
            TransportHelper.putTransportable(TAG, music)
            context?.startActivity(intent)
        }
    }

    private var mResultRv: RecyclerView? = null

    private val mMusicListAdapter: MusicMyListAdapter by lazy {
        MusicMyListAdapter()
    }

    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(MusicViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_music_to_list
    }

    override fun initView() {
        BarUtils.transparentStatusBar(this)
        EventBus.getDefault().register(this)
        findViewById<AppCompatImageButton>(R.id.back_btn).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.title_tv).text = getString(R.string.str_add_music_to_list)
        mResultRv = findViewById(R.id.result_rv)
        initResultRv()
        initData()
    }

    private fun initResultRv() {
        mResultRv?.layoutManager = WrapContentLinearLayoutManager(this)
        mResultRv?.adapter = mMusicListAdapter
        // Any failure here, such as a row that is not a MusicListInfo, is caught and only printed,
        // so a bad tap opens nothing. The source name is looked up by matching mAddFromPlistId
        // among the loaded play_lists and is null when no list matches.
        mMusicListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            try {
                MusicAddListActivity.launch(this, mMusicListAdapter.data[position] as MusicListInfo, mViewModel.mAddFromPlistId, mViewModel.mMusicList.value?.play_lists?.firstOrNull {
                    it.plist_id == mViewModel.mAddFromPlistId
                }?.name, mViewModel.mMusicOptItems.value)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun initData() {
        mViewModel.mAddFromPlistId = IntentDataHelper.getFromMusicListId(intent)
        mViewModel.mMusicOptItems.value = TransportHelper.getTransport(TAG) as? List<MusicInfo>
        mViewModel.mMusicList.observe(this@MusicAddToListActivity, Observer<MusicListEntity> {
            it?.let {
                // Hides the source list and every empty list except id 0, which stays even at
                // count zero. For lists 0 (count 0), 5 (count 3, the source), 7 (count 0) and 9
                // (count 2), the rows shown are 0 and 9.
                mMusicListAdapter.setNewData(it.play_lists.filter {
                    it.plist_id != mViewModel.mAddFromPlistId && (it.count != 0 || it.plist_id == 0)
                })
                // MusicStock receives the full unfiltered lists, not the filtered rows.
                MusicStock.updateMusicList(it.play_lists)
            }
        })

        mViewModel.mLocalCount.observe(this@MusicAddToListActivity, Observer {
            // Only row 0 holding list id 0 is updated; an empty adapter yields null, which also
            // fails the check and returns.
            val playListInfo = mMusicListAdapter.getItem(0)
            if (playListInfo?.plist_id != 0) {
                return@Observer
            }
            playListInfo?.count = it!!
            mMusicListAdapter.notifyItemChanged(0)
        })
    }

    override fun onResume() {
        super.onResume()
        // Reads musicList, which is separate from mMusicList, and sets the first list's count to
        // the size of MusicStock's download list before filtering the same way as initData.
        mViewModel.musicList.observe(this, Observer {
            it?.let {
                if (it.play_lists.isEmpty()) {
                    return@Observer
                }

                // Safe to index 0 only because the empty case returned above.
                it.play_lists[0].count = MusicStock.getDownLoadList().size
                mMusicListAdapter.setNewData(it.play_lists.filter {
                    it.plist_id != mViewModel.mAddFromPlistId && (it.count != 0 || it.plist_id == 0)
                })
                MusicStock.updateMusicList(it.play_lists)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread; postValue passes the new size to the mLocalCount observer set up in
     * initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicEvent(event: FMEvent.MusicRefreshDownLoaded) {
        mViewModel.mLocalCount.postValue(event.size)
    }
}
