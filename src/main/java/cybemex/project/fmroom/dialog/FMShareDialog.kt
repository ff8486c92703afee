/*
 * Shows a full-width share sheet anchored to the bottom of the screen, with a transparent status
 * bar. Callers swap its body through changeContentView and supply the cancel button's action,
 * since the dialog sets none itself.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.R
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.Utils
import cybemex.project.fmroom.ui.FMShareViewPagerGroup

class FMShareDialog(mContext: Context) : SafeDialog(mContext, R.style.radius_dialog) {


    private val mContext = mContext
    private val mRooView: View = View.inflate(mContext, R.layout.layout_fm_dialog_share, null)
    private val mContentViewContainer: FMShareViewPagerGroup = mRooView.findViewById(R.id.share_view)
    private val mBtnCancel: View = mRooView.findViewById(R.id.btn_cancel)

    init {
        this.setContentView(mRooView)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        window!!.let {
            it.setGravity(Gravity.BOTTOM)
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
        }
        Utils.setWindowStatusBarColor(this, android.R.color.transparent)
    }

    fun getMContext(): Context {
        return mContext
    }

    /**
     * Clears the container first, so each call replaces the shown content instead of stacking
     * views.
     */
    fun changeContentView(contentView: View) {
        mContentViewContainer.removeAllViews()
        mContentViewContainer.addView(contentView)
    }

    /**
     * Replaces any earlier listener; until this is called the cancel button does nothing, though
     * outside taps still cancel the dialog.
     */
    fun setCancelButtonListener(onlyButtonListener: View.OnClickListener) {
        mBtnCancel.setOnClickListener(onlyButtonListener)
    }

    override fun release() {

    }
}
