/*
 * Holds a list of PK rank entries as a Keepable data object.
 */
package cybemex.project.voice.pk.roompk.bean

import com.mirezo.action.Keepable

data class PKRankData(
        val list: List<PkRankBean>
) : Keepable
