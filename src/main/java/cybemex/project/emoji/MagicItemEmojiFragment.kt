/*
 * Shows one tab of emotions as a five-column grid and sends the tapped emotion to the room through
 * the socket engine. A caller creates it with newInstance and must call bindEffectsContext before
 * the view is created, because initView builds the grid only when a room effects context is
 * present. The list passed to bindEffectsContext becomes the grid's data. For the recently used
 * tab, updateDatas later replaces that list in place and refreshes the adapter.
 */
package cybemex.project.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sytarex.support.ReportRobot

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.mirezo.ToolKit

import java.io.File

import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.effect.ApkResourceManager
import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.emotion.EmotionManiFest.Emotion
import cybemex.project.common.effect.view.RoomEffectsContext
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.utils.ReportEventUtils

class MagicItemEmojiFragment : SafeFragment() {

    companion object {

        const val TAG = "MagicItemEmojiFragment"
        const val TYPE = "TYPE"
        const val DATAS = "DATAS"
        const val SPAN_COUNT = 5
        /**
         * Negative type values mark the all and recently used tabs, and only TYPE_USED lets
         * updateDatas change the list.
         */
        const val TYPE_ALL = -1
        const val TYPE_USED = -2

        /**
         * Stores the tab type in the arguments bundle, which initArgs reads back when the view is
         * created.
         */
        fun newInstance(type: Int): MagicItemEmojiFragment {
            val args = Bundle()
            args.putInt(TYPE, type)
            val fragment = MagicItemEmojiFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var type = 0

    private var mRoomEffectsContext: RoomEffectsContext? = null

    private lateinit var adapter: EmojiAdapter<Emotion>

    private lateinit var mRecyclerView: RecyclerView

    private val datas = mutableListOf<Emotion>();

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_recyclerview_emoji, container, false)
        initArgs()
        initView(view)
        return view
    }

    /**
     * Appends rather than replaces, so calling it twice before the view is created lists each
     * emotion twice.
     */
    fun bindEffectsContext(roomEffectsContext: RoomEffectsContext, emotions: List<Emotion>) {
        this.mRoomEffectsContext = roomEffectsContext
        this.datas.addAll(emotions)
    }

    private fun initView(view: View) {
        // Without a bound context nothing is set up: the recycler view gets no layout manager or
        // adapter, and the adapter field stays uninitialized.
        mRoomEffectsContext?.let {

            mRecyclerView = view.findViewById(R.id.recycler_view)
            mRecyclerView.layoutManager = GridLayoutManager(it.context, SPAN_COUNT)

            val dataBinder = object : EmojiAdapter.OnBindDataListener<Emotion> {
                override fun onItemBind(data: Emotion, name: TextView, icon: ImageView) {
                    // The label comes from mark.j in simplified mode and from mark.f otherwise.
                    if (ToolKit.isSimplified()) {
                        name.text = data.mark.j
                    } else {
                        name.text = data.mark.f
                    }
                    // A bundled resource id wins, and 0 means there is none. In that case the
                    // thumbnail is loaded from the cached file when a path exists, and from
                    // data.thumbnail directly otherwise.
                    val imageRes = ApkResourceManager.GetApkResourceFromMipMapAndDrawable(data.type)
                    if (imageRes != 0) {
                        icon.setImageResource(imageRes)
                    } else {
                        val emotionPath = EffectsMainFestManager.aManager.mEmotionManifestHolder.getCacheFileDir(data.thumbnail)
                        if (!TextUtils.isEmpty(emotionPath)) {
                            try {
                                PicassoUtils.loadImage(File(emotionPath), icon)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {
                            PicassoUtils.loadImage(it.context, data.thumbnail, icon)
                        }
                    }
                }
            }

            val listener = object : EmojiAdapter.OnItemClickListener<Emotion> {
                override fun onItemClick(data: Emotion) {
                    // Taps are ignored unless the user holds an available position, and the
                    // emotion is sent with that position.
                    if (it.isSelfIsAvailablePosition()) {
                        // Success needs no action, while on failure the error message is shown as
                        // a toast through post.
                        RoomSocketEngineHelper.sendEmotion(data.type, data.url, it.selfPosition, SocketCallBack { _, _ -> }, SocketCallBack { _, errorMessage ->
                            post(Runnable {
                                ToastToolKit.showShort(errorMessage)
                            })
                        })
                        // Reports the tap with the group number as key and the emotion type as
                        // value.
                        ReportEventUtils.reportEvent(ReportRobot.robot.EVENT_EMOTION, mapOf(Pair(data.group.toString(), data.type)))
                    }
                }
            }

            adapter = EmojiAdapter(it.context, datas, dataBinder, listener)
            mRecyclerView.adapter = adapter

        }

    }

    private fun initArgs() {
        // Missing arguments fall back to 0, which matches neither TYPE_ALL nor TYPE_USED.
        type = arguments?.getInt(TYPE) ?: 0
    }

    fun updateDatas(usedDatas: List<Emotion>) {
        // Other tabs keep their list, and for the used tab this relies on initView having created
        // the adapter.
        if (type == TYPE_USED) {
            this.datas.clear()
            this.datas.addAll(usedDatas)

            adapter.notifyDataSetChanged()
        }
    }

}
