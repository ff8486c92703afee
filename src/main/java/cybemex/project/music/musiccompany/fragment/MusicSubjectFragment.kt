/*
 * Runs a topic picker for music posts: it shows official topics from an activity-scoped view model
 * and recommended topics from the API, and switches to a keyword search as the user types. Picking
 * a listed topic, or tapping the typed text as a custom topic, posts a ChooseTopicEvent and then a
 * CloseActivityEvent on EventBus. The hot adapter is backed by mHotTopicList, which is cleared and
 * refilled for both recommendations and search results. mSearchSeq makes sure only the latest
 * search response fills that list. onCreateView binds every view before initData, because the
 * loaders write to those views.
 */
package cybemex.project.music.musiccompany.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager

import cybemex.project.common.activity.SafeFragment
import cybemex.project.music.musiccompany.MusicSubjectActivity
import cybemex.project.music.musiccompany.api.MusicCompanyApi
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.music.musiccompany.model.MusicTopicBean
import cybemex.project.music.musiccompany.viewmodel.MusicSubjectViewModel
import cybemex.project.optimize.AppLifecycleDataStore

import org.greenrobot.eventbus.EventBus

class MusicSubjectFragment : SafeFragment() {

    private val TAG = "MusicSubjectFragment"
    /**
     * Page size for keyword searches only; the recommend request passes its own literal 30.
     */
    private val limit = 30
    private val mOfficialTopicAdapter by lazy { MusicTopicAdapter() }
    private val mHotTopicAdapter by lazy { MusicTopicAdapter() }
    /**
     * The same list object is cleared, refilled and handed back to mHotTopicAdapter, so the
     * adapter's data and this list stay one list.
     */
    private var mHotTopicList: MutableList<MusicTopicBean.MusicTopic> = mutableListOf()
    /**
     * Keeps the LiveData observed last, so the next getOfficialTopic call can drop its observers
     * before adding a new one. Without this, each call would stack another callback.
     */
    private var mOfficialTopicData: androidx.lifecycle.LiveData<*>? = null
    /**
     * Bumped on every text change and captured by that change's request. A reply counts only if
     * its captured value still matches. For example, "ab" gets 1 and "abc" gets 2, so a late reply
     * for "ab" is dropped.
     */
    private var mSearchSeq = 0
    private lateinit var mBack: View
    private lateinit var mCustom: View
    private lateinit var mSearch: EditText
    private lateinit var mOfficialTopicTv: AppCompatTextView
    private lateinit var mHot: TextView
    private lateinit var mFlowLayout: RecyclerView
    private lateinit var mOfficialTopicRv: RecyclerView
    private lateinit var llCostumeSubject: View
    private lateinit var tvCostumeSubject: TextView
    private lateinit var ivSearchDelete: ImageView
    private lateinit var mSearchPlaceHolder: View

