/*
 * Manifest of gift-giving effects with its revision. getItemData scans the list in order and
 * returns the first effect whose send_effect_type equals ledt, or null.
 */
package cybemex.project.common.effect.gifts

import android.text.TextUtils

import com.mirezo.action.Keepable

class GiftGivingEffectsManiFestBean(val send_effects: List<GivingEffect>, val rev: Int) : Keepable {

    fun getItemData(ledt: String): GivingEffect? {
        send_effects.forEach {
            if (TextUtils.equals(ledt, it.send_effect_type)) {
                return it;
            }
        }
        return null;
    }
}
