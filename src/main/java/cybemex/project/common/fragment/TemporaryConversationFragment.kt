/*
 * Runs a one-to-one temporary chat with another user inside the current room. It loads saved
 * records, sends text and images, and appends live messages. On view creation it registers with
 * RoomTempManager as an observer, marks the conversation position, enters the conversation and
 * clears unread counts. It then builds views, loads data and wires listeners in that order:
 * initListener reads mWrapImagePicker, a lateinit field assigned in initData, so swapping them
 * would throw. Messages collect in mMsgList and reach TemporaryMessageAdapter singly or as a whole
 * list. Back and close clear the position, refresh unread counts and exit the conversation, and
 * onDestroyView unregisters and stops the picker.
 */
package cybemex.project.common.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import java.util.Date
import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.activity.TemporaryConversationActivity
import cybemex.project.common.db.entity.RoomTempMsgRecordEntity
import cybemex.project.common.dialog.ReportDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.ActionSheetDialog
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.adapter.TemporaryMessageAdapter
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.msg.RoomTempMsgObserver
import cybemex.project.voice.msg.TempMsg
import cybemex.project.voice.msg.TempUserInfo

class TemporaryConversationFragment : SafeFragment(), RoomTempMsgObserver {

    private lateinit var mInputView: EditText
    private lateinit var mName: TextView
    private lateinit var mMore: ImageView
    private lateinit var mImage: View
    private lateinit var mSend: View
    private lateinit var mBack: View
    private lateinit var mConversationListView: RecyclerView
    private lateinit var mMessageAdapter: TemporaryMessageAdapter
    private lateinit var mWrapImagePicker: WrapImagePicker
    private lateinit var mBottomView: View
    /**
     * Partner read from the "users" argument; every use falls back to "" for the user id, so calls
     * never receive null.
     */
    private var mChatToUser: TempUserInfo? = null
    /**
     * Grows from history, from local image placeholders and from accepted live messages; its last
     * index is the scroll target.
     */
    private val mMsgList = ArrayList<TempMsg>()        // 聊天记录


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The arguments must hold a TempUserInfo under "users", because the non-null cast throws
        // when the value is missing.
        mChatToUser = arguments?.get("users") as TempUserInfo
        val contentView = inflater.inflate(R.layout.fragment_temporary_conversation, container, false)
        // Registered before history loads so live messages are not missed; onDestroyView removes
        // it again.
        RoomTempManager.addObserver(this)
        RoomTempManager.markPosition(RoomTempManager.IN_CONVERSATION)
        RoomTempManager.enterConversation(mChatToUser?.userId ?: "")
        RoomTempManager.clearUnReadCount(GlobalUserState.getGlobalState().curRoomId, GlobalUserState.getGlobalState().userId, mChatToUser?.userId
                ?: "", false)
        initView(contentView)
        initData()
        initListener()
        return contentView
    }

    private fun initView(contentView: View) {
        mInputView = contentView.findViewById(R.id.input)
        mName = contentView.findViewById(R.id.name)
        mMore = contentView.findViewById(R.id.more)
        mImage = contentView.findViewById(R.id.image)
        mSend = contentView.findViewById(R.id.send)
        mBack = contentView.findViewById(R.id.back)
        mBottomView = contentView.findViewById(R.id.bottomLayout)
        mConversationListView = contentView.findViewById(R.id.msg_recycler_view)
        val layoutManager = WrapContentLinearLayoutManager(contentView.context)
        mConversationListView.layoutManager = layoutManager
        mInputView.requestFocus()
    }

    private fun initData() {
        // The host must be TemporaryConversationActivity, because the picker comes from that
        // activity rather than being built here.
        mWrapImagePicker = (activity as TemporaryConversationActivity).getImagePicker()
        AppLifecycleDataStore.DecorateUserName(mName, mChatToUser?.userId, mChatToUser?.name)
        mMessageAdapter = TemporaryMessageAdapter(mChatToUser, activity)
        mConversationListView.adapter = mMessageAdapter
        initMsgList()
        // System users get no input bar, so nothing can be typed or sent to them.
        if (mChatToUser?.isSystemUser == true) {
            mBottomView.visibility = View.GONE
        }
    }

    private fun initListener() {
        mSend.setOnClickListener {
            // If ContextHelper.isInVoiceOrFM returns false for the partner id, the tap shows a
            // toast and sends nothing.
            if (!ContextHelper.isInVoiceOrFM(mChatToUser?.userId ?: "")) {
                ToastToolKit.showShort(R.string.room_has_leave)
                return@setOnClickListener
            }
            val content = mInputView.text.toString()
            // Blank input is ignored. Nothing is appended locally here: the text appears only once
            // onReceiveTempMsgForConversion accepts it with the own id as sender.
            if (!TextUtils.isEmpty(content)) {
                RoomTempManager.sendMessage(mChatToUser?.userId ?: "", content)
                mInputView.setText("")
            }
        }

        mImage.setOnClickListener {
            if (!ContextHelper.isInVoiceOrFM(mChatToUser?.userId ?: "")) {
                ToastToolKit.showShort(R.string.room_has_leave)
                return@setOnClickListener
            }
            mWrapImagePicker.startPick(activity)
        }

        mMore.setOnClickListener {
            // Four items in this order: block messages, blacklist, report, close. The cancel
            // button is off, so a tap outside dismisses the sheet.
            val builder = ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true).setCancelBtnEnable(false)
            builder.addSheetItem(MessageUtils.getString(R.string.str_voice_temporary_block_message), ActionSheetDialog.SheetItemColor.Gray)
            { _ ->
                val blockDialog = Dialog(context!!, R.style.Theme_AppCompat_Light_Dialog)
                val view = View.inflate(context, R.layout.dialog_temp_msg_user_block_confirm, null)
                blockDialog.setContentView(view)
                blockDialog.setCancelable(true)
                view.findViewById<Button>(R.id.btn_sure)
                        .setOnClickListener {
                            // After confirmation the partner goes into RoomTempManager's block
                            // list for the current room and own user. Both dialogs then close and
                            // unread counts are recomputed on the main thread.
                            RoomTempManager.addIntoBlackList(GlobalUserState.getGlobalState().curRoomId, GlobalUserState.getGlobalState().userId, mChatToUser?.userId
                                    ?: "")
                            blockDialog.dismiss()
                            builder.dismiss()
                            RoomTempManager.updateUnReadCountMainThread(GlobalUserState.getGlobalState().curRoomId, GlobalUserState.getGlobalState().userId)
                        }
                view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { _ -> blockDialog.dismiss() }
                blockDialog.show()
            }
            builder.addSheetItem(MessageUtils.getString(R.string.str_voice_temporary_add_black), ActionSheetDialog.SheetItemColor.Red)
            { _ ->
                ApiManager.AddToBlackApi(context, mChatToUser?.userId ?: "") { data, ex ->
                    post(Runnable {
                        if (ex == null) {
                            AppLifecycleDataStore.mAppBlackListManager.add(mChatToUser?.userId ?: "")
                            UnifiedBridgeHelper.SendBlackListAddAction(mChatToUser?.userId ?: "")
                            builder.dismiss()
                        }
                        ToastToolKit.showShort(data)
                    })
                }
            }
            builder.addSheetItem(MessageUtils.getString(R.string.user_report), ActionSheetDialog.SheetItemColor.Gray)
            { _ ->
                context?.let { ReportDialog(it, mChatToUser?.userId ?: "", mChatToUser?.name ?: "").show() }
            }
            // Close repeats the back-button teardown, but it always finishes the activity instead
            // of returning to a list.
            builder.addSheetItem(MessageUtils.getString(R.string.str_voice_temporary_close), ActionSheetDialog.SheetItemColor.Gray)
            { _ ->
                builder.dismiss()
                RoomTempManager.clearPosition(RoomTempManager.IN_CONVERSATION)
                RoomTempManager.updateUnReadCount(GlobalUserState.getGlobalState().curRoomId, GlobalUserState.getGlobalState().userId)
                RoomTempManager.exitConversation()
                activity?.finish()
            }
            builder.show()
        }

        mBack.setOnClickListener {
            activity?.let {
                // Opened from the conversation list: a fresh list fragment replaces this one in
                // the same activity. Otherwise the activity finishes.
                if ((it as TemporaryConversationActivity).isFromConversationList()) {
                    val conversationListFragment = TemporaryConversationListFragment()
                    if (!it.isFinishing && !conversationListFragment.isAdded) {
                        // commitAllowingStateLoss lets the replace run even after the activity
                        // state has been saved.
                        it.supportFragmentManager.beginTransaction()
                                .replace(R.id.fragment_container, conversationListFragment).commitAllowingStateLoss()
                    }
                } else {
                    activity?.finish()
                }
                // This teardown runs in both branches, after the navigation step has been issued.
                RoomTempManager.clearPosition(RoomTempManager.IN_CONVERSATION)
                RoomTempManager.updateUnReadCount(GlobalUserState.getGlobalState().curRoomId, GlobalUserState.getGlobalState().userId)
                RoomTempManager.exitConversation()
            }
        }

        // Upload flow: onPicked starts the upload, onUploadStart adds a local entry, progress
        // updates it, and success sends the image message. Each callback posts to the main thread
        // before touching views or RoomTempManager.
        mWrapImagePicker.bindCallBack(object : WrapImagePicker.ImagePickerObserver {
            override fun onPicked(path: String) {
                post(Runnable {
                    // Uploads under VoiceRoomConfig's room id, passing null as the last argument.
                    mWrapImagePicker.startUpLoad(VoiceRoomConfig.getRoomId(), path, null)
                })
            }

            override fun onUploadStart(path: String) {
                post(Runnable {
                    // A local placeholder with empty text and the local file path. Because of it,
                    // the echoed own image is skipped in onReceiveTempMsgForConversion.
                    val entity = RoomTempMsgRecordEntity()
                    entity.sender = GlobalUserState.INSTANCE.getUserId()
                    entity.receiver = mChatToUser?.userId ?: ""
                    entity.content = ""
                    entity.image = path
                    mMsgList.add(TempMsg(entity))
                    mMessageAdapter.update(TempMsg(entity))
                    if (mMsgList.size > 0) {
                        mConversationListView.scrollToPosition(mMsgList.size - 1)
                    }
                })
            }

            override fun onUploadProgress(path: String, percent: Double) {
                post(Runnable {
                    // The adapter finds the entry to update by its local path.
                    mMessageAdapter.updateProgress(path, percent)
                })
            }

            override fun onUploadSuccess(path: String, key: String, url: String) {
                post(Runnable {
                    // The image message is sent only when both the path and the remote url are
                    // non-empty; otherwise the placeholder stays as it is.
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(url)) {
                        RoomTempManager.sendImageMessage(mChatToUser?.userId ?: "", path, url)
                    }
                })
            }

            override fun onUploadError(path: String, e: Exception) {
                post(Runnable {
                    // A failed upload is reported to the adapter as progress -1.0 for that path.
                    mMessageAdapter.updateProgress(path, -1.0)
                })
            }

        })
    }

    private fun initMsgList() {
        // Fetches saved records for the current room, own user and partner; the callback is posted
        // so list changes happen on the main thread.
        RoomTempManager.getRoomTempMsgRecord(GlobalUserState.INSTANCE.getCurRoomId(), GlobalUserState.INSTANCE.getUserId(), mChatToUser?.userId
                ?: "") { records ->
            post(Runnable {
                if (records != null && records.isNotEmpty()) {
                    records.forEach {
                        // Lobby records are dropped. For example, three records with one lobby
                        // record give two entries and a scroll to index 1.
                        if (!it.lobby) {
                            mMsgList.add(TempMsg(it))
                        }
                    }
                    // A null or empty result leaves the adapter and scroll position untouched.
                    mMessageAdapter.updateList(mMsgList)
                    if (mMsgList.size > 0) {
                        mConversationListView.scrollToPosition(mMsgList.size - 1)
                    }
                }
            })
        }
    }

    /**
     * This screen reacts only to onReceiveTempMsgForConversion; the list, dialog and box callbacks
     * are left empty.
     */
    override fun onReceiveTempMsgForConversionList(fromUser: EnterRoomResult.EnterRoomUserItem, toUser: EnterRoomResult.EnterRoomUserItem, content: String, date: Date, unread: Boolean, lobby: Boolean) {

    }

    override fun onReceiveTempMsgForConversion(sender: String, receive: String, content: String, image: String) {
        // own image messages are already shown when the upload starts
        if (!TextUtils.isEmpty(image) && TextUtils.equals(GlobalUserState.getGlobalState().userId, sender)) {
            return
        }
        // Accepts messages sent by the partner or by the own user; messages from anyone else are
        // ignored. The receiver is not checked.
        if ((TextUtils.equals(mChatToUser?.userId ?: "", sender)) || (TextUtils.equals(GlobalUserState.getGlobalState().userId, sender))) {
            val entity = RoomTempMsgRecordEntity()
            entity.sender = sender
            entity.receiver = receive
            entity.content = content
            entity.image = image
            mMsgList.add(TempMsg(entity))
            // The adapter gets its own TempMsg wrapper over the same entity that mMsgList holds.
            mMessageAdapter.update(TempMsg(entity))
            if (mMsgList.size > 0) {
                mConversationListView.scrollToPosition(mMsgList.size - 1)
            }
        }

    }

    override fun onReceiveTempMsgForDialog(self: EnterRoomResult.EnterRoomUserItem, other: EnterRoomResult.EnterRoomUserItem, serverActionChat: ServerActionChat) {

    }

    override fun onReceiveTempMsgForBox(unReadCount: Int) {

    }

    override fun onReceiveRoomPKApplyForBox(unReadCount: Int) {

    }

    override fun onReceivePetCallApplyForBox(unReadCount: Int) {

    }

    override fun onReceiveApplySeatForBox(unReadCount: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering stops live messages reaching views that are being torn down. The upload is
        // then cancelled and the picker destroyed.
        RoomTempManager.removeObserver(this)
        mWrapImagePicker.cancelUpload()
        mWrapImagePicker.destroy()
    }

}
