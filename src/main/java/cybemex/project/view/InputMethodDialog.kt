/*
 * Shows a chat input dialog at the bottom of the screen in one of two layouts, picked by type: a
 * standard one with send, image and bullet buttons, or an anonymous one with speaker and mic
 * buttons whose field shows at most 20 characters. Each edit is copied into the shared voiceText,
 * so a draft survives dismissal and show() restores it. Heights reported by a HeightProvider
 * either move the window or, with isShowInPut, dismiss it. Clicks go to an
 * InputMethodDialogCallback set through setOnInputMethodMessage.
 */
package cybemex.project.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.cybemex.lib_tools.view.LLinearLayout

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus

/**
 * With isShowInPut true, the dialog dismisses on a touch that reaches onTouchEvent and on repeated
 * low height reports; with false, touches outside it pass through. type true selects the anonymous
 * layout.
 */
class InputMethodDialog(private val mContext: Context, private val isShowInPut: Boolean,private val type:Boolean) : SafeDialog(mContext, R.style.radius_dialog) {
    private var mSendMsg: ImageView? = null
    private var mEditText: EditText? = null
    private var mSendImage: ImageView? = null

    private var mSpeaker:TextView?=null
    private var mMic:TextView?=null

    private var mBulletSetting: ImageView? = null
    private var callback: InputMethodDialogCallback? = null
    private var heightProvider: HeightProvider? = null

    companion object {
        /**
         * This draft is shared by every instance; it is written on each text change and copied
         * back into the field by show().
         */
        var voiceText: String = ""
    }

   /**
    * Counts low height reports since the last show(), which resets it, so the first report after
    * showing never dismisses.
    */
   var insss = 0

    init {
        initWindow()
        if (type) {
            initAnonyView()
        } else {
            initView()
        }
        heightProvider = HeightProvider(mSendMsg?.context)
        runSafely({
            heightProvider?.let {
                it.setHeightListener { height ->
                    if (isShowing) {
                        // Above 25 the window is pinned full width at y 5. At or below 25 with
                        // isShowInPut, the first report after show() only raises insss from 0 to
                        // 1, and the next report finds insss at 1 and dismisses.
                        if (height > 25) {
                            if (window?.attributes?.apply {
                                        width = WindowManager.LayoutParams.MATCH_PARENT
                                        y = 5
                                    } != null) {
                                // Reassigning the mutated attributes is what makes the window
                                // apply the new width and y.
                                window?.attributes = window?.attributes
                            }

                        } else {
                            if (isShowInPut) {
                                if (insss > 0) {
                                    dismiss()
                                }
                                PLog.debug("heightProvider", "${++insss}")
                            } else {
                                if (window?.attributes?.apply {
                                            width = WindowManager.LayoutParams.MATCH_PARENT
                                            y = 25
                                        } != null) {
                                    window?.attributes = window?.attributes
                                }
                            }

                        }
                    }
                }
            }
        }, 200)
    }



