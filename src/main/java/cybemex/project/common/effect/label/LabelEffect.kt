/*
 * Describes one label effect entry; only check is var, so it can change after construction.
 */
package cybemex.project.common.effect.label

import com.mirezo.action.Keepable

data class LabelEffect(
        val type:String,
        val url:String,
        val name:String,
        val name_tw:String,
        val shadow:String,
        var check:Boolean
):Keepable
