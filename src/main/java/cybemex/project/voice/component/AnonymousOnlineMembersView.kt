/*
 * Contract for the anonymous online-members panel: open, close, visibility and teardown.
 */
package cybemex.project.voice.component

import com.mirezo.action.Destroyable

interface AnonymousOnlineMembersView : Destroyable {
    fun open()
    fun close()
    fun setVisibility(visibility: Int)
}
