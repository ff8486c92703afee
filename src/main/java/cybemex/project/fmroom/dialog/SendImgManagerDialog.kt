/*
 * Shows and changes the room's image-sending permission as three radio buttons for values 1, 2 and
 * 3. The initial state comes from the image field in VoiceRoomConfig. Later updates arrive from
 * one of two sources: the room context observer when a context exists, or a socket handler on
 * VoiceServerMessageHandler when it does not. Clicks send the chosen value with a callback that
 * shows the callback's message as a toast. release detaches both sources.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.widget.Button
import android.widget.RadioButton

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.ToastToolKit
import com.mirezo.action.Destroyable

import cybemex.project.decorateDialog
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.IFMRoomObserver
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler

class SendImgManagerDialog(val mContext: Context) : SafeDialog(mContext, R.style.DarkDialog), Destroyable {


    private var mBtnCancel: Button? = null
    private var mRbAnchor: RadioButton? = null
    private var mRbAnchorGuest: RadioButton? = null
    private var mRbAnchorGuestAudience: RadioButton? = null

    private var mIFMRoomContext: IFMRoomContext? = ContextHelper.getFMRoomContext()

    /**
     * Used only when a room context exists, and forwards each reported status to the radio
     * buttons.
     */
    private val mIFMRoomObserver: IFMRoomObserver = object : EmptyFMRoomObserver() {
        override fun onSendImgSettingUpdate(status: Int) {
            super.onSendImgSettingUpdate(status)
            updateSendImgSetting(status)
        }
    }

    /**
     * Used only when there is no room context. It parses the payload's "config" object into
     * EnterRoomResult.RoomConfig and reads room_info.right.detail.image. checkNotNull throws
     * IllegalStateException when the message is null.
     */
    private val mSocketMessageHandler: AbstractSocketMessageHandler = object : AbstractSocketMessageHandler() {
        override fun handleUpdateConfig(messageBean: VoiceMessageBean?) {
            checkNotNull(messageBean)
            super.handleUpdateConfig(messageBean)
            val updateRoomInfoResult = GsonHelper.parseJsonToBean(messageBean.payload.optJSONObject("config").toString(), EnterRoomResult.RoomConfig::class.java)
            updateSendImgSetting(updateRoomInfoResult.room_info.right.detail.image)
        }
    }

    /**
     * initView must precede initData, because updateSendImgSetting uses safe calls and would
     * otherwise check nothing.
     */
    init {
        setContentView(R.layout.dialog_send_img_manage)
        decorateDialog(window)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        updateSendImgSetting(VoiceRoomConfig.getRight().detail.image)
    }

    /**
     * 1 checks mRbAnchor, 2 checks mRbAnchorGuest and 3 checks mRbAnchorGuestAudience. Any other
     * value leaves all three unchecked.
     */
    private fun updateSendImgSetting(status:Int) {
        mRbAnchor?.isChecked = status == 1
        mRbAnchorGuest?.isChecked = status == 2
        mRbAnchorGuestAudience?.isChecked = status == 3
    }

    private fun initView() {
        mBtnCancel = findViewById(R.id.cancel)
        mRbAnchor = findViewById(R.id.rb_anchor);
        mRbAnchorGuest = findViewById(R.id.rb_anchor_guest);
        mRbAnchorGuestAudience = findViewById(R.id.rb_anchor_guest_audience);
    }

    private fun initListener() {
        // Exactly one update source is registered, chosen by whether the room context exists.
        if (null != mIFMRoomContext) {
            mIFMRoomContext!!.addObserver(mIFMRoomObserver)
        }else{
            VoiceServerMessageHandler.getInstance().registerUIHandler(mSocketMessageHandler)
        }
        VoiceRoomConfig.getRight()
        mRbAnchor!!.setOnClickListener {
            // Without a room context this check always fails, so every click only shows the
            // not-master toast.
            if (null != mIFMRoomContext && mIFMRoomContext!!.selfIsManager()) {
                // The callback's second argument is shown as a toast. The radio state itself is
                // re-synced when an update arrives through the observer or the socket handler.
                VoiceSocketHelper.updateRightDetail("image", 1,null) { i, s ->
                    ToastToolKit.showShort(s)
                }
                return@setOnClickListener
            }
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
        }

        mRbAnchorGuest!!.setOnClickListener {
            if (null != mIFMRoomContext && mIFMRoomContext!!.selfIsManager()) {
                VoiceSocketHelper.updateRightDetail("image", 2,null) { i, s ->
                    ToastToolKit.showShort(s)
                }
                return@setOnClickListener
            }
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
        }

        mRbAnchorGuestAudience!! .setOnClickListener {
            if (null != mIFMRoomContext && mIFMRoomContext!!.selfIsManager()) {
                VoiceSocketHelper.updateRightDetail("image", 3,null) { i, s ->
                    ToastToolKit.showShort(s)
                }
                return@setOnClickListener
            }
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
        }

        mBtnCancel!!.setOnClickListener { dismiss() }
    }


    override fun destroy() {

    }

    /**
     * Both sources are detached, which covers whichever one initListener registered.
     */
    override fun release() {
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mSocketMessageHandler)
        mIFMRoomContext?.removeObserver(mIFMRoomObserver)
    }

}
