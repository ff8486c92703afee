/*
 * Renders seat decoration choices through a BaseQuickAdapter with layout item_guest_decor, one
 * SeatDecorationBean per item. convert styles each item from two flags. selected picks the
 * highlighted background, the title art and a current-use label, while isEnable picks between the
 * unlocked and open wording and sets the title color. The decoration picture is read from a local
 * cache file that EffectsMainFestManager.aManager resolves from the item's path, and it is loaded
 * only if that file exists.
 */
package cybemex.project.voice.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.io.File

import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.seat.SeatDecorationBean

class VoiceGuestDecorAdapter :
    BaseQuickAdapter<SeatDecorationBean, VoiceGuestDecorAdapter.DecorViewHolder>(
        R.layout.item_guest_decor
    ) {

    inner class DecorViewHolder(view: View) : BaseViewHolder(view) {

    }

    override fun convert(helper: DecorViewHolder, item: SeatDecorationBean) {
        helper.setImageResource(
            R.id.iv_bg_decor,
            if (item.selected) R.mipmap.ic_bg_decor_sel
            else R.mipmap.ic_bg_decor_nor
        )
        helper.setImageResource(
            R.id.iv_title_decor,
            if (item.selected) R.mipmap.ic_title_decor_sel
            else R.mipmap.ic_title_decor_nor
        )

        helper.setText(
            R.id.tv_name,
            item.name
        )

        // An unselected item's title is its room level followed by a status string. For example,
        // room_level 5 with isEnable true gives "5" followed by the str_level_unlocked text.
        helper.setText(
            R.id.tv_title_decor, if (item.selected) {
                mContext.resources.getString(R.string.str_current_use)
            } else {
                StringBuilder()
                    .append(item.room_level)
                    .append(
                        mContext.resources.getString(
                            if (item.isEnable)
                                R.string.str_level_unlocked
                            else R.string.str_level_open
                        )
                    )
                    .toString()
            }
        )
        // The title is color_FFF172 only for an unselected item that is enabled; every other case
        // gets color_000000. The selected check comes first, so a selected item stays color_000000
        // whether or not it is enabled.
        helper.setTextColor(
            R.id.tv_title_decor,
            ContextCompat.getColor(
                mContext,
                when {
                    item.selected -> R.color.color_000000
                    item.isEnable -> R.color.color_FFF172
                    else -> R.color.color_000000
                }
            )
        )

        // Any of three checks skips the image load: an empty item path, an empty resolved cache
        // path, or a file that does not exist.
        if (!TextUtils.isEmpty(item.path)) {
            val path =
                EffectsMainFestManager.aManager.mVoiceSeatDecorManifestHolder.getCacheFileDir(
                    item.path
                )
            if (!TextUtils.isEmpty(path)) {
                val file = File(path)
                if (file.exists()) {
                    PicassoUtils.loadImage(
                        file,
                        helper.getView<ImageView>(R.id.iv_decor)
                    )
                }
            }
        }

    }
}