    private fun initView() {
        var view: View? = null
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_input, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view)
        mSendMsg = findViewById<ImageView>(R.id.msg_send)
        mEditText = findViewById<EditText>(R.id.msg_input)
        mSendImage = findViewById<ImageView>(R.id.image_input)
        mBulletSetting = findViewById<ImageView>(R.id.msg_bullet)
        // A click listener makes the panel consume its own taps, so they don't fall through to
        // onTouchEvent and dismiss the dialog; the anonymous layout does the same.
        findViewById<LLinearLayout>(R.id.ll_action_input).setOnClickListener { }
        mEditText?.imeOptions = EditorInfo.IME_ACTION_SEND
        mEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))//最大字数
        mEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every edit updates the shared draft, including setText from show() or
                // clearEditText().
                voiceText = s.toString()
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mSendMsg?.setImageResource(R.drawable.ico_send_message)
                } else {
                    mSendMsg?.setImageResource(R.drawable.ico_send_messages)
                }
            }

        })


        listener()

    }

    private fun initAnonyView() {
        var view: View? = null
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_aninput, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view)
        mSendMsg=findViewById<ImageView>(R.id.anonymous_send_msg)
        mEditText=findViewById<EditText>(R.id.anonymous_edittext)
        mMic=findViewById<TextView>(R.id.anonymous_mic)
        mSpeaker=findViewById<TextView>(R.id.anonymous_speaker)
        findViewById<LLinearLayout>(R.id.anonymous_bottom).setOnClickListener { }
        mEditText?.imeOptions = EditorInfo.IME_ACTION_SEND
        mEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))//最大字数
        mEditText?.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Above 20 characters the field is cut to the first 20, but voiceText keeps the
                // whole text. setText re-enters this method with 20 characters and stores those,
                // so full is assigned afterwards and wins. For example, pasting 25 characters
                // shows 20 and keeps all 25 as the draft.
                if (s.length>20){
                val full=s.toString()
                mEditText?.setText(s.subSequence(0,20))
                voiceText=full
                mEditText?.requestFocus()
                } else {
                voiceText=s.toString()
                }
            }

            override fun afterTextChanged(s: Editable) {


            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

        })

        // This consumes only hardware Enter key events; an IME send action arrives with no event
        // and returns false.
        mEditText?.setOnEditorActionListener { v, actionId, event ->
           return@setOnEditorActionListener (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
        }
        listener()
    }



    private fun listener() {
        // The callback is looked up at click time, so it may be set after construction; with none
        // set, clicks do nothing.
        mSendMsg?.setOnClickListener { callback?.mSendMsg(mEditText?.text.toString().trim()) }
        // In the anonymous layout mBulletSetting and mSendImage stay null, so the speaker and mic
        // reuse those callbacks instead.
        mBulletSetting?.setOnClickListener { callback?.mBulletSetting() }
        mSendImage?.setOnClickListener { callback?.mSendImage() }
        /**
         * 匿名麦克风
          */
        mSpeaker?.setOnClickListener { callback?.mBulletSetting() }
        mMic?.setOnClickListener {  callback?.mSendImage() }
    }

    fun setOnInputMethodMessage(callback: InputMethodDialogCallback) {
        this.callback = callback
    }

    private fun initWindow() {
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.getDecorView()?.setBackgroundColor(Color.TRANSPARENT);
        lp?.y = 5
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.setAttributes(lp)
        // Without isShowInPut the dialog is not touch-modal and watches outside touches, so
        // touches outside it reach the windows behind.
        if (!isShowInPut) {
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            )
        }
    }

    fun getTextSpeaker():TextView?{
       return mSpeaker
    }

    fun getTextMic():TextView?{
        return mMic
    }

    /**
     * Usable only with the standard layout (type false), the only one that assigns mBulletSetting;
     * otherwise the !! throws, and canManageBullet has the same precondition.
     */
    fun setBulletSetting(status: Boolean) {
        if (status) {
            mBulletSetting!!.setBackgroundResource(R.drawable.ico_bullet_open)
        } else {
            mBulletSetting!!.setBackgroundResource(R.drawable.ico_bullet_close)
        }
    }

    fun canManageBullet(status: Boolean) {
        if (status) {
            mBulletSetting!!.visibility = View.VISIBLE
        } else {
            mBulletSetting!!.visibility = View.GONE
        }
    }

    fun refreshSendImageBtn() {
        // The image button shows when the user is seated up and sendImageDetail is 2, or is master
        // and sendImageDetail is 1. For example, a master with 2 gets GONE unless also seated up.
        // Without room rights the button is always hidden.
        if (VoiceRoomConfig.getRight() != null) {
            if ((PositionHelper.isUpSeat()) && VoiceRoomConfig.getRight().sendImageDetail == 2) {
                mSendImage?.visibility = View.VISIBLE
            } else if (PositionHelper.isMaster() && VoiceRoomConfig.getRight().sendImageDetail == 1) {
                mSendImage?.visibility = View.VISIBLE
            } else {
                mSendImage?.visibility = View.GONE
            }
        } else {
            mSendImage?.visibility = View.GONE
        }

    }

    private var isShowCallback: ((Boolean) -> Unit)? = null

    /**
     * Restores the draft, reports true and resets insss, then hands runSafely a 200 delay before
     * the HeightProvider is anchored to the send button.
     */
    override fun show() {
        super.show()
        mEditText?.setText(voiceText)
        isShowCallback?.invoke(true)
        insss = 0
        runSafely({
            heightProvider?.setKeyboardHeightIs()
            heightProvider?.showAsDropDown(mSendMsg)
        }, 200L)
        // In the anonymous layout a restored draft can exceed 20 characters, and the watcher then
        // truncates the field, so the cursor is clamped to 20.
        if (type) {
            val text = mEditText?.text
            if (text != null) {
                val len = text.length
                if (len < 20) {
                    mEditText?.setSelection(len)
                } else {
                    mEditText?.setSelection(20)
                }
            }
        } else {
            val text = mEditText?.text
            if (text != null) {
                val len = text.length
                mEditText?.setSelection(len)
            }
        }
    }

    /**
     * Works like show(), but also focuses the input and keeps the soft keyboard visible.
     */
    fun showIn() {
        show()
        mEditText?.isFocusable = true
        mEditText?.isFocusableInTouchMode = true
        mEditText?.requestFocus()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Closes the HeightProvider and reports false before the real dismiss; an exception from any
     * step skips the rest and is swallowed.
     */
    override fun dismiss() {
        runSafely({
            try {
                heightProvider?.dismiss()
                isShowCallback?.invoke(false)
                super.dismiss()
            } catch (ex: Exception) {

            }

        })
    }

    override fun release() {

    }

    /**
     * Acts only while showing; clearing passes through the text watcher, so the shared draft is
     * emptied too.
     */
    fun clearEditText() {
        if (isShowing && mEditText != null) {
            runSafely({
                mEditText?.setText("")
            })
        }
    }

    fun setSendImage(visible: Int) {
        mSendImage?.visibility = visible
    }

    /**
     * With isShowInPut, any touch down that no view handled dismisses the dialog and is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && isShowInPut) {
            dismiss()
            return true
        }
        return false
    }

    /**
     * Back does not dismiss the dialog; it posts a room quit event and consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(VoiceEvent.VoiceRoomQuitEvent())
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun setOnInputIsShowMethodMessage(isShowCallback: (Boolean) -> Unit) {
        this.isShowCallback = isShowCallback
    }

    /**
     * The host implements this interface: mSendMsg receives the trimmed text, and in the anonymous
     * layout the speaker fires mBulletSetting and the mic fires mSendImage.
     */
    interface InputMethodDialogCallback {
        fun mSendMsg(status: String)
        fun mSendImage()
        fun mBulletSetting()
    }
}
