/*
 * Shows a dialog for setting a four-character room password, with a hidden EditText holding the
 * typed text and four TextViews showing one character each. A switch shows or hides the input area
 * and clears the text whenever it is toggled. The confirm button sends the EditText content
 * through RoomSocketEngineHelper.sendChangePassword; that is an empty string when the switch is
 * off, and four characters otherwise. The init block must inflate the views before any listener or
 * state is set, because every view field is lateinit.
 */
package cybemex.project.voice.dialog

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ActionMode
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.garteria.view.SwitchButton
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.RoomSocketEngineHelper

/**
 * mPassword is the current password; an empty value starts the dialog with the switch off.
 */
class VoiceSettingPasswordDialog(private val mContext: Context, private val mPassword: String) : SafeDialog(mContext, R.style.DarkDialogAllowDismiss) {
    private val TAG = "VoiceSettingPasswordDialog"
    private lateinit var editText: EditText
    private lateinit var passwordContainer: View
    private lateinit var text1: TextView
    private lateinit var text2: TextView
    private lateinit var text3: TextView
    private lateinit var text4: TextView
    private lateinit var passwordSwitch: SwitchButton
    private lateinit var tvSwitch: TextView
    private lateinit var tvPswTip: TextView
    private lateinit var btnSure: View
    private lateinit var btnCancel: View

    /**
     * initListener reads views that only initView assigns, so swapping these calls would throw
     * UninitializedPropertyAccessException on the first lateinit field.
     */
    init {
        initView()
        initWindow()
        initListener()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_password_setting, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        // Consuming the back key by returning true keeps the default handling from running after
        // dismiss.
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }
        setContentView(view)
        editText = view.findViewById(R.id.editText)
        passwordContainer = view.findViewById(R.id.password_container)
        passwordSwitch = view.findViewById(R.id.password_switch)
        text1 = view.findViewById(R.id.text1)
        text2 = view.findViewById(R.id.text2)
        text3 = view.findViewById(R.id.text3)
        text4 = view.findViewById(R.id.text4)
        btnSure = view.findViewById(R.id.btn_sure)
        btnCancel = view.findViewById(R.id.btn_cancel)
        tvSwitch = view.findViewById(R.id.tv_switch)
        tvPswTip = view.findViewById(R.id.tv_psw_tip)
        initEditText(editText)
    }

    /**
     * The dialog uses the wanted width only when that leaves more than a quarter of the screen
     * free, e.g. wanted 1080 px on a 1600 px screen gives 520 > 400, so width 1080; on a 1200 px
     * screen 120 < 300, so width is 1140.
     */
    private fun initWindow() {
        val wantedWidth = ScreenUtils.dip2px(360f)
        val layoutParams = window!!.attributes
        val fixWidth = (0.25f * ScreenUtils.getScreenWidth()).toInt()
        if (ScreenUtils.getScreenWidth() - wantedWidth > fixWidth) {
            layoutParams.width = wantedWidth
        } else {
            layoutParams.width = (0.95f * ScreenUtils.getScreenWidth()).toInt()
        }
        window!!.attributes = layoutParams
    }

    private fun initListener() {
        btnSure.setOnClickListener {
            val newPassword = editText.text.toString()
            // An empty password is accepted and sent as is, so turning the switch off clears the
            // password; any other length except exactly four is rejected with a toast and the
            // dialog stays open.
            if (!TextUtils.isEmpty(newPassword) && newPassword.length != 4) {
                ToastToolKit.showShort(R.string.string_room_password_illegal)
                return@setOnClickListener
            }
            RoomSocketEngineHelper.sendChangePassword(newPassword)
            this.hideKeyboard()
            dismiss()
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                PLog.i(TAG, "afterTextChanged: ")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Text longer than four characters is cut to its first four and written back. That
            // setText calls this method again with four characters, which then passes through
            // untouched. The cursor is clamped to the new length, e.g. from 5 to 4.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) {
                    return
                }
                var newStr = s.toString()
                val execEditable = editText.text
                if (newStr.length > 4) {
                    //截取前四个字符
                    val selEndIndex = Selection.getSelectionEnd(execEditable)
                    newStr = execEditable.toString().substring(0, 4)
                    editText.setText(newStr)
                    val newEditable = editText.text

                    //新字符串的长度
                    //保持光标原有位置
                    val newLen = newEditable.length
                    val selEndIndex2 = if (selEndIndex > newLen) newEditable.length else selEndIndex
                    Selection.setSelection(newEditable, selEndIndex2)
                }
                handleInput(newStr)
                PLog.i(TAG, "onTextChanged: $newStr")
            }
        })
        // Both directions clear the text, so a password typed before switching off does not come
        // back when it is switched on again.
        passwordSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //打开
                openSwitch()
            } else {
                //关闭
                closeSwitch()
            }
            handleInput("")
            editText.setText("")
        }
        passwordContainer.setOnClickListener {
            editText.requestFocus()
            showKeyboard()
        }
        // Filling the text after openSwitch means anything the switch listener, already installed
        // above, clears is overwritten by mPassword.
        if (TextUtils.isEmpty(mPassword)) {
            closeSwitch()
            editText.setText("")
            handleInput("")
        } else {
            openSwitch()
            handleInput(mPassword)
            editText.setText(mPassword)
        }
        editText.requestFocus()
    }

    private fun openSwitch() {
        passwordSwitch.isChecked = true
        tvSwitch.setText(R.string.str_open_password)
        passwordContainer.visibility = View.VISIBLE
        tvPswTip.visibility = View.VISIBLE
        editText.requestFocus()
        showKeyboard()
    }

    private fun closeSwitch() {
        passwordSwitch.isChecked = false
        tvSwitch.setText(R.string.str_close_psw)
        passwordContainer.visibility = View.GONE
        tvPswTip.visibility = View.INVISIBLE
        hideKeyboard()
    }

    private fun clearInput() {
        text1.text = ""
        text2.text = ""
        text3.text = ""
        text4.text = ""
    }

    /**
     * Shorter input throws StringIndexOutOfBoundsException at the first missing index and the
     * catch swallows it, e.g. "12" fills text1 and text2 and stops at text3. The boxes after that
     * stay empty only because handleInput clears them first.
     */
    private fun handleInputInner(input: String) {
        try {
            text1.text = input.substring(0, 1)
            text2.text = input.substring(1, 2)
            text3.text = input.substring(2, 3)
            text4.text = input.substring(3, 4)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clearing first is what empties boxes left over from a longer earlier input. Input longer
     * than four is cut to four characters before display.
     */
    private fun handleInput(input: String) {
        clearInput()
        if (!TextUtils.isEmpty(input)) {
            if (input.length > 4) {
                val newInput = input.substring(0, 4)
                handleInputInner(newInput)
            } else {
                handleInputInner(input)
            }
        }
    }

    private fun initEditText(editText: EditText) {
        //禁止弹出复制粘贴菜单
        editText.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
            }
        }
        // Turning off long click as well blocks the long-press path into text selection.
        editText.isLongClickable = false
    }

    /**
     * post defers the call until the view's message queue runs, after the current setup work, such
     * as the calls from init, has finished.
     */
    private fun showKeyboard() {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // showSoftInput only ever shows the keyboard, so calling it while the keyboard is already
        // shown leaves it open.
        editText.post { imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) }
    }

    /**
     * Failures here are only logged, so closing the dialog goes on even if the keyboard could not
     * be hidden.
     */
    private fun hideKeyboard() {
        try {
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        } catch (e: Exception) {
            PLog.e(TAG, "hide keyboard without not open it!")
            e.printStackTrace()
        }

    }

    override fun release() {

    }
}