    /**
     * Scoped to the host activity, so any other component asking that activity for this class gets
     * the same instance.
     */
    private val mViewModel: MusicSubjectViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MusicSubjectViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.layout_music_fragment_subject, null)
        mBack = view.findViewById(R.id.back) as View
        mBack.setOnClickListener {
            EventBus.getDefault().post(MusicSubjectActivity.PopBackEvent())
        }
        mCustom = view.findViewById(R.id.custom_subject) as View
        mCustom.setVisibility(View.GONE)
        mCustom.setOnClickListener {
            EventBus.getDefault().post(MusicSubjectActivity.CustomSubjectEvent())
        }
        mSearch = view.findViewById(R.id.search) as EditText
        mSearchPlaceHolder = view.findViewById(R.id.search_placeholder) as View
        mOfficialTopicTv = view.findViewById(R.id.official_topic_tv) as AppCompatTextView
        mOfficialTopicRv = view.findViewById(R.id.official_topic_rv) as RecyclerView
        mHot = view.findViewById(R.id.subject_hot) as TextView
        mFlowLayout = view.findViewById(R.id.flowlayout) as RecyclerView
        mFlowLayout.layoutManager = FlexboxLayoutManager(activity)
        ivSearchDelete = view.findViewById(R.id.iv_search_delete) as ImageView
        ivSearchDelete.setOnClickListener {
            // setText fires the TextWatcher attached below, so doSearch runs with an empty keyword
            // before the explicit reload that follows.
            mSearch.setText("")
            getCommendTopic()
        }
        // Every edit reaches doSearch with no delay. doSearch itself decides whether a request is
        // sent.
        mSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                PLog.e(TAG, "afterTextChanged")
                doSearch()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                PLog.e(TAG, "beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                PLog.e(TAG, "onTextChanged")
            }
        })
        llCostumeSubject = view.findViewById(R.id.ll_costume_subject)
        tvCostumeSubject = view.findViewById(R.id.tv_costume_subject)
        tvCostumeSubject.setOnClickListener {
            // Uses the raw, untrimmed text as the topic name. This row is made visible only by
            // switchToSearch, which runs only when the trimmed keyword is non-empty.
            mSearch.text?.let {
                val topicBean = MusicTopicBean.MusicTopic()
                topicBean.name = it.toString()
                EventBus.getDefault().post(MusicEvent.ChooseTopicEvent(topicBean))
                EventBus.getDefault().post(MusicSubjectActivity.CloseActivityEvent())
            }
        }
        initData()
        return view
    }

    private fun initData() {
        mFlowLayout.adapter = mHotTopicAdapter
        // i indexes whatever mHotTopicList currently holds, either recommendations or search
        // results.
        mHotTopicAdapter.setOnItemClickListener { adapter, view, i ->
            EventBus.getDefault().post(MusicEvent.ChooseTopicEvent(mHotTopicAdapter.data[i]))
            EventBus.getDefault().post(MusicSubjectActivity.CloseActivityEvent())
        }
        getOfficialTopic()
        getCommendTopic()
    }

    private fun getCommendTopic() {
        switchToRecommend()
        // The callback is moved onto the UI thread with post. On an error or a null bean, the list
        // already shown is left as it was.
        MusicCompanyApi.getRecommendTopic(0, 30, "") { bean, e ->
            post {
                if (e == null && bean != null) {
                    mHotTopicList.clear()
                    mHotTopicList.addAll(bean.data)
                    mHotTopicAdapter.setNewData(mHotTopicList)
                }
            }
        }
    }

    private fun getOfficialTopic() {
        val officialTopicData = mViewModel.getOfficialTopic()
        mOfficialTopicData?.removeObservers(this)
        mOfficialTopicData = officialTopicData
        // The observer is bound to the fragment's own lifecycle, so updates stop once the fragment
        // is destroyed.
        officialTopicData.observe(this, androidx.lifecycle.Observer { officialTopicList ->
            if (!officialTopicList.isNullOrEmpty()) {
                // Every non-empty emission sets the layout manager, adapter, data and click
                // listener again.
                setOfficialTopicState(true)
                mOfficialTopicRv.layoutManager = FlexboxLayoutManager(activity)
                mOfficialTopicRv.adapter = mOfficialTopicAdapter
                mOfficialTopicAdapter.setNewData(officialTopicList)
                mOfficialTopicAdapter.setOnItemClickListener { adapter, view, i ->
                    EventBus.getDefault().post(MusicEvent.ChooseTopicEvent(mOfficialTopicAdapter.data[i]))
                    EventBus.getDefault().post(MusicSubjectActivity.CloseActivityEvent())
                }
            } else setOfficialTopicState(false)
        })
    }

    private fun doSearch() {
        mSearch.text?.let {
            val keyword = it.toString().trim()
            // Bumped even when the keyword is empty, so clearing the box also drops any search
            // reply still pending.
            val searchSeq = ++mSearchSeq
            if (TextUtils.isEmpty(keyword)) {
                // Official topics are requested before recommendations. switchToRecommend does not
                // reshow the official section; only a non-empty emission from the observer does.
                getOfficialTopic()
                getCommendTopic()
            } else {
                // For example, "rock" shows as "#rock#" on the custom-topic button.
                tvCostumeSubject.text = "#$keyword#"
                switchToSearch()
                // The list is cleared before any request, so a one-character keyword such as "a"
                // shows an empty list and sends nothing.
                mHotTopicList.clear()
                mHotTopicAdapter.setNewData(mHotTopicList)
                // Only query the server once the keyword has at least two characters
                if (keyword.length >= 2) {
                    MusicCompanyApi.getTopicByKeyword(keyword, limit) { bean, e ->
                        post {
                            // Drops the reply on an error, a null bean, or when a newer edit has
                            // changed mSearchSeq.
                            if (e == null && null != bean && searchSeq == mSearchSeq) {
                                // A null subjects field leaves the list empty after the clear
                                // above.
                                bean.subjects?.let {
                                    mHotTopicList.addAll(it)
                                    mHotTopicAdapter.setNewData(mHotTopicList)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setOfficialTopicState(isShow: Boolean) {
        mOfficialTopicTv.setVisibility(if (isShow) View.VISIBLE else View.GONE)
        mOfficialTopicRv.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    private fun switchToSearch() {
        // INVISIBLE keeps the header's space, so the layout does not shift while switching modes.
        mHot.visibility = View.INVISIBLE
        llCostumeSubject.visibility = View.VISIBLE
        setOfficialTopicState(false)
    }

    /**
     * Resets the hot header and custom-topic row but leaves the official section's visibility to
     * getOfficialTopic's observer.
     */
    private fun switchToRecommend() {
        mHot.visibility = View.VISIBLE
        tvCostumeSubject.text = ""
        llCostumeSubject.visibility = View.INVISIBLE
    }

    /**
     * Used for both the official and the hot lists. Each item is drawn as the topic name wrapped
     * in hashes, e.g. "#jazz#".
     */
    class MusicTopicAdapter : BaseQuickAdapter<MusicTopicBean.MusicTopic, MusicTopicAdapter.MusicTopicViewHolder>(R.layout.layout_music_item_subject) {
        override fun convert(helper: MusicTopicViewHolder, item: MusicTopicBean.MusicTopic?) {
            item?.let {
                helper.setText(R.id.tv_text, "#${it.name}#")
                val tvOfficial: TextView = helper.getView(R.id.official_tv)
                tvOfficial.typeface = AppLifecycleDataStore.mIconFont
                tvOfficial.text = mContext.getString(R.string.anonymity_official)
                // The badge shows only when mark is non-null and is_official is exactly true.
                // Otherwise it is GONE, including when mark is null.
                helper.setGone(R.id.official_tv, it.mark?.is_official == true)
            }
        }

        inner class MusicTopicViewHolder(view: View) : BaseViewHolder(view)
    }
}
