/*
 * Shows and changes the room PK setting as an open/close radio pair. The initial state comes from
 * room_pk in VoiceRoomConfig. Later the buttons follow onRoomPKSettingUpdate from an observer
 * registered on the room context. A click sends the new value through VoiceSocketHelper only when
 * the user is a manager; otherwise it shows a toast. release unregisters the observer, so
 * registration and removal are paired over the dialog's life.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.widget.Button
import android.widget.RadioButton

import com.R
import com.garteria.ToastToolKit
import com.mirezo.action.Destroyable

import cybemex.project.decorateDialog
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.engine.context.IFMRoomObserver
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig

class RoomPKManagerDialog(val mContext: Context) : SafeDialog(mContext, R.style.DarkDialog),Destroyable {


    private var mBtnCancel: Button? = null
    private var mOpen: RadioButton? = null
    private var mClose: RadioButton? = null

    private var mIFMRoomContext: IFMRoomContext? = ContextHelper.getFMRoomContext()

    /**
     * Pushes server-side PK changes into the radio buttons while the dialog is alive.
     */
    private val mIFMRoomObserver: IFMRoomObserver = object : EmptyFMRoomObserver() {
        override fun onRoomPKSettingUpdate(pk: Int) {
            updateRoomPKSetting(pk)
        }
    }

    /**
     * initView must precede initData. updateRoomPKSetting uses safe calls, so running it before
     * the views are found would silently check nothing.
     */
    init {
        setContentView(R.layout.dialog_pk_setting_manage)
        decorateDialog(window)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        updateRoomPKSetting(VoiceRoomConfig.getRight().detail.room_pk)
    }

    /**
     * A status of 1 checks open and 0 checks close. Any other value leaves both unchecked.
     */
    private fun updateRoomPKSetting(status:Int){
        mOpen?.isChecked = status == 1
        mClose?.isChecked = status == 0
    }

    private fun initView() {
        mBtnCancel = findViewById(R.id.cancel)
        mOpen = findViewById(R.id.open);
        mClose = findViewById(R.id.close);
    }

    private fun initListener() {
        mIFMRoomContext?.addObserver(mIFMRoomObserver)
        VoiceRoomConfig.getRight()
        mOpen!!.setOnClickListener {
            // A null room context counts as not a manager, so the click only shows the toast.
            if (mIFMRoomContext?.selfIsManager() == true) {
                // Only the request is sent here; the buttons are re-synced when the observer
                // reports the update.
                VoiceSocketHelper.updateRightDetail("room_pk", 1);
                return@setOnClickListener
            }
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
        }

        mClose!!.setOnClickListener {
            if (mIFMRoomContext?.selfIsManager() == true) {
                VoiceSocketHelper.updateRightDetail("room_pk", 0);
                return@setOnClickListener
            }
            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
        }

        mBtnCancel!!.setOnClickListener { dismiss() }
    }

    override fun destroy() {

    }

    /**
     * Removes the observer added in initListener so the room context no longer calls into this
     * dialog.
     */
    override fun release() {
        mIFMRoomContext?.removeObserver(mIFMRoomObserver)
    }


}
