/*
 * Shows room type options as item_room_type_setting cards. The checked option shows its title
 * marker and the highlighted background, and every other option shows the plain background; the
 * icon and title come from each RoomTypeBean.
 */
package cybemex.project.voice.adapter

import android.view.View

import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.voice.model.RoomTypeBean

class RoomTypeSettingAdapter : BaseQuickAdapter<RoomTypeBean, RoomTypeSettingAdapter.RoomTypeSettingHolder>(R.layout.item_room_type_setting) {

    override fun convert(helper: RoomTypeSettingHolder, item: RoomTypeBean) {
        // setVisible switches between VISIBLE and INVISIBLE, so the marker keeps its space when
        // hidden.
        helper.setVisible(R.id.tv_title_shi, item.checked)
        if (item.checked) {
            helper.setBackgroundRes(R.id.v_bg, R.drawable.ic_bg_room_type_check)
        } else {
            helper.setBackgroundRes(R.id.v_bg, R.drawable.ic_bg_room_type)
        }
        helper.setImageResource(R.id.iv_setting, item.icResId)
        helper.setText(R.id.tv_title, item.title)
    }

    inner class RoomTypeSettingHolder(view: View) : BaseViewHolder(view)
}
