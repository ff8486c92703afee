/*
 * Shows a bottom sheet with a three-column grid of room types built from the topics held by
 * VoiceTopicManager, checks the current type, and sends a title update over the room socket when
 * the user picks a type. prepareRvRoomSetting fills mTypeList through addItem, sorts it and binds
 * it to the adapter. Its click listener sends picks of "love" through hint dialogs while a game, a
 * spy round or a KTV session is active; other picks go straight to ItemClick. ItemClick indexes
 * both the adapter's data and mTypeList by the same position, so the two must stay in the same
 * order.
 */
package cybemex.project.voice.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ToastToolKit
import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.music.musiccompany.config.MusicCompanyConfig
import cybemex.project.voice.adapter.RoomTypeSettingAdapter
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dating.DatingHintDialog
import cybemex.project.voice.manager.VoiceTopicManager
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.model.RoomTypeBean

class RoomTypeSettingDialogFragment : BaseDialogFragment {

    companion object {
        fun newInstance(themeResId: Int, gravity: Int): RoomTypeSettingDialogFragment {
            return RoomTypeSettingDialogFragment(themeResId, gravity)
        }
    }

    /**
     * With no arguments, the dialog uses the action-sheet style and sits at the bottom of the
     * screen.
     */
    constructor() : this(R.style.ActionSheetDialogStyle, Gravity.BOTTOM)

    constructor(themeResId: Int, gravity: Int) : super(themeResId, gravity)

    /**
     * Used to post the spy-room success callback before it touches the adapter and dismisses the
     * hint dialog.
     */
    var safeHandler = SafeHandler()

    /**
     * Room types shown in the grid. Only addItem fills it, and its indices are the adapter
     * positions that click handling uses.
     */
    private val mTypeList: MutableList<RoomTypeBean> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.dialog_fragment_room_type_setting

    override fun initView(view: View) {
        prepareRvRoomSetting()
    }

    private fun prepareRvRoomSetting() {
        val adapter = RoomTypeSettingAdapter()
        val voiceTopic = VoiceTopicManager.getInstance().topic
        // If no topic is loaded, the list stays empty and the grid shows nothing.
        voiceTopic?.apply {
            topics.forEach {
                addItem(it)
            }
            //默认选择为当前房间的类型
            if (mTypeList.all { !it.checked }) {
                mTypeList.forEach {
                    it.checked = it.type == VoiceRoomDataSourceManager.getInstance().lastRoomType
                }
            }
        }
        // Sorts by the fixed position that addItem gives each type, so chat (3) follows love (2)
        // whatever order the topics arrive in.
        mTypeList.sortBy { it.position }
        view!!.findViewById<RecyclerView>(R.id.rv_room_setting).layoutManager = GridLayoutManager(activity, 3)
        view!!.findViewById<RecyclerView>(R.id.rv_room_setting).adapter = adapter
        adapter.setNewData(mTypeList)
        // Only "love" picks go through the guards below, and each guarded branch returns early.
        // Other picks, and "love" when no guard applies, reach ItemClick directly.
        adapter.setOnItemClickListener { _, _, position ->
            if (TextUtils.equals(mTypeList[position].type,"love")) {//切换约会时，需要校验当前房间是否在游戏或者唱歌房间，如果在要弹窗处理
                // When a game is running, confirming applies the pick first and only then ends the
                // game.
                if (VoiceRoomDataSourceManager.getInstance().roomGameState != null && !TextUtils.isEmpty(VoiceRoomDataSourceManager.getInstance().roomGameState.value?.gameType)) { //当前房间正在玩游戏
                    // If mContext is null, no dialog is shown and the return below drops the
                    // click.
                    val dialog = mContext?.let { DatingHintDialog(it) }
                    dialog?.initData(MessageUtils.getString(R.string.voice_dating_hint_theater_hig))
                    dialog?.setOnHintClickedListener {
                        ItemClick(adapter, position)
                        VoiceRoomDataSourceManager.getInstance().finishRoomGameIntent()
                        dialog.dismiss()
                    }
                    dialog?.show()
                    return@setOnItemClickListener
                } else if (VoiceRoomConfig.isSpyRoom()){//当前房间正在玩谁是卧底
                    val dialog = mContext?.let { DatingHintDialog(it) }
                    dialog?.initData(MessageUtils.getString(R.string.voice_dating_hint_theater_spy))
                    dialog?.setOnHintClickedListener {
                        //改变房间类型
                        val title = VoiceRoomConfig.getRoomTitle()
                        // Confirming first sends the current title with type "undercover". The
                        // pick is applied only after that succeeds. On failure the returned
                        // message is toasted and the hint dialog stays open.
                        RoomSocketEngineHelper.sendUpdateTitle(title,"undercover",{env,result->
                            safeHandler.post {
                                ItemClick(adapter, position)
                                dialog.dismiss()
                            }
                        },{code,result-> ToastToolKit.showShort(result)})
                    }
                    dialog?.show()
                    return@setOnItemClickListener
                } else if (VoiceRoomConfig.isIsKTV()) {//当前房间正在唱歌
                    // A running song blocks the switch before any hint appears, so the user is not
                    // asked to confirm something ItemClick would refuse.
                    if (MusicCompanyConfig.isSing) {
                        ToastToolKit.showShort(R.string.str_please_stop_sing)
                        return@setOnItemClickListener
                    }
                    val dialog = mContext?.let { DatingHintDialog(it) }
                    dialog?.initData(MessageUtils.getString(R.string.voice_dating_hint_theater_ktv))
                    dialog?.setOnHintClickedListener {
                        ItemClick(adapter, position)
                        dialog.dismiss()
                    }
                    dialog?.show()
                    return@setOnItemClickListener
                }
            }
            ItemClick(adapter, position)
        }

    }

