/*
 * Sync wrapper whose pk field holds the current PKInfo, which may be null.
 */
package cybemex.project.voice.pk.bean

import com.mirezo.action.Keepable

class PKSync:Keepable {
    var pk:PKInfo? = null
}
