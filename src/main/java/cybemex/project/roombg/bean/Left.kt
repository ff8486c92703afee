/*
 * Immutable pair of a type string and a url, held as Current.left.
 */
package cybemex.project.roombg.bean

import com.mirezo.action.Keepable

data class Left(val type: String, val url: String) : Keepable
