/*
 * Holds a rev-numbered list of like effects and looks one up by like_effect_type.
 */
package cybemex.project.common.effect.like

import android.text.TextUtils

import com.mirezo.action.Keepable

data class LikeEffectsManiFestBean(
        val like_effects: List<LikeEffect>,
        val rev: Int
) : Keepable {
    fun getItemData(ledt: String): LikeEffect? {
        // Returns the first entry matching ledt, or null when none does.
        return like_effects.firstOrNull { TextUtils.equals(ledt, it.like_effect_type) }
    }
}
