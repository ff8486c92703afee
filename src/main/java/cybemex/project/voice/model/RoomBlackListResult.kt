/*
 * Blocked-user count and list; the count is stored separately from the list.
 */
package cybemex.project.voice.model

import com.mirezo.action.Keepable

class RoomBlackListResult : Keepable {

    var blockUserLength:Int = 0
    var blockUserList: java.util.ArrayList<VoiceBlackListMode>? = null

}
