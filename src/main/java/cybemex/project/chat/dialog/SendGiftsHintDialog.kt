/*
 * Shows a full-width, centered dialog that describes a gift award: the result text, plus a
 * horizontal row of award items. The row is placed in one of two RecyclerViews, chosen by how many
 * items there are. Confirm dismisses the dialog and then runs the callback from
 * setOnConfirmListener. Cancel only dismisses.
 */
package cybemex.project.chat.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R

import cybemex.project.chat.adapter.SendGiftsHintAdper
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.model.GiftAwardResult
import cybemex.project.common.tool.WrapContentGridLayoutManager

class SendGiftsHintDialog(val mContext: Context, val result: GiftAwardResult) : SafeDialog(mContext, R.style.DarkDialog) {

    var ltvDescribe: TextView? = null
    var rvDetails: RecyclerView? = null
    var lbCancel: TextView? = null
    var lbConfirm: TextView? = null

    private var callback: (() -> Unit)? = null

    init {
        initView()
        initWindow()
        initData()
        initListener()
    }

    private fun initWindow() {
        val window = getWindow()!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
    }

    private fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_send_gift_dialog, null))
        ltvDescribe = findViewById(R.id.ltv_describe)
        // With 3 or more items, the rv_details list is used. With fewer, rv_details_center is
        // used. The list not chosen gets no layout manager or adapter.
        rvDetails = if (result.data.size >= 3) findViewById(R.id.rv_details) else findViewById(R.id.rv_details_center)
        lbCancel = findViewById(R.id.lb_cancel)
        lbConfirm = findViewById(R.id.lb_confirm)
    }

    private fun initData() {
        ltvDescribe?.text = result.txt
        // A horizontal grid with a span count of 1 lays the items out as one row that scrolls
        // sideways.
        rvDetails?.layoutManager = WrapContentGridLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false)
        rvDetails?.adapter = SendGiftsHintAdper(result.data)
    }

    private fun initListener() {
        lbConfirm?.setOnClickListener() {
            dismiss()
            // The callback runs after dismiss. Nothing runs if no listener was set.
            callback?.invoke()
        }
        lbCancel?.setOnClickListener() {
            dismiss()
        }
    }

    /**
     * A later call replaces the earlier callback, since only one is stored.
     */
    fun setOnConfirmListener(callback: () -> Unit) {
        this.callback = callback
    }

    override fun release() {

    }
}
