/*
 * Adapts a list of payment orders to RecyclerView rows, one per order, with PayViewHolder filling
 * each row.
 */
package cybemex.project.common.pay.google

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.R

class OrderAdapter(private val data: List<GooglePayManager.PayOrderHolder>) : RecyclerView.Adapter<PayViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayViewHolder {
        // With a null parent, the root's XML layout parameters are dropped and the layout
        // manager's defaults apply.
        val view = View.inflate(parent.context, R.layout.item_google_pay_manager, null)
        return PayViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PayViewHolder, position: Int) {
        holder.bindData(data[position])
    }
}
