/*
 * Immutable pair of a type string and a url, held as Current.center.
 */
package cybemex.project.roombg.bean

import com.mirezo.action.Keepable

data class Center(val type: String, val url: String) : Keepable
