/*
 * One manifest entry: an effect's type, source type, names, images, open status and status, plus
 * its Animate.
 */
package cybemex.project.common.effect.gifts

import com.mirezo.action.Keepable

data class GivingEffect(
        val animate: Animate,
        val from_type: String,
        val image: String,
        val send_effect_type: String,
        val localImage: String,
        val name: String,
        val name_tw: String,
        val open_status: String,
        val status: Int
) : Keepable
