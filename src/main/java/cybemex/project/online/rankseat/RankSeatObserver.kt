/*
 * Listener base whose permission-change callback does nothing unless overridden.
 */
package cybemex.project.online.rankseat

abstract class RankSeatObserver {

    open fun onPermissionChanged(hasPermission: Boolean) {

    }
}
