/*
 * Lists upload records from the music database in a RecyclerView and keeps them current through
 * EventBus events. The constructor builds the layout and binds the adapter while its list is still
 * empty. onCreate registers for events and starts a load, and onDestroy unregisters, so the two
 * must be paired. Each load runs the helper query on a worker pool and passes the rows to the
 * adapter back through mSafeHandler.
 */
package cybemex.project.music.musiccompany.view

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ThreadToolKit
import cybemex.project.MainApplication
import cybemex.project.common.db.MusicDataEntityDaoHelper
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.adapter.MusicUploadAdapter
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.view.NativeDecorView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UploadMusicView : NativeDecorView {

    /**
     * Also handed to the adapter as its tag.
     */
    val TAG = "UploadMusicView"

    /**
     * The adapter is created over this list; loads go through adapter.refreshData.
     */
    private val list = arrayListOf<MusicDataEntity>()
    private val adapter = MusicUploadAdapter(list, TAG)
    private val helper: MusicDataEntityDaoHelper = MainApplication.getInstance().getMusicDataEntityDaoHelper()

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView

    constructor (context: Activity) : super(context) {
        setContentView(R.layout.layout_music_view_upload)
        ivBack = findViewById(R.id.iv_back) as ImageView
        tvTitle = findViewById(R.id.tv_title) as TextView
        recyclerView = findViewById(R.id.recycler_view_upload_list) as RecyclerView
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        // The back arrow closes the hosting Activity.
        ivBack.setOnClickListener {
            context.finish()
        }
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun onCreate() {
        EventBus.getDefault().register(this)
        refreshData()
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    private fun refreshData() {
        ThreadToolKit.postIntoWorkerPool {
            val recordList = helper.queryForAllRecord()
            mSafeHandler.postSafely {
                adapter.refreshData(recordList)
            }
        }
    }

    /**
     * Runs on the main thread. A full refresh reloads everything from the database; otherwise only
     * the row at event.position is redrawn, with event.entity as the change payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpLoadEvent(event: MusicEvent.MusicUpLoadEvent) {
        if (event.needRefreshAll()) {
            refreshData()
        } else {
            adapter.notifyItemChanged(event.position, event.entity)
        }
    }


}
