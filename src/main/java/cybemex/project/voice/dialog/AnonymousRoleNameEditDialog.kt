/*
 * A dialog for renaming the role passed in mRole, opened with mOldName already in the field. The
 * init block inflates the layout, binds the input, confirm and close views, and only then fills
 * the field and attaches listeners. Typing is clipped to eight characters as it happens. On
 * confirm, a trimmed, non-empty name goes to VoiceSocketHelper.changeAnonymousRole only while
 * selfIsUpSeat is true, and the dialog closes either way.
 */
package cybemex.project.voice.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.R
import com.garteria.ToastToolKit

import cybemex.project.decorateDialog
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class AnonymousRoleNameEditDialog(context: Context, private val mRole: String, private val mOldName: String) : SafeDialog(context, R.style.DarkDialog) {

    private lateinit var mInput: EditText;
    private lateinit var mSure: Button;
    private lateinit var mClose: ImageView;


    /**
     * initData and initListener use the lateinit views, so the findViewById calls must run first.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_anonymous_dialog_user_role_edit, null);
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view);
        mInput = view.findViewById(R.id.input);
        mSure = view.findViewById(R.id.sure);
        mClose = view.findViewById(R.id.back);
        initData();
        initListener();
        decorateDialog(window);
    }

    private fun initData() {
        mInput.setText(mOldName)
        mInput.requestFocus()
    }

    private fun initListener() {
        mInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Role names are limited to 8 characters
                if (s.length > 8) {
                    // setText fires onTextChanged again, but the clipped text is exactly 8 long,
                    // so the check fails and the recursion stops; pasting "abcdefghij" leaves
                    // "abcdefgh".
                    mInput.setText(s.subSequence(0, 8).toString())
                    mInput.requestFocus()
                    // Puts the cursor after the last kept character.
                    mInput.setSelection(mInput.text.length)
                }
            }
        })

        mSure.setOnClickListener {
            val s = mInput.text.toString().trim()
            if (!TextUtils.isEmpty(s)) {
                if (VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
                    // The callback's first argument is ignored; its message is shown as a short
                    // toast.
                    VoiceSocketHelper.changeAnonymousRole(s , mRole, null) { _, message ->
                        ToastToolKit.showShort(message)
                    }
                }
            }
            // Also runs when the name is blank or the user is not on a seat, so those cases close
            // without sending anything.
            dismiss()
        }

        mClose.setOnClickListener {
            dismiss()
        }
    }

    override fun release() {
    }

    fun destroy() {
        release();
    }
}
