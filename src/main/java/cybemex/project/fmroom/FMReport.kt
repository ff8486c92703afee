/*
 * Holds report action names and forwards any action string to ReportEventUtils.reportType.
 */
package cybemex.project.fmroom

import cybemex.project.common.utils.ReportEventUtils

object FMReport {

    val FM_ACTION_EMOTION_BUTTON = "FM_ACTION_EMOTION_BUTTON"
    val FM_ACTION_MIC_MASTER_BUTTON = "FM_ACTION_MIC_MASTER_BUTTON"
    val FM_ACTION_MIC_GUEST_BUTTON = "FM_ACTION_MIC_GUEST_BUTTON"
    val FM_ACTION_DOWNLOAD_UPLOAD_MUSIC = "FM_ACTION_MIC_DOWNLOAD_UPLOAD_MUSIC"

    /**
     * Accepts any string, not only the constants above.
     */
    fun report(action: String) {
        ReportEventUtils.reportType(action)
    }
}
