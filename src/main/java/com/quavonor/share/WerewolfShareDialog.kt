/*
 * Shows a cancelable share dialog anchored to the bottom of the screen at full width, and finishes
 * its host activity whenever it is dismissed.
 */
package com.quavonor.share

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybemex.bubbleshoot.R
import cybemex.project.common.dialog.SafeDialog

class WerewolfShareDialog(mContext: Context) : SafeDialog(mContext, R.style.DarkDialog) {

    private val mRooView: View
    private var mContext : Context?  = null

     override fun release() {
    }
    init {
        this.mContext = mContext
        // The layout is inflated without a parent, so its size is set on the window attributes
        // below.
        mRooView = LayoutInflater.from(mContext).inflate(com.R.layout.layout_werewolf_dialog_share, null)
        setContentView(mRooView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }
    /**
     * Dismissing also finishes the host, which requires the constructor context to be an Activity;
     * any other context throws.
     */
    override fun dismiss() {
        super.dismiss()
        (mContext as Activity?)!!.finish()
    }

    fun changeContentView(contentView: View) {

    }

}
