/*
 * Binds a list of start times in milliseconds to text rows, formatting each one with
 * Utils.formatTimeInMillis.
 */
package cybemex.project.notice.adapter

import android.view.View
import com.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import cybemex.project.common.utils.Utils

/**
 * Description : 活动的时间的adapter. Each row is one begin time in milliseconds.
 */
class ActivityTimeAdapter : BaseQuickAdapter<Long, ActivityTimeAdapter.ActivityTimeViewHolder>(R.layout.item_activity_time) {

    override fun convert(helper: ActivityTimeViewHolder, item: Long?) {
        // A null time is formatted as 0 ms.
        helper.setText(R.id.activity_time_tv, Utils.formatTimeInMillis(item ?: 0L, "yyyy-MM-dd HH: mm"))
    }

    inner class ActivityTimeViewHolder(view: View) : BaseViewHolder(view)
}
