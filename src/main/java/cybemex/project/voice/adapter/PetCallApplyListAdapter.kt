/*
 * Lists pet call applications in item_pet_call_apply rows with avatar, user name and a message
 * built from the apply_call string followed by the pet name. The no and yes buttons are registered
 * as child clicks, so the screen's child click listener handles the reply.
 */
package cybemex.project.voice.adapter

import android.view.View
import android.widget.ImageView

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.seatapply.model.PetCallApplyResult

class PetCallApplyListAdapter : BaseQuickAdapter<PetCallApplyResult, PetCallApplyListAdapter.PetCallApplyViewHolder>(R.layout.item_pet_call_apply) {


    override fun convert(helper: PetCallApplyViewHolder, item: PetCallApplyResult?) {
        item?.let {
            PicassoUtils.loadImage(it.avatar, helper.getView<ImageView>(R.id.avatar_iv), R.mipmap.default_head)
            helper.setText(R.id.user_name_tv, it.name)
            // The pet name is appended straight after the string, with no separator added here.
            helper.setText(R.id.message_tv, "${mContext.getString(R.string.apply_call)}${it.pet_name}")
            helper.addOnClickListener(R.id.no_btn)
            helper.addOnClickListener(R.id.yes_btn)
        }
    }

    inner class PetCallApplyViewHolder(view: View) : BaseViewHolder(view)

}
