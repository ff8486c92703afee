/*
 * Shows the collected gift messages in a dialog anchored to the bottom. Init sizes and lifts the
 * window, wires the close icon to dismiss, and fills a divided, reversed list once from the
 * IGiftMsgContext passed in.
 */
package cybemex.project.dialog.gift

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.view.ScreenUtils
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.tool.WrapContentLinearLayoutManager

class GiftListDialog(context: Context, giftMsgContext: IGiftMsgContext) : SafeDialog(context, R.style.radius_dialog_material) {
    override fun release() {
    }

    init {
        setContentView(R.layout.layout_gift_dialog)

        window?.let {
            val windowMinWidth = ScreenUtils.dip2px(375f)
            val layoutParams = it.attributes
            // If the screen exceeds 375dp by more than a quarter of its width, the window stays at
            // 375dp; otherwise it takes 95% of the screen. E.g. 1080px at density 3: 1080 − 1125 =
            // −45 is not above 270, so the width becomes 1026px.
            val windowMax = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
            val currentMinWidth = ScreenUtils.getScreenWidth() - windowMinWidth
            if (currentMinWidth > windowMax) {
                layoutParams.width = windowMinWidth
            } else {
                layoutParams.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
            }
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.y = ScreenUtils.dip2px(73f)
            it.attributes = layoutParams
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(context.resources.getDrawable(R.drawable.drawable_common_f1f1f1_rect))
        recyclerView.addItemDecoration(dividerItemDecoration)
        val layoutManager = WrapContentLinearLayoutManager(context)
        // A reversed layout draws position 0 at the bottom of the list.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        recyclerView.layoutManager = layoutManager
        // The adapter gets the message list once; nothing here refreshes it while the dialog is
        // open.
        recyclerView.adapter = GiftListAdapter(giftMsgContext.getAllMsg())
    }
}
