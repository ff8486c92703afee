/*
 * Lists room users for granting or removing titles. Each item_room_title row loads the user's
 * avatar and name, and the opt_tv button's look and text depend on whether the user already has a
 * label. opt_tv taps are reported as child clicks for the screen to handle.
 */
package cybemex.project.voice.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.model.EnterRoomResult

class RoomTitleAdapter : BaseQuickAdapter<EnterRoomResult.EnterRoomUserItem, RoomTitleAdapter.RoomTitleViewHolder>(R.layout.item_room_title) {

    override fun convert(helper: RoomTitleViewHolder, item: EnterRoomResult.EnterRoomUserItem?) {

        item?.let {
            val avatarView = helper.getView<ImageFilterView>(R.id.avatar_iv)
            PicassoUtils.loadImage(mContext, item.avatar, avatarView, R.mipmap.default_head)
            // No label: the label views are hidden, because setGone with false makes a view GONE,
            // and opt_tv becomes a filled grant button with white text.
            if (TextUtils.isEmpty(item.label)) {
                helper.setGone(R.id.label_background, false).setGone(R.id.label_tv, false).setBackgroundRes(R.id.opt_tv, R.drawable.drawable_common_8464ff_6dp).setTextColor(R.id.opt_tv, ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                        .setText(R.id.opt_tv, R.string.grant_title).setText(R.id.name_tv, item.name)
                        .addOnClickListener(R.id.opt_tv)
            } else {
                // With a label: opt_tv becomes an outlined cancel button in the accent color.
                helper.setBackgroundRes(R.id.opt_tv, R.drawable.drawable_room_label_cancel_bg).setTextColor(R.id.opt_tv, ContextCompat.getColor(mContext, R.color.color_8464FF))
                        .setText(R.id.opt_tv, R.string.cancel_title).setText(R.id.name_tv, item.name)
                        .addOnClickListener(R.id.opt_tv)
                // The raw label string and the two label views go to the shared label effects
                // manager for drawing.
                EffectsManager.INSTANCE.labelEffectsManager.loadLabel(item.label, helper.getView<ImageView>(R.id.label_background), helper.getView<TextView>(R.id.label_tv))
            }
        }
    }

    inner class RoomTitleViewHolder(view: View) : BaseViewHolder(view)
}
