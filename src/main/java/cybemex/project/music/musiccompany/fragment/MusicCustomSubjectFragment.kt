/*
 * Topic picker: the user either types a custom name or taps a listed tag, and the choice is sent
 * as MusicEvent.ChooseTopicEvent on EventBus. Closing is also requested by an event
 * (MusicSubjectActivity.CloseActivityEvent), so the fragment keeps no reference to whoever handles
 * either event. The tag list starts empty, and SubjectTagAdapter.updateData swaps in new data.
 */
package cybemex.project.music.musiccompany.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.music.musiccompany.MusicSubjectActivity
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.music.musiccompany.model.MusicTopicBean

import org.greenrobot.eventbus.EventBus

class MusicCustomSubjectFragment : SafeFragment() {
    private lateinit var mBack: View
    private lateinit var mSure: View
    private lateinit var mEditText: EditText
    private lateinit var mRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With a null parent, the layout params set on the layout's root view are ignored.
        val inflate = inflater.inflate(R.layout.layout_music_fragment_subject_custom, null)
        inflate.apply {
            mBack = findViewById(R.id.back)
            mBack.setOnClickListener { _ ->
                EventBus.getDefault().post(MusicSubjectActivity.CloseActivityEvent())
            }
            mSure = findViewById(R.id.sure)
            // A topic is posted only when the text is non-empty, but a close is always posted, so
            // an empty field simply closes.
            mSure.setOnClickListener { _ ->
                val text = mEditText.text?.toString()
                if (!TextUtils.isEmpty(text)) {
                    // Only the name is set on a custom topic.
                    val topic = MusicTopicBean.MusicTopic()
                    topic.name = text
                    EventBus.getDefault().post(MusicEvent.ChooseTopicEvent(topic))
                }
                EventBus.getDefault().post(MusicSubjectActivity.CloseActivityEvent())
            }
            mEditText = findViewById(R.id.search)
            mRecyclerView = findViewById(R.id.recyclerview)
        }
        initData()
        return inflate
    }

    private fun initData() {
        val mutableListOf = mutableListOf<MusicTopicBean.MusicTopic>()

        // The adapter starts with an empty list, so nothing shows until updateData is called.
        mRecyclerView.adapter = SubjectTagAdapter(mutableListOf)
        mRecyclerView.layoutManager = WrapContentLinearLayoutManager(mRecyclerView.context)
    }

    class SubjectTagAdapter(private var data: MutableList<MusicTopicBean.MusicTopic>) :
            RecyclerView.Adapter<SubjectTagViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectTagViewHolder {
            val view = View.inflate(parent.context, R.layout.layout_music_item_subject, null)
            return SubjectTagViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Replaces the list reference and rebinds every row.
         */
        public fun updateData(data: MutableList<MusicTopicBean.MusicTopic>) {
            this.data = data
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: SubjectTagViewHolder, position: Int) {
            holder.textView.text = data[position].name
            // The item is looked up by position when the tap happens, in whatever list the adapter
            // holds at that time.
            holder.textView.setOnClickListener { _ ->
                EventBus.getDefault().post(MusicEvent.ChooseTopicEvent(data[position]))
            }
        }
    }

    class SubjectTagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textView: TextView

        init {
            textView = itemView.findViewById(R.id.tv_text)
        }
    }
}
