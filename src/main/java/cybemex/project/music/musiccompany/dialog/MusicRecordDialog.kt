/*
 * A dialog that finishes one recorded song: it lets the user edit the song name and post text,
 * attach up to three topics and a set of friends, and then save locally, publish or close. The
 * recording comes in through setEntity, and setRoomId fills in the default text. Topic and friend
 * picks return through EventBus events, which fill mTopics and atFriends. Each publish path saves
 * the edited name, builds a MusicUploadManager.UpLoadBean from the entity, text, topics and joined
 * friend ids, then uploads and reports. The EventBus registration made in init is removed in
 * dismiss through release.
 */
package cybemex.project.music.musiccompany.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.FileToolKit
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import java.util.LinkedList

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.model.FriendItem
import cybemex.project.common.utils.KtUtils
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.music.daoentity.MusicDataEntity
import cybemex.project.music.musiccompany.MusicSubjectActivity
import cybemex.project.music.musiccompany.MusicUploadManager
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.music.musiccompany.model.MusicTopicBean
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.friends.FriendEvent
import cybemex.project.voice.friends.FriendsActivity
import cybemex.project.voice.manager.VoiceTopicManager
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Neither a back press nor a touch outside closes it, so the dialog only goes away through its
 * buttons. Callers chain setRoomId and setEntity, which return this.
 */
class MusicRecordDialog(ctx:Context): SafeDialog(ctx,R.style.radius_dialog_material) {

    /**
     * Stays null until setEntity is called. While it is null, saveToLocal, the close button's file
     * delete and topic-id recording all do nothing.
     */
    private var entity:MusicDataEntity?=null
    /**
     * A set, so each friend appears once. Every ChooseFriendsEvent replaces the whole set, and
     * dismiss empties it.
     */
    private val atFriends=HashSet<FriendItem>()

    private val  uploadManager=MusicUploadManager.getInstance()
    /**
     * Newest topic first, at most three entries, enforced in onChooseTopicEvent. The adapter
     * starts on this same list, and each upload is handed this list object.
     */
    private val mTopics= LinkedList<MusicTopicBean.MusicTopic>()
    private val topicInnerAdapter=TopicInnerAdapter(mTopics)

    //  初始化控件
    private lateinit var tvSongName:TextView
    private lateinit var tvTitle:TextView
    private lateinit var tvContent:EditText
    private lateinit var btnSaveToLocal:Button
    private lateinit var btnPublishToSelf:Button
    private lateinit var btnPublishToSquare:Button
    private lateinit var ivClose:ImageView
    private lateinit var txtEditSongName:EditText
    private lateinit var llChooseTopic:View
    private lateinit var tvChangeSongNameTag:View

    private lateinit var tvTopic:TextView
    private lateinit var btnChooseTopic:Button
    private lateinit var btnChooseLink:Button
    private lateinit var recyclerViewInnerTopic:RecyclerView

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // Width is the smaller of 380dp and 90% of the screen. For example, on a 1080px screen at
        // density 3, 380dp is 1140px and lMax is 972, so the dialog is 972px wide.
        val width = ScreenUtils.dip2px(380f)
        val lPercent = ScreenUtils.getScreenWidth()
        val lMax = (lPercent * 0.9f)

        window?.attributes?.width = Math.min(width, lMax.toInt())
        // Writing the attributes back through the window setter is what applies the changed width.
        window?.attributes = window?.attributes

        setContentView(R.layout.layout_music_dialog_record_over)

        tvSongName=findViewById(R.id.tv_song_name)
        tvTitle=findViewById(R.id.tv_title)
        tvContent=findViewById(R.id.tv_content)
        btnSaveToLocal=findViewById(R.id.btn_save_to_local)
        btnPublishToSelf=findViewById(R.id.btn_publish_to_self)
        btnPublishToSquare=findViewById(R.id.btn_publish_to_square)
        ivClose=findViewById(R.id.iv_close)
        txtEditSongName = findViewById(R.id.txt_song_name)
        llChooseTopic = findViewById(R.id.ll_music_topic)
        tvChangeSongNameTag = findViewById(R.id.tv_change_song_name_tag)
        tvTopic = findViewById(R.id.tv_topic)
        btnChooseTopic = findViewById(R.id.btn_topic)
        btnChooseLink = findViewById(R.id.btn_link)
        recyclerViewInnerTopic = findViewById(R.id.recycler_view_inner_topic)

