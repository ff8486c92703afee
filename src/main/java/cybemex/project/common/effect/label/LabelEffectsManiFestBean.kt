/*
 * Holds a rev-numbered, nullable list of label effects that can be searched by type.
 */
package cybemex.project.common.effect.label

import android.text.TextUtils

import com.mirezo.action.Keepable

data class LabelEffectsManiFestBean(
    val labels:List<LabelEffect>?,
    val rev:Int
):Keepable{

    fun getItemData(type:String): LabelEffect? {
        // The first match wins; a null list or no match gives null.
        return labels?.firstOrNull { TextUtils.equals(type,it.type) }
    }
}
