/*
 * Callback with two outcomes: onSuccess carries no data, and onFailure carries a message.
 */
package cybemex.project.fmroom.gme

interface GMEEnterCallback {
    fun onSuccess()
    fun onFailure(msg: String)
}
