/*
 * Reports the outcome of an enter attempt: success, or failure with a message.
 */
package cybemex.project.common.engine.gme

interface GMEEnterCallback {

    fun onSuccess()

    fun onFailure(msg: String)
}
