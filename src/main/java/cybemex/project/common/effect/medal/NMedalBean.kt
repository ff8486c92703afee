/*
 * One medal: type is what gets saved, while img, name and message are shown.
 */
package cybemex.project.common.effect.medal

import com.mirezo.action.Keepable

data class NMedalBean(
    var type: String,
    var name: String,
    var img: String,
    var sort: Int,
    var note: String?,
    var message: String?
) : Keepable
