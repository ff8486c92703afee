/*
 * Lets the user edit the room title in a dialog. At construction it inflates the layout, sizes the
 * window and wires both buttons, then fills the input with the current title from the FM room
 * context when one exists. On confirm, saveTitle trims the input and checks a minimum length. Text
 * that is too short shows a toast and leaves the dialog open; otherwise the title goes to the room
 * context and the dialog closes. Cancel only dismisses.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.utils.MessageUtils

class FMTitleDialog(private val mContext: Context) : SafeDialog(mContext, R.style.radius_dialog) {

    private lateinit var titleView: TextView
    private lateinit var txtTitle: EditText
    private lateinit var btnSure: View
    private lateinit var btnCancel: View
    /**
     * Read once at construction and may be null. When it is null the input starts empty and a
     * valid confirm only dismisses.
     */
    private val mFMContext: IFMRoomContext? = ContextHelper.getFMRoomContext()

    /**
     * Starts as the room's current title and is overwritten with the trimmed input on each
     * confirm.
     */
    private var title: String? = null

    /**
     * initView must run first because it assigns the lateinit views that initListener and setText
     * use.
     */
    init {
        initView()
        initWindow()
        initListener()
        mFMContext?.let {
            title = it.getRoomTitle().value
            txtTitle.setText(title)
        }
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_title, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view)
        titleView = view.findViewById(R.id.tv_title)
        txtTitle = view.findViewById(R.id.txt_topic_content)
        txtTitle.setHint(R.string.str_voice_title_hint)
        btnSure = view.findViewById(R.id.btn_sure)
        btnCancel = view.findViewById(R.id.btn_cancel)
    }

    private fun initWindow() {
        // Uses 360dp only when it is under three quarters of the screen width, otherwise 95% of
        // the screen. Example: a 1600px screen with 720px gives 880 > 400, so the width is 720. A
        // 1080px screen with 1080px gives 0 > 270, which fails, so the width is 1026.
        var dlgWidth = ScreenUtils.dip2px(360f)
        val lp = window!!.attributes
        if (ScreenUtils.getScreenWidth().minus(dlgWidth) > ScreenUtils.getScreenWidth().times(0.25f).toInt()) {
            lp.width = dlgWidth
        } else {
            lp.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }

        // The attributes must be assigned back to the window for the new width to take effect.
        window!!.attributes = lp
    }

    private fun initListener() {
        btnSure.setOnClickListener {
            saveTitle()
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun release() {

    }


    private fun saveTitle() {
        var title = this.txtTitle.text.toString()

        // trim leading and trailing whitespace/control characters
        var st = 0
        // Strips every char with code up to U+0020 from both ends, as String.trim does. For "  abc
        // \n", st becomes 2 and en becomes 5, giving "abc". Empty or all-blank input yields "".
        var en = title.length - 1
        // False while scanning forward for the first non-blank char, then true while scanning
        // backward from the end.
        var flag = false

        while (st <= en) {
            val c = title[if (!flag) st else en]
            val b = c.code <= ' '.code

            if (!flag) {
                if (!b) {
                    flag = true
                }
                else {
                    st++
                }
            } else {
                if (!b) {
                    break
                }
                else {
                    en--
                }
            }
        }
        this.title = title.subSequence(st, en + 1).toString()

        // At least 4 UTF-16 chars are required after trimming, so "abc" is rejected and the dialog
        // stays open.
        if (TextUtils.isEmpty(this.title) || this.title!!.length < 4) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_tip_title_length))
        } else {
            // With no room context, a valid title is dropped and the dialog still closes.
            mFMContext?.let {
                this.title?.let { title ->
                    it.updateRoomTitle(title.toString(), it.getContextType())
                }

            }
            dismiss()
        }
    }

}
