/*
 * Shows a pull-to-refresh, paged list of recommended topics. When a topic is tapped, it closes the
 * activity and broadcasts that topic as a ChooseTopicEvent. onCreate and swipe refresh go through
 * initTopic, which reloads from offset 0 and replaces the list, while reaching the bottom goes
 * through getNextPage, which appends from the current list size. Both funnel into getTopics, whose
 * isLoading flag keeps a second request from starting while one is pending.
 */
package cybemex.project.music.musiccompany.view

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.R
import com.garteria.ToastToolKit

import org.greenrobot.eventbus.EventBus

import cybemex.project.common.helper.RecyclerLinearBottomScrollHelper
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.music.musiccompany.MusicSubjectActivity
import cybemex.project.music.musiccompany.adapter.MusicTopicAdapter
import cybemex.project.music.musiccompany.api.MusicCompanyApi
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.music.musiccompany.model.MusicTopicBean
import cybemex.project.view.NativeDecorView

class MusicTopicView(val activity: Activity) : NativeDecorView(activity) {
    val TAG = "MusicTopicView"

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvCustomSubject: TextView
    private lateinit var srlLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    //List
    private val list = ArrayList<MusicTopicBean.MusicTopic>()
    private val adapter = MusicTopicAdapter(list)
    private var lastTotal = 0
    private val minPage = 10
    /**
     * This is an item offset rather than a page number: getNextPage sets it to list.size, so with
     * 20 items loaded the next request asks from 20.
     */
    private var page = 0
    private var size = 20
    private var keyword = ""
    /**
     * Set in getTopics and cleared only in its callback; while it is true, initTopic and
     * getNextPage do nothing.
     */
    private var isLoading = false

    init {
        setContentView(R.layout.layout_music_view_topic)
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvCustomSubject = findViewById(R.id.tv_custom_subject)
        srlLayout = findViewById(R.id.srl_topic)
        recyclerView = findViewById(R.id.recycler_view_music_topic)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.adapter = adapter
        ivBack.setOnClickListener {
            activity.finish()
        }

        tvCustomSubject.setOnClickListener {
            MusicSubjectActivity.Launch(activity)
        }
        // it is the tapped position; the activity is finished before the event carrying list[it]
        // is posted.
        adapter.onItemClickListener = {
            activity.finish()
            EventBus.getDefault().post(MusicEvent.ChooseTopicEvent(list[it]))
        }

        recyclerView.addOnScrollListener(object : RecyclerLinearBottomScrollHelper(minPage) {
            override fun onLoadNextPage() {
                super.onLoadNextPage()
                getNextPage()
            }

            override fun onScrollToBottom() {

            }

            override fun onScrollDownWhenInBottom() {
                super.onScrollDownWhenInBottom()
                ToastToolKit.showShort(R.string.str_had_to_bottom)
            }
        })
        // If a load is running when the user pulls, initTopic does nothing and the running
        // request's callback ends the spinner.
        srlLayout.setOnRefreshListener {
            page = 0
            initTopic()
        }

    }

    override fun onCreate() {
        initTopic()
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

    }

    private fun initTopic() {
        if (!isLoading) {
            page = 0
            srlLayout.isRefreshing = true
            getTopics(page, true, keyword)
        }
    }

    private fun getNextPage() {
        if (!isLoading) {
            page = list.size
            getTopics(page, false, keyword)
        }
    }

    private fun getTopics(page: Int, init: Boolean = true, keyword: String = "") {
        isLoading = true
        // The callback's work is posted through mSafeHandler.postSafely before it touches the list
        // and views.
        MusicCompanyApi.getRecommendTopic(page, size, keyword) { bean, e ->
            mSafeHandler.postSafely {
                if (e == null && bean != null) {
                    // An empty page changes nothing, so a refresh that returns no topics keeps the
                    // old items on screen.
                    if (!bean.data.isEmpty()) {
                        if (init) list.clear()
                        list.addAll(bean.data)
                        adapter.notifyDataSetChanged()
                    }
                    lastTotal = bean.total
                }
                // These run on success, error or empty data alike, so a failed request does not
                // leave the spinner or the isLoading lock stuck.
                srlLayout.isRefreshing = false
                isLoading = false
            }
        }
    }
}
