/*
 * Binds plain string labels to rows of item_activity_clean. Each string is written into a single
 * text view.
 */
package cybemex.project.cacheclearing.adapter

import android.view.View
import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CacheCleanItemAdapter :
    BaseQuickAdapter<String, CacheCleanItemAdapter.CacheCleanViewHolder>(R.layout.item_activity_clean) {

    override fun convert(helper: CacheCleanViewHolder, item: String) {
        // The label goes into activity_time_tv, whatever that view's id suggests.
        helper.setText(R.id.activity_time_tv,item)
    }

    inner class CacheCleanViewHolder(view: View) : BaseViewHolder(view) {

    }


}
