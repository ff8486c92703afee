/*
 * Shows a bottom-anchored, full-width dialog that lists option tiles in a four-column grid, each
 * tile built from an icon id and a title resource id. The constructor inflates the layout and
 * wires up the grid and the cancel button. Callers then pass actions to initOptions, whose adapter
 * sends a tapped tile to that action's own click listener. Tapping a tile leaves the dialog open,
 * while cancel, back and touches outside close it.
 */
package cybemex.project.music.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.dialog.SafeDialog

class MusicOptBottomDialog(val mContext: Context) : SafeDialog(mContext, R.style.radius_dialog_material) {

    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: MusicOptAdapter? = null
    private var mCancel: Button? = null

    init {
        setContentView(R.layout.layout_music_opt_dialog)
        initView()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Bottom gravity, match-parent width and wrap-content height pin the sheet to the bottom
        // edge at full width, as tall as its rows.
        window!!.let { dialogWindow ->
            dialogWindow.setGravity(Gravity.BOTTOM)
            val layoutParams = dialogWindow.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = layoutParams
        }
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        // Four columns per row, so six options show as a row of four and a row of two.
        mRecyclerView?.layoutManager = GridLayoutManager(mContext, 4)
        mAdapter = MusicOptAdapter()
        mRecyclerView?.adapter = mAdapter
        mCancel = findViewById(R.id.btn_cancel)
        mCancel?.setOnClickListener {
            dismiss()
        }
    }

    fun initOptions(options: ArrayList<MusicOptAction>) {
        mAdapter?.let {
            it.setNewData(options)
            // The listener reads data when the tile is clicked, so it calls whichever action sits
            // in that slot after the latest setNewData.
            it.setOnItemClickListener { _, view, position ->
                it.data[position].click?.onClick(view)
            }
        }
    }

    class MusicOptAction(res: Int, titleRes: Int, click: View.OnClickListener) {
        var icon: Int = 0
        var title = 0
        var click: View.OnClickListener? = null

        init {
            this.icon = res
            this.title = titleRes
            this.click = click
        }
    }

    class MusicOptAdapter : BaseQuickAdapter<MusicOptAction, BaseViewHolder>(R.layout.layout_music_option_item) {
        override fun convert(helper: BaseViewHolder, item: MusicOptAction?) {
            item?.let {
                helper.setText(R.id.item_function_text, it.title)
                helper.setImageResource(R.id.item_function_icon, it.icon)
            }
        }
    }


    /**
     * After this runs, initOptions does nothing, because it only acts while mAdapter is non-null.
     */
    protected override fun release() {
        mRecyclerView = null
        mAdapter = null
    }
}
