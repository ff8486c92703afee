/*
 * Describes one like effect entry with its Animate data, image sources, display names and status
 * values, all read-only.
 */
package cybemex.project.common.effect.like

import com.mirezo.action.Keepable

data class LikeEffect(
        val animate: Animate,
        val from_type: String,
        val image: String,
        val like_effect_type: String,
        val localImage: String,
        val name: String,
        val name_tw: String,
        val open_status: String,
        val status: Int
) : Keepable
