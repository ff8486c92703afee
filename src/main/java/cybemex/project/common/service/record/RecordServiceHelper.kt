/*
 * Declares the ARouter paths and an extra key for the record screens; startRecord navigates to the
 * record path from the given activity.
 */
package cybemex.project.common.service.record

import android.app.Activity

import com.alibaba.android.arouter.launcher.ARouter

object RecordServiceHelper {
    const val PATH_RECORD = "/record/record_activity"
    const val PATH_PLAY = "/record/play_activity"
    const val DATA_RECORD = "DATA_RECORD"

    fun startRecord(context: Activity) {
        ARouter.getInstance().build(PATH_RECORD).navigation(context)
    }

}