        recyclerViewInnerTopic.adapter = topicInnerAdapter

        // This button checks the song name before the text. The publish buttons check in the
        // opposite order, so with both fields bad this one shows the name toast.
        btnSaveToLocal.setOnClickListener {
            if (isSongNameValid()) {
                val content = tvContent.text.toString()
                // The text must have at least 5 characters after trimming. For example, "  abc  "
                // trims to length 3 and only shows the minimum-length toast.
                if (!TextUtils.isEmpty(content) && content.trim().length >= 5) {
                    // The default notify=true goes to the manager, unlike the publish paths, which
                    // pass false.
                    saveToLocal()
                    ReportUtils.ktvSongSave(VoiceRoomConfig.getRoomId(), "语音房",
                        KtUtils.getRoomTopic(), !TextUtils.isEmpty(VoiceRoomConfig.getPsw()),
                        VoiceRoomDataSourceManager.getInstance().selfPosition.toString(),
                        VoiceRoomConfig.getMaxChairNumber(), entity?.id ?: "",
                        0, "保持到本地")
                    dismiss()
                } else {
                    ToastToolKit.showShort(
                        MessageUtils.getString(
                            R.string.str_music_public_text_min_length,
                            5
                        )
                    )
                }
            }
        }
        // Publishing first saves locally with notify=false, which stores the edited name, and then
        // uploads. This button passes 5 as the third UpLoadBean argument.
        btnPublishToSelf.setOnClickListener {
            val content = tvContent.text.toString()
            if (!TextUtils.isEmpty(content) && content.trim().length >= 5) {
                if (isSongNameValid()) {
                    saveToLocal(false)
                    val upLoadBean=MusicUploadManager.UpLoadBean(entity,-1,5,content)
                    upLoadBean.topics=mTopics
                    // The ids are joined with commas and the trailing comma is dropped. For
                    // example, ids 12 and 34 build "12,34," and become "12,34". With no friends
                    // the builder stays empty and atUserIDs is left unset.
                    val atFriendStr=StringBuilder()
                    atFriends.forEach {
                        atFriendStr.append(it.id)
                        atFriendStr.append(",") }
                    if (atFriendStr.length > 1){
                        val atFriendsId=atFriendStr.substring(0,atFriendStr.length-1)
                        upLoadBean.atUserIDs = atFriendsId }
                    uploadManager.upload(upLoadBean)
                    ReportUtils.ktvSongSave(VoiceRoomConfig.getRoomId(), "语音房",
                        KtUtils.getRoomTopic(), !TextUtils.isEmpty(VoiceRoomConfig.getPsw()),
                        VoiceRoomDataSourceManager.getInstance().selfPosition.toString(),
                        VoiceRoomConfig.getMaxChairNumber(), entity?.id ?: "",
                        0, "发布仅自己可见")
                    dismiss()
                }
            } else {
                ToastToolKit.showShort(
                    MessageUtils.getString(
                        R.string.str_music_public_text_min_length,
                        5
                    )
                )
            }
        }
        // The flow is the same as the self-publish button, except it passes 2 as the third
        // UpLoadBean argument and uses a different report label.
        btnPublishToSquare.setOnClickListener {
            val content = tvContent.text.toString()
            if (!TextUtils.isEmpty(content) && content.trim().length >= 5) {
                if (isSongNameValid()) {
                    saveToLocal(false)
                    val upLoadBean=MusicUploadManager.UpLoadBean(entity,-1,2,content)
                    upLoadBean.topics=mTopics
                    val atFriendStr=StringBuilder()
                    atFriends.forEach {
                        atFriendStr.append(it.id)
                        atFriendStr.append(",") }
                    if (atFriendStr.length > 1){
                        val atFriendsId=atFriendStr.substring(0,atFriendStr.length-1)
                        upLoadBean.atUserIDs = atFriendsId  }

                    uploadManager.upload(upLoadBean)
                    ReportUtils.ktvSongSave(VoiceRoomConfig.getRoomId(), "语音房",
                        KtUtils.getRoomTopic(), !TextUtils.isEmpty(VoiceRoomConfig.getPsw()),
                        VoiceRoomDataSourceManager.getInstance().selfPosition.toString(),
                        VoiceRoomConfig.getMaxChairNumber(), entity?.id ?: "",
                        0, "发布到广场")
                    dismiss()
                }
            } else {
                ToastToolKit.showShort(
                    MessageUtils.getString(
                        R.string.str_music_public_text_min_length,
                        5
                    )
                )
            }
        }
        // Closing deletes the recorded file at the entity's localPath and uploads nothing.
        ivClose.setOnClickListener {
            entity?.let { FileToolKit.deleteFile(it.localPath) }
            dismiss()
        }
        llChooseTopic.setOnClickListener { }
        tvContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only the newly inserted range start until start+count is scanned. For example,
            // typing "#" after "abc" gives start=3 and count=1, so the scan sees "#" and opens the
            // topic screen. Deleting a "#" or editing around an existing one does not trigger it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    tvContent.hint = MessageUtils.getString(R.string.str_music_public_text_min_length_hint)
                } else if (s?.subSequence(start, start + count)?.contains("#") == true) {
                    MusicSubjectActivity.Launch(ctx)
                }
            }
        })
        txtEditSongName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The hint is reset whenever the name field is cleared.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) {
                    txtEditSongName.hint = MessageUtils.getString(R.string.str_music_name_min_length)
                } else if (TextUtils.isEmpty(s)) {
                    txtEditSongName.hint = MessageUtils.getString(R.string.str_music_name_min_length)
                }
            }
        })
        // Both pickers start with the dialog's context, and their results come back only as the
        // EventBus events handled below.
        btnChooseTopic.setOnClickListener { MusicSubjectActivity.Launch(ctx) }
        btnChooseLink.setOnClickListener { FriendsActivity.Launch(ctx) }
        // Registering here means the subscriber methods receive events for as long as the dialog
        // exists, until release runs.
        EventBus.getDefault().register(this)
    }


    /**
     * Copies the trimmed edited name into the entity before handing it to the manager, so the
     * saved record and any later upload carry the new name.
     */
    private fun saveToLocal(notify: Boolean = true) {
        entity?.let {
            it.song_name = txtEditSongName.text.toString().trim()
            uploadManager.saveToLocal(it, notify)
        }
    }

    /**
     * Runs the same validation, bean building and upload as the publish buttons, with the
     * visibility value passed in. It does not make the report call.
     */
    private fun upload(show: Int) {
        val content = tvContent.text.toString()
        if (!TextUtils.isEmpty(content) && content.trim().length >= 5) {
            if (isSongNameValid()) {
                saveToLocal(false)
                val upLoadBean=MusicUploadManager.UpLoadBean(entity,-1,show,content)
                upLoadBean.topics=mTopics
                val atFriendStr=StringBuilder()
                atFriends.forEach {
                    atFriendStr.append(it.id)
                    atFriendStr.append(",") }
                if (atFriendStr.length > 1){
                    val atFriendsId=atFriendStr.substring(0,atFriendStr.length-1)
                    upLoadBean.atUserIDs = atFriendsId }

                uploadManager.upload(upLoadBean)
                dismiss()
            }
        } else {
            ToastToolKit.showShort(
                MessageUtils.getString(
                    R.string.str_music_public_text_min_length,
                    5
                )
            )
        }
    }

    /**
     * A name passes if it has at least one non-whitespace character. On failure it shows its own
     * toast, so callers simply stop. The check reads the field even when setEntity has hidden it,
     * because setEntity still filled it with the entity's name.
     */
    private fun isSongNameValid(): Boolean {
        val songName = txtEditSongName.text.toString()
        if (!TextUtils.isEmpty(songName) && songName.trim().isNotEmpty()) {
            return true
        }
        ToastToolKit.showShort(MessageUtils.getString(R.string.str_music_name_length_tips))
        return false
    }

    /**
     * Replaces whatever text is in the content field. The setText call also fires the content
     * watcher, so a "#" in the formatted string would open the topic screen.
     */
    fun setRoomId(id: String): MusicRecordDialog {
        val string = MessageUtils.getString(R.string.str_music_record_content,id)
        tvContent.setText(string)
        return this
    }


    /**
     * Visibility of the name editor changes only when both a current topic and an entity exist.
     * Otherwise the layout's own visibility stays in effect.
     */
    fun setEntity(entity: MusicDataEntity?): MusicRecordDialog {
        this.entity = entity
        entity?.let {
            tvSongName.text = MessageUtils.getString(R.string.str_music_record_song_name,it.song_name)
            txtEditSongName.setText(it.song_name)
        }
        val topic = VoiceTopicManager.getInstance().topic
        if (topic != null && entity != null) {
            if (topic.canChangeName(entity.id)) {
                txtEditSongName.visibility = View.VISIBLE
                tvChangeSongNameTag.visibility = View.VISIBLE
            } else {
                txtEditSongName.visibility = View.GONE
                tvChangeSongNameTag.visibility = View.GONE
            }
        }
        return this
    }




    /**
     * Unregisters from EventBus and empties the friend selection after closing. mTopics is not
     * cleared.
     */
    override fun dismiss() {
        super.dismiss()
        release()
        atFriends.clear()
    }



    /**
     * Called by dismiss, so each dismissal removes the registration made in init.
     */
    override fun release() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * The topic id is recorded on the entity before the duplicate and limit checks, so it is
     * recorded even when the topic is not added to the list. For example, with three topics
     * already shown, a fourth only triggers the long toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseTopicEvent(event: MusicEvent.ChooseTopicEvent) {
        event.topic?.let {
            entity?.addTopicID(it._id)
            if (!contains(it)) {
                if (mTopics.size < 3) {
                    // Inserting at index 0 puts the newest choice first, and refresh redraws the
                    // whole list.
                    mTopics.add(0, it)
                    topicInnerAdapter.refresh(mTopics)

                } else {
                    ToastToolKit.showLong(context.getString(R.string.str_add_topic_number_limit))
                }
            } else {
                PLog.e("ChooseTopic", "不要添加重复话题")
            }
        }
    }

    /**
     * A null id list leaves the current selection unchanged. An empty list clears it and resets
     * the button text to "@".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseFriendsEvent(event: FriendEvent.ChooseFriendsEvent) {
        event.friendIDS?.let {
            atFriends.clear()
            atFriends.addAll(it)
            if (it.isNotEmpty())
                btnChooseLink.text=MessageUtils.getString(R.string.str_music_link_number,it.size)
            else
                btnChooseLink.text="@"
        }
    }

    /**
     * Matches on _id with TextUtils.equals, so two different objects with the same id count as
     * duplicates.
     */
    fun contains(topic: MusicTopicBean.MusicTopic): Boolean {
        mTopics.forEach {
            if (TextUtils.equals(it._id, topic._id)) {
                return true
            }
        }
        return false
    }

    /**
     * Holds a reference to a topic list rather than a copy, normally mTopics itself, so edits to
     * mTopics show up after the next notify.
     */
    private inner class TopicInnerAdapter(private var topics: List<MusicTopicBean.MusicTopic>) : RecyclerView.Adapter<TopicInnerAdapter.TopicInnerVH>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicInnerVH {
            return TopicInnerVH(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_inner_music_topic, parent, false))
        }

        override fun onBindViewHolder(holder: TopicInnerVH, position: Int) {
            try {
                // Any exception while binding is caught and printed, which leaves that row partly
                // bound.
                holder.tvTopic!!.setText(topics.get(position).name)
                // Tapping a row removes that topic object from mTopics and redraws every row, so
                // the later rows bind to new positions. The topic id recorded on the entity stays.
                holder.itemView.setOnClickListener {
                    mTopics.remove(topics.get(position))
                    this.topics=mTopics
                    this.notifyDataSetChanged()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return topics.size
        }

        /**
         * Swaps in the given list and redraws every row, with no item-level change events.
         */
        fun refresh(topics: List<MusicTopicBean.MusicTopic>) {
            this.topics = topics
            notifyDataSetChanged()
        }

        inner class TopicInnerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivIcon: ImageView? = itemView.findViewById(R.id.iv_icon)
            var tvTopic: TextView? = itemView.findViewById(R.id.tv_topic)
        }

    }
}
