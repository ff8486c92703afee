/*
 * Shows selectable label effects in item_user_label rows: each row shows a selected or normal
 * marker from the item's check flag and hands the drawing of the label itself to the shared label
 * effects manager.
 */
package cybemex.project.voice.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.label.LabelEffect

class LabelChoiceAdapter : BaseQuickAdapter<LabelEffect, LabelChoiceAdapter.LabelChoiceViewHolder>(R.layout.item_user_label) {


    override fun convert(helper: LabelChoiceViewHolder, item: LabelEffect?) {
        item?.let {
            // Both branches set a drawable, so a recycled row never keeps the previous item's
            // selection marker.
            helper.setImageResource(R.id.label_iv, if (it.check) R.drawable.ic_room_bg_sel else R.drawable.drawable_label_nor)
            EffectsManager.INSTANCE.labelEffectsManager.loadLabel(it, helper.getView<ImageView>(R.id.label_background), helper.getView<TextView>(R.id.label_tv))
        }
    }


    inner class LabelChoiceViewHolder(view: View) : BaseViewHolder(view)
}
