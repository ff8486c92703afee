package cybemex.project.common.context

import org.json.JSONObject

/**
 * Told around the handling of each server message: onStart before, onEnd after, onError when the
 * handling threw.
 */
interface BaseServerContextLifeCycleListener {

    fun onStart(type: String?, payload: JSONObject?)

    fun onEnd(type: String?, payload: JSONObject?)

    fun onError(e: Exception)
}
