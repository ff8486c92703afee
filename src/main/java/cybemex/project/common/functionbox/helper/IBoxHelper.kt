/*
 * Room-specific operations that function-box actions call, implemented separately for FM rooms and
 * voice rooms.
 */
package cybemex.project.common.functionbox.helper

import androidx.fragment.app.FragmentManager

interface IBoxHelper {
    fun getRoomId(): String

    fun getFragmentManager(): FragmentManager?

    fun sendBroadcast()

    fun bonus()

    fun lottery()
}
