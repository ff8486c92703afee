/*
 * Holds the icon, order id and time views of one order row and fills them from a PayOrderHolder.
 */
package cybemex.project.common.pay.google

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.DateToolKit
import java.util.Date
import cybemex.project.common.manager.AppManager
import cybemex.project.common.utils.MessageUtils

class PayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val icon: ImageView
    private val orderId: TextView
    private val orderTime: TextView

    init {
        icon = view.findViewById(R.id.icon)
        orderId = view.findViewById(R.id.order_id)
        orderTime = view.findViewById(R.id.order_time)
    }

    fun bindData(data: GooglePayManager.PayOrderHolder) {
        // Every row shows the same app icon whatever the order.
        icon.setImageResource(AppManager.GetAppIcon())
        orderId.text = data.orderId
        // java.util.Date reads purchaseTime as milliseconds since the epoch, and the formatted
        // date is placed into a string resource.
        orderTime.text = MessageUtils.getString(R.string.string_google_pay_manager_time, DateToolKit.getDateStr(Date(data.purchaseTime), ""))
    }
}
