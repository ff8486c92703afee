/*
 * Pages a room's block list into item_voice_room_black_list_new rows and can also replace the
 * whole list at once. PageQuickAdapter calls loadData with a page and size, and the response's
 * blockUserList and blockUserLength become the ApiListResult's datas and total. Each row decorates
 * the user name, falls back to a default avatar, and reports the remove button as a child click.
 */
package cybemex.project.voice.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.defaultUserHead
import cybemex.project.getDefaultUserHead
import cybemex.project.common.tool.PageQuickAdapter
import cybemex.project.network.ApiListResult
import cybemex.project.network.RetrofitService
import cybemex.project.network.business.RoomApi
import cybemex.project.optimize.AppLifecycleDataStore
import cybemex.project.voice.model.RoomBlackListResult
import cybemex.project.voice.model.VoiceBlackListMode

class RoomBlackListAdapter(var roomId: String, var flag: Int) : PageQuickAdapter<VoiceBlackListMode, BaseViewHolder>(R.layout.item_voice_room_black_list_new) {

    /**
     * Always returns a non-null result; when the response has no data, datas and total keep
     * ApiListResult's defaults.
     */
    override suspend fun loadData(page: Int, pageSize: Int): ApiListResult<VoiceBlackListMode>? {
        val ref = ApiListResult<VoiceBlackListMode>()
        val api = RetrofitService.createApi(RoomApi::class.java)
        val result: RoomBlackListResult? = api.getFamilyMembers(roomId, page, pageSize).data
        result?.let {
            ref.datas = it.blockUserList
            ref.total = it.blockUserLength
        }
        return ref
    }


    /**
     * Replaces every row with the given list, where a null list clears it, and then redraws all
     * rows.
     */
    fun updateBlackList(blackList: List<VoiceBlackListMode>?) {
        this.mData.clear()
        this.mData.addAll(blackList ?: emptyList())
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: VoiceBlackListMode?) {
        item?.let {
            val view = helper.getView<TextView>(R.id.tv_black_list_name)
            AppLifecycleDataStore.DecorateUserName(view, it.id, it.name)
            // A flag of 0 forces black text after the name is decorated; any other flag keeps the
            // color set by DecorateUserName.
            if (flag == 0) {
                view.setTextColor(Color.BLACK)
            }
            val image = helper.getView<ImageView>(R.id.iv_black_list_user)
            // An empty or null image skips the network load and shows defaultUserHead; otherwise
            // the sex-based default is the placeholder.
            if (!TextUtils.isEmpty(item.image)) {
                PicassoUtils.loadImage(mContext, item.image, image, getDefaultUserHead(it.sex))
            } else {
                image.setImageResource(defaultUserHead)
            }
        }
        // This is registered even for a null item, so the remove button still reports clicks.
        helper.addOnClickListener(R.id.btn_black_list_remove)
    }

}
