/*
 * One ranked user's id, name, avatar and popularity as a mutable data class.
 */
package cybemex.project.voice.pk.roompk.bean

import com.mirezo.action.Keepable

data class PkRankBean(
        var user_id: String,
        var name: String,
        var avatar: String,
        var popular: Long
) : Keepable
