/*
 * Keepable contract to refresh, clear, restore or reset state from another instance.
 */
package cybemex.project.spyroom.action

import com.mirezo.action.Keepable

interface Refreshable : Keepable {
    fun refresh(data: Refreshable)
    fun clear()
    fun restore(data: Refreshable)
    fun reset()
}
