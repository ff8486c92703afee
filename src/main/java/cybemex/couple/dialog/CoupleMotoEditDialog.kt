/*
 * Shows a dialog for editing the couple motto, with a live character counter that turns red once
 * the text passes 20 characters. The init block runs initView first, which inflates the layout,
 * finds the views and wires the text watcher and both buttons, and then initWindow, which sizes
 * the window. On save the text is checked against the 20-character limit and sent with
 * CoupleApiManager.sUpdateOath. If that succeeds, an UpdateCoupleMottoEvent carrying the couple id
 * from the launch data is emitted, the keyboard is hidden and the dialog closes. If it fails, the
 * error message is shown as a toast.
 */
package cybemex.couple.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.mirezo.event.EventDispatcher

import cybemex.couple.MyCoupleView
import cybemex.couple.R
import cybemex.couple.api.CoupleApiManager
import cybemex.couple.model.CoupleLaunchData
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils

class CoupleMotoEditDialog(
        private val mContext: Context,
        private val mLaunchData: CoupleLaunchData?,
        private val mMotto: String
) : SafeDialog(mContext, R.style.DarkDialog) {

    private var mEditText: EditText? = null
    private var mSave: View? = null
    private var mCancel: View? = null
    private var mLimit: TextView? = null

    init {
        initView()
        initWindow()
        initListener()
    }

    private fun initView() {
        val layout: View?
        val inflater = LayoutInflater.from(mContext)
        layout = inflater.inflate(R.layout.layout_couple_dialog_edit_moto, null)
        // Tapping anywhere on the root layout closes the dialog, not just tapping outside the
        // window.
        layout.setOnClickListener { dismiss() }
        setContentView(layout)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        mEditText = findViewById(R.id.edit_message)
        mSave = findViewById(R.id.relieve_withdraw)
        mCancel = findViewById(R.id.relieve_force)
        mLimit = findViewById(R.id.limit)
        // The watcher is added only after this setText, so it does not count the pre-filled motto;
        // the counter has to be set by hand here.
        if (!TextUtils.isEmpty(mMotto)) {
            mEditText?.setText(mMotto)
            updateContentLimit(mMotto.length)
        } else {
            updateContentLimit(0)
        }
        mEditText?.setHint(R.string.couple_string_motto_hint)
        mEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, including deletions and pastes, so the counter always shows the
            // current length.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content = s.toString()
                updateContentLimit(content.length)
            }
        })
        mCancel?.setOnClickListener { dismiss() }
        mSave?.setOnClickListener {
            handleSaveEditMotto()
        }
    }

    private fun initWindow() {
        val minWidth = ScreenUtils.dip2px(360f)
        val params = window!!.attributes
        val width = (0.25f * ScreenUtils.getScreenWidth()).toInt()
        // The fixed width is used when screen minus minWidth is more than a quarter of the screen,
        // i.e. when minWidth is under 75% of the screen width. For example, if minWidth is 1080px
        // on a 2400px screen, 1320 > 600 and the width is 1080. On a 1440px screen, 360 is not >
        // 360, so the width becomes 1368.
        if (ScreenUtils.getScreenWidth() - minWidth > width) {
            params.width = minWidth
        } else {
            params.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window!!.attributes = params
    }

    private fun initListener() {

    }

    private fun updateContentLimit(len: Int) {
        mLimit?.text = len.toString()
        // Exactly 20 characters still shows grey; the 21st turns the counter red, matching the
        // limit that save enforces.
        if (len > 20) {
            mLimit?.setTextColor(Color.parseColor("#f5576c"))
        } else {
            mLimit?.setTextColor(Color.parseColor("#898989"))
        }
    }

    private fun handleSaveEditMotto() {
        // With null launch data there is no couple id to report, so save does nothing at all.
        mLaunchData?.let { mLaunchData ->
            val motto = mEditText?.text.toString()
            // Over-long text never reaches the API; the toast shows the 20-character maximum and
            // the dialog stays open.
            if (motto.length > 20) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_at_max_input, 20))
                return@let
            }
            // The lambda's motto parameter shadows the local one, so the emitted event uses the
            // value the API callback hands back.
            CoupleApiManager.sUpdateOath(motto) { motto, e ->
                runSafely {
                    if (e == null) {
                        EventDispatcher.INSTANCE.emitEvent(MyCoupleView.UpdateCoupleMottoEvent(motto, mLaunchData.coupleId))
                        hideKeyboard(mEditText)
                        dismiss()
                    } else {
                        ToastToolKit.showShort(e.message)
                    }
                }
            }
        }
    }

    override fun release() {

    }

}
