/*
 * Shows a full-width dialog with a horizontal list built from the given strings, from which the
 * user picks one item. The adapter keeps the current selection: tapping an item or calling setGift
 * updates it and redraws the list. Confirm reads the adapter's getWedding() and passes it to the
 * callback registered with setOnCallBackListener. Confirm does not dismiss the dialog itself; only
 * cancel and the back key do. The init block runs initWindow before initView, so the window layout
 * is set before the content view is attached.
 */
package cybemex.couple.dialog

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cybemex.lib_tools.view.LButton
import com.cybemex.lib_tools.view.LRecyclerView

import cybemex.couple.adapter.CoupleSetGiftAdapter
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.tool.WrapContentLinearLayoutManager

class CoupleSetGiftDialog(mContext: Context, private val data: List<String>) : SafeDialog(mContext, cybemex.couple.R.style.DarkDialog) {

    private var livWeddingLeft: ImageView? = null
    private var livWeddingRight: ImageView? = null
    private var btnCancel: LButton? = null
    private var btnConfirm: LButton? = null
    private var lrvContainer: LRecyclerView? = null
    private var roomWedingRingAdapter: CoupleSetGiftAdapter? = null;



    init {
        initWindow()
        initView()
    }

    /**
     * Stays null until setOnCallBackListener is called; confirming before then does nothing.
     */
    private var callback: ((weddingId: String) -> Unit)? = null

    fun setOnCallBackListener(callback: (weddingId: String) -> Unit) {
        this.callback = callback
    }

    fun initView() {
        var view = LayoutInflater.from(context).inflate(com.R.layout.dialog_wedding_ring, null)
        // The root view must be focusable to receive key events; the listener consumes only the
        // back key and passes every other key on.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        setContentView(view)
        btnCancel = view.findViewById<LButton>(com.R.id.btn_cancel)
        btnConfirm = view.findViewById<LButton>(com.R.id.btn_confirm)
        lrvContainer = view.findViewById<LRecyclerView>(com.R.id.lrv_container)
        livWeddingRight = view.findViewById<ImageView>(com.R.id.liv_wedding_right)
        livWeddingLeft = view.findViewById<ImageView>(com.R.id.liv_wedding_left)
        // Both ring images start hidden, and nothing in this dialog shows them again.
        livWeddingRight?.visibility = View.GONE
        livWeddingLeft?.visibility = View.GONE

        initData()
        listener()
    }

    private fun initData() {
        roomWedingRingAdapter = CoupleSetGiftAdapter(data)
        lrvContainer?.adapter = roomWedingRingAdapter
        lrvContainer?.layoutManager = WrapContentLinearLayoutManager(lrvContainer?.context, RecyclerView.HORIZONTAL, false)
        // The value the adapter reports for a tap is handed straight back to setWedding.
        // notifyDataSetChanged then redraws every item so the old highlight clears.
        roomWedingRingAdapter?.setOnWeddingListener { id -> roomWedingRingAdapter?.setWedding(id); roomWedingRingAdapter?.notifyDataSetChanged() }

    }

    /**
     * Selects an item by its string. Each matching index is applied in turn, so with duplicates
     * the last match wins. If nothing matches, the selection is left unchanged.
     */
    fun setGift(it: String) {
        val size:Int = data.size
        for (i in 0..size-1) {
            if (TextUtils.equals(data[i], it)) {
                roomWedingRingAdapter?.setWedding(i)
                roomWedingRingAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun listener() {
        btnCancel?.setOnClickListener { dismiss() }
        btnConfirm?.setOnClickListener {
            // A null selection skips the callback, so confirming with nothing chosen has no
            // effect.
            var it = roomWedingRingAdapter?.getWedding()
            if (it != null) {
                callback?.invoke(it)
            }
        }
    }


    private fun initWindow() {
        val window = window
        // Zero decor padding plus MATCH_PARENT width lets the content span the screen edge to
        // edge. The transparent backgrounds let the layout draw its own backdrop.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.decorView?.setBackgroundColor(0)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.attributes = lp
    }

    override fun release() {

    }
}
