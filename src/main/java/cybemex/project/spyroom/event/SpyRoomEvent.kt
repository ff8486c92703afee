/*
 * Groups the spy room's event payloads: a handled friend's id and a game socket reconnect flag.
 */
package cybemex.project.spyroom.event

import com.mirezo.action.Keepable

class SpyRoomEvent : Keepable {

    class SpyRoomFriendHandled(
            var id: String
    ) : Keepable

    class GameSocketReconnectEvent(
            var isReconnected: Boolean
    ) : Keepable
}
