/*
 * Adapts a fixed list of gift awards into rows showing an image, a name and a day count. The list
 * is read directly on each bind, so the adapter only sees later changes to it after a notify call.
 */
package cybemex.project.chat.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.PicassoUtils
import cybemex.project.common.model.GiftAwardResult

class SendGiftsHintAdper(private val data: List<GiftAwardResult.AwardData>): RecyclerView.Adapter<SendGiftsHintAdper.ShieldVH>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShieldVH {
        // Inflating with a null root means the root layout_ attributes from the XML are not
        // applied to the row.
        val view = View.inflate(parent.context, R.layout.layout_send_gift_item,null)
        return ShieldVH(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ShieldVH, position: Int) {
        val data = data[position]
        // default_head is passed to PicassoUtils as the fallback image for the award.
        PicassoUtils.loadImage(data.image,holder.giftImage,R.mipmap.default_head)
        holder.giftName.setText(data.name)
        // The day count is followed by a space and a fixed unit suffix: for example, 7 becomes "7
        // 天".
        holder.awardDay.setText("${data.day} 天")
    }

    /**
     * The views are looked up once per holder, not on every bind.
     */
    inner class ShieldVH(view : View) : RecyclerView.ViewHolder(view){
        val giftImage = view.findViewById<ImageView>(R.id.award)
        val awardDay = view.findViewById<TextView>(R.id.award_message)
        val giftName = view.findViewById<TextView>(R.id.award_name)
    }
}
