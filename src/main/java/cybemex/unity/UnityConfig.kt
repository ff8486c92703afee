/*
 * Holds one shared target id string, writable only through updateTargetId.
 */
package cybemex.unity

object UnityConfig {
    var targetId: String = ""
        private set

    fun updateTargetId(id: String) {
        targetId = id
    }
}
