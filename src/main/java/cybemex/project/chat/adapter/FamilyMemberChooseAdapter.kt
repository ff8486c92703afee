/*
 * Binds family members to selectable rows, showing the avatar, level, decorated name and a rank
 * badge. The name is styled in three steps: AppLifecycleDataStore decoration, VIP colouring and
 * the name effect. The badge text comes from FamilyTools.GetFamilyMemberTitle, but its background
 * is chosen from the raw title code.
 */
package cybemex.project.chat.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import cybemex.project.common.family.FamilyTools
import cybemex.project.common.family.model.FamilyMemberInfo
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.UserHeadView
import cybemex.project.common.view.VipNameView
import cybemex.project.optimize.AppLifecycleDataStore

class FamilyMemberChooseAdapter(var mFamilyId: String)
    : BaseQuickAdapter<FamilyMemberInfo, BaseViewHolder>(R.layout.layout_family_member_choose_item) {
    /**
     * A null item skips all binding, so a recycled row keeps whatever the previous item set.
     */
    override fun convert(helper: BaseViewHolder, item: FamilyMemberInfo?) {
        val headImg = helper.getView<View>(R.id.item_member_head)
        val name = helper.getView<View>(R.id.item_member_name)
        val position = helper.getView<View>(R.id.item_member_position)

        item?.let {
            helper.setText(R.id.item_member_lv, MessageUtils.getString(R.string.dialog_user_detail_user_level, item.game.level.toString()))
            (headImg as UserHeadView).setUserSex(item.sex)
            headImg.setUserHeadImageUrl(item.image)
            AppLifecycleDataStore.DecorateUserName((name as TextView), item.id, it.name)
            (name as VipNameView).handleVipInfo(it.vipInfo, ContextCompat.getColor(name.context, R.color.color_222222))
            name.setNameEffect(it.name_effect)

            val title = FamilyTools.GetFamilyMemberTitle(it.title)
            (position as TextView).text = title

            // The badge is hidden when the mapped title equals the localized "slave" string, and
            // shown for every other title.
            if (TextUtils.equals(title, MessageUtils.getString(R.string.string_family_members_slave))) {
                position.visibility = View.GONE
            }else{
                position.visibility = View.VISIBLE
            }

            when {
                // The background is picked by exact code: for example, "elder" gets the elder
                // background. Any code not listed, including null, falls to the slave background.
                TextUtils.equals(it.title, "owner") -> position.setBackgroundResource(R.drawable.drawable_family_boss_text_bg)
                TextUtils.equals(it.title, "deputy") -> position.setBackgroundResource(R.drawable.drawable_family_deputy_text_bg)
                TextUtils.equals(it.title, "elder") -> position.setBackgroundResource(R.drawable.drawable_family_elder_text_bg)
                TextUtils.equals(it.title, "elite") -> position.setBackgroundResource(R.drawable.drawable_family_elite_text_bg)
                else -> position.setBackgroundResource(R.drawable.drawable_family_slave_text_bg)
            }

        }
    }
}
