/*
 * Holds four nullable device identifier strings, each defaulting to empty.
 */
package cybemex.project.common.model

class ReportConfig {
    var adid: String? = ""
    var android_id: String? = ""
    var gps_adid: String? = ""
    var oaid: String? = ""
}
