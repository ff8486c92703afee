/*
 * Declares string constants in a companion object, reachable without an instance; the class itself
 * holds no members and implements Keepable.
 */
package cybemex.project.voice.dating

import com.mirezo.action.Keepable

class ServerVoiceDating : Keepable {
    companion object {
        const val START = "start"
        const val FINISH = "finish"
        const val CHAT = "chat"
        const val INTRODUCE = "introduce"
        const val SELECT = "select"
        const val SELECT_RESULT = "select_result"
        const val DATE = "date"
        const val RESULT = "result"
        const val NEXT = "next"
        const val USER_SELECT = "user_select"
    }
}
