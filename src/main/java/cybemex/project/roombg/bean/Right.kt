/*
 * Immutable pair of a type string and a url, held as Current.right.
 */
package cybemex.project.roombg.bean

import com.mirezo.action.Keepable

data class Right(val type: String, val url: String) : Keepable