    /**
     * Checks the item at position, unchecks all others and redraws before sending the title with
     * the chosen type. The checkmark therefore moves before the server answers, and a failure only
     * shows a toast. Nothing changes while a song is playing.
     */
    internal fun ItemClick(roomTypeSettingAdapter: RoomTypeSettingAdapter, position: Int) {
        //正在唱歌的时候不允许修改类型
        if (MusicCompanyConfig.isSing) {
            ToastToolKit.showShort(R.string.str_please_stop_sing)
            return
        }

        val iterator = roomTypeSettingAdapter.data.iterator()
        var i = 0
        while (iterator.hasNext()) {
            val next = iterator.next()
            next.checked = i == position
            i++
        }
        roomTypeSettingAdapter.notifyDataSetChanged()
        RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), mTypeList[position].type, null,
                { _, result -> ToastToolKit.showShort(result) }
        )
    }

    /**
     * Maps each known topic type to its icon and a fixed sort position from 0 to 5. An item is
     * checked when its type equals the current room type. Unknown types add nothing, and a
     * repeated type is added twice.
     */
    private fun addItem(target: VoiceTopicManager.Params.VoiceTopic) {
        if (TextUtils.equals(target.type, "sing")) {
            mTypeList.add(RoomTypeBean(R.drawable.ic_room_sing, target.description, "sing", 0, VoiceRoomConfig.getRoomType() == "sing"))
        }
        if (TextUtils.equals(target.type, "seek")) {
            mTypeList.add(RoomTypeBean(R.drawable.ic_room_seek, target.description, "seek", 1, VoiceRoomConfig.getRoomType() == "seek"))
        }
        if (TextUtils.equals(target.type, "love")) {
            mTypeList.add(RoomTypeBean(R.drawable.ic_room_love, target.description, "love", 2, VoiceRoomConfig.getRoomType() == "love"))
        }
        if (TextUtils.equals(target.type, "chat")) {
            mTypeList.add(RoomTypeBean(R.drawable.ic_room_chat, target.description, "chat", 3, VoiceRoomConfig.getRoomType() == "chat"))
        }
        if (TextUtils.equals(target.type, "merry")) {
            mTypeList.add(RoomTypeBean(R.drawable.ic_room_merry, target.description, "merry", 4, VoiceRoomConfig.getRoomType() == "merry"))
        }
        if (TextUtils.equals(target.type, "fate")) {
            mTypeList.add(RoomTypeBean(R.drawable.ic_room_fate, target.description, "fate", 5, VoiceRoomConfig.getRoomType() == "fate"))
        }
    }

    override fun release() {

    }
}
