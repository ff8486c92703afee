/*
 * Binds friend items into rows that show a display name, avatar, game level, VIP icon and a room
 * icon, and tracks a single selected row whose background highlight is visible. setCurrentSelect
 * changes the highlight on rows already laid out through changeBg, without asking the adapter to
 * rebind. convert applies the same position check to rows bound later, so both paths read the same
 * currentSelect.
 */
package cybemex.project.gdx.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.model.FriendItem
import cybemex.project.common.utils.FriendListManager
import cybemex.project.common.view.UserHeadView
import cybemex.project.common.view.VipIconView

class FriendListAdapter : BaseQuickAdapter<FriendItem, BaseViewHolder>(R.layout.item_friend_list_layout) {
    /**
     * -1 matches no adapter position, so no row is highlighted until one is selected.
     */
    private var currentSelect = -1
    fun getCurrentSelect(): Int {
        return currentSelect
    }

    fun setCurrentSelect(value: Int) {
        // changeBg receives the new value as an argument, so it does not depend on the field being
        // updated first.
        changeBg(value)
        this.currentSelect = value
    }

    override fun convert(helper: BaseViewHolder, item: FriendItem?) {
        if (item != null) {
            helper.getView<TextView>(R.id.mFriendName).let {
                // A non-empty remark wins over the name; a null or empty remark falls back to
                // name.
                it.text = (if (item.remark.isNullOrEmpty()) item.name else item.remark)
            }
            helper.getView<UserHeadView>(R.id.mFriendHead).let {
                it.setUserHeadImageUrl(item.image)
            }
            // For example, level 5 is shown as "LV.5".
            helper.setText(R.id.mFriendLevel, "LV." + item.game.level)
            helper.getView<VipIconView>(R.id.mFriendVipLevel).let {
                // A VIP level of 0 hides the icon. With no vipInfo or level, the icon is hidden
                // as well.
                it.visibility = View.GONE
                // No vipInfo or lvl skips this block, and the icon stays hidden from the line
                // above.
                item.vipInfo?.lvl?.let { vipLevel ->
                    if (vipLevel == 0) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                        it.setVipLevel(vipLevel)
                    }
                }
            }
            helper.getView<ImageView>(R.id.mFriendRoom).let {
                if (FriendListManager.canShowPet(item)) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            helper.getView<View>(R.id.mFriendItemBg).let {
                // Rows bound after a selection change pick up the highlight here, since changeBg
                // reaches only rows that exist on screen.
                if (helper.adapterPosition == currentSelect) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * getViewByPosition returns null for positions with no laid-out view holder, and the safe
     * calls skip those rows.
     */
    private fun changeBg(mCurrentSelect: Int) {
        (0 until data.size).forEach { index ->
            if (index == mCurrentSelect) {
                getViewByPosition(index, R.id.mFriendItemBg)?.visibility = View.VISIBLE
            } else {
                getViewByPosition(index, R.id.mFriendItemBg)?.visibility = View.GONE
            }
        }
    }
}
