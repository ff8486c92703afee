package cybemex.project.common.effect.like

import com.mirezo.action.Keepable

/**
 * The animation file of a like effect, nested in LikeEffect as its animate field.
 */
data class Animate(
        val url: String
) : Keepable
