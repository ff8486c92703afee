/*
 * Shows a confirmation dialog with a count and a currency icon taken from an optional price, and
 * runs a caller-supplied action when the user confirms. The constructor inflates and binds the
 * layout, then sizes the window. The confirm button invokes whatever callback
 * setOnCallBackListener stored and then dismisses.
 */
package cybemex.couple.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garteria.view.ScreenUtils
import cybemex.couple.R
import cybemex.couple.model.CoupleHomeTaskResult
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils

/**
 * 房间弹窗
 */
@SuppressLint("InflateParams")
class CoupleHomeDialog(
        mContext: Context,
        private val mLaunchData: CoupleHomeTaskResult.ListDTO.TaskInfoDTO.Price?
) : SafeDialog(mContext, R.style.DarkDialog) {

    private val mContext = mContext
    private var mSave: View? = null
    private var mCancel: View? = null
    private var editMessage1: TextView? = null
    private var editMessage2: TextView? = null
    private var livMessage: ImageView? = null

    init {
        initView()
        initWindow()
    }

    private fun initView() {
        // Tapping anywhere on the root view dismisses the dialog, as do the back key and outside
        // touches allowed below.
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_couple_dialog_home, null)
        inflate.setOnClickListener { dismiss() }
        setContentView(inflate)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // These lookups search the dialog's content, so they must come after setContentView above.
        editMessage1 = findViewById(R.id.edit_message1)
        editMessage2 = findViewById(R.id.edit_message2)
        livMessage = findViewById(R.id.liv_message)
        mSave = findViewById(R.id.relieve_withdraw)
        mCancel = findViewById(R.id.relieve_force)

        var message1 = MessageUtils.getString(R.string.couple_message_restart_home1)
        // With no price data the count is left off, so the message is just the resource text.
        message1 += mLaunchData?.count ?: ""
        editMessage1?.text = message1
        editMessage2?.text = MessageUtils.getString(R.string.couple_message_restart_home2)

        // Only the type "dim" picks the dim icon; null or any other type shows the coin icon.
        if (TextUtils.equals(mLaunchData?.type, "dim")) {
            livMessage?.setImageResource(com.R.mipmap.icon_common_dim)
        } else {
            livMessage?.setImageResource(com.R.mipmap.icon_coin)
        }

        mCancel?.setOnClickListener { dismiss() }
        // The callback is read at click time, so setting it after construction still takes effect;
        // if none was set, confirm just dismisses.
        mSave?.setOnClickListener {
            callback?.invoke()
            dismiss()
        }
    }

    /**
     * Keeps the 360 width from dip2px unless that leaves a quarter of the screen or less free, in
     * which case it uses 95% of the screen width.
     */
    private fun initWindow() {
        val width = ScreenUtils.dip2px(360f)
        val window = this.window!!
        val layoutParams = window.attributes
        val abort = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if (ScreenUtils.getScreenWidth() - width > abort) {
            layoutParams.width = width
        } else {
            layoutParams.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        this.window!!.attributes = layoutParams
    }

    private var callback: (() -> Unit)? = null
    fun setOnCallBackListener(callbacks: () -> Unit) {
        this.callback = callbacks
    }

    override fun release() {

    }
}
