/*
 * Model for the report info response: a nullable list of type-and-content pairs.
 */
package cybemex.project.whisperroom

import com.mirezo.action.Keepable

class ReportInfo:Keepable {
    var report_types:List<ReportType>? = null

    class ReportType:Keepable {
        var type = ""
        var content = ""
    }
}
