/*
 * Shows the voice room's full message list from VoiceRoomDataSourceManager through
 * MessageAdapterNew. It tracks whether the list sits at the bottom, using that to switch a
 * jump-to-bottom button and a new-message tip. A clear button appears only for the room master.
 * onCreateView builds views, then the adapter, then listeners, in an order the later steps need.
 * Room config events re-check the tip until onDestroyView destroys the adapter and unregisters.
 */
package cybemex.project.voice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.event.UpdateConfigEvent
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.adapter.MessageAdapterNew
import cybemex.project.voice.dialog.VoiceSureDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper
import cybemex.project.voice.view.FlexibleRecycleView

class VoiceRoomAllMsgFragment : VoiceRoomFragment() {

    private lateinit var mAllMessageView: FlexibleRecycleView

    private lateinit var mAdapter: MessageAdapterNew

    private lateinit var mButtonBottom: ImageView

    private var mButtonClear: ImageView? = null

    private lateinit var mTvNewMessageTips: AppCompatTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val mView = inflater.inflate(R.layout.fragment_voice_all_msg_pager, null)
        initView(mView)
        prepareRvMessage()
        // Sets the clear button's initial visibility from the current master state; callers can
        // re-run refreshMasterInfo when that changes.
        refreshMasterInfo(VoiceRoomDataSourceManager.getInstance().selfIsMaster())
        initListener()
        initEvent()
        return mView
    }

    private fun initView(mView: View) {
        mAllMessageView = mView.findViewById(R.id.message_view)
        mButtonBottom = mView.findViewById(R.id.btn_to_bottom)
        mButtonClear = mView.findViewById(R.id.iv_clear_msg)
        mTvNewMessageTips = mView.findViewById(R.id.tv_new_message_tips)
        // Runs before prepareRvMessage has created mAdapter, so the isInitialized guard in
        // updateMessageDisplay makes this call do nothing.
        updateMessageDisplay()
    }

    private fun prepareRvMessage() {
        mAllMessageView.layoutManager = WrapContentLinearLayoutManager(context)
        // The adapter reads the shared roomAllMessage list and is handed the tips view, so it can
        // drive that view as messages arrive.
        mAdapter = MessageAdapterNew("VoiceAll", context, mAllMessageView, mTvNewMessageTips, 3, VoiceRoomDataSourceManager.getInstance().roomAllMessage)
        mAllMessageView.adapter = mAdapter
    }

    /**
     * The tip shows only when msg_dis_type is 0 and the adapter is not at the bottom; e.g. type 0
     * while scrolled up gives VISIBLE, while type 1 gives GONE at any scroll position.
     */
    private fun updateMessageDisplay() {
        if (VoiceRoomDataSourceManager.getInstance().roomConfig != null && ::mTvNewMessageTips.isInitialized && ::mAdapter.isInitialized) {
            val msgDisType = VoiceRoomDataSourceManager.getInstance().roomConfig.msg_dis_type
            if (msgDisType == 0) {
                if (!mAdapter.isScrollToBottom) {
                    mTvNewMessageTips.visibility = View.VISIBLE
                    return
                }
            }
            mTvNewMessageTips.visibility = View.GONE
        }
    }

    /**
     * Master status is checked when the user confirms, not when the dialog opens. A master sends
     * the "all" drop request over the room socket, and anyone else gets a toast.
     */
    private fun handleClearMessage() {
        val dialog = VoiceSureDialog(context!!)
        dialog.setTip(MessageUtils.getString(R.string.str_sure_clear_msg))
        dialog.setOnSureListener {
            if (PositionHelper.isMaster()) {
                RoomSocketEngineHelper.sendDropMsg("all")
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_whisper_mode_not_master))
            }
        }
        dialog.show()
    }

    /**
     * Touches several lateinit fields, so it must run after initView and prepareRvMessage.
     */
    fun initListener() {
        mButtonBottom.setOnClickListener {
            mAdapter.toBottom()
            hideToBottom()
        }
        mButtonClear?.setOnClickListener {
            handleClearMessage()
        }
        // Unlike the bottom button, tapping the tip only scrolls and does not call hideToBottom.
        mTvNewMessageTips.setOnClickListener {
            mAdapter.toBottom()
        }
        mAllMessageView.setObserver(object : FlexibleRecycleView.FlexibleRecycleViewObserver {
            override fun onTouched() {
            }

            override fun onEndTouch() {

            }

            override fun onScrolled(dx: Int, dy: Int) {

            }

            override fun onScrollStopped() {
            }

            override fun onSlideToBottom() {
                // Resets the adapter's unread counter so the tip starts from zero.
                mAdapter.mNewMsgNum = 0
                mTvNewMessageTips.visibility = View.GONE
            }

            override fun onSlideEnd(isBottom: Boolean) {
                if (isBottom) {
                    hideToBottom()
                } else {
                    showToBottom()
                }
                // Stored on the adapter, where updateMessageDisplay and the keyboard handlers read
                // it.
                mAdapter.isScrollToBottom = isBottom
            }

            override fun onKeyBoardShow() {
                // Clears the flag that onKeyBoardDismiss checks before it scrolls.
                mAdapter.isScrollToBottomBySelf = false
                if (mAdapter.isScrollToBottom) {
                    // scroll once the keyboard has resized the list
                    post(Runnable {
                        mAdapter.toBottom()
                    }, 50)
                }
            }

            override fun onKeyBoardDismiss() {
                if (mAdapter.isScrollToBottomBySelf) {
                    // The 50 ms delay lets the list resize after the keyboard closes before
                    // scrolling.
                    post(Runnable {
                        mAdapter.toBottom()
                    }, 50)
                }
            }
        })
    }

    private fun initEvent() {
        // Tied to this fragment and removed by RxToolKit.UnRegister in onDestroyView.
        RxToolKit.Build(this, UpdateConfigEvent.VoiceRoomEvent::class.java)
                .action { event -> updateMessageDisplay() }
                .register()
    }

    fun showToBottom() {
        mButtonBottom.visibility = View.VISIBLE
    }

    fun hideToBottom() {
        mButtonBottom.visibility = View.GONE
    }

    fun refreshMasterInfo(isMaster: Boolean) {
        if (isMaster) {
            // mButtonClear is nullable, so this is a no-op when the layout has no clear view.
            mButtonClear?.visibility = View.VISIBLE
        } else {
            mButtonClear?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both steps are needed so that no adapter work or event callback outlives the view.
        mAdapter.destroy()
        RxToolKit.UnRegister(this)
    }

    fun getAdapter() = mAdapter
}
