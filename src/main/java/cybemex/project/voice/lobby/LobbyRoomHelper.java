/*
 * Reports whether a user id is found among the voice room data manager's users.
 */
package cybemex.project.voice.lobby;

import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public class LobbyRoomHelper {
    public static boolean isInRoom(String userId) {
        return VoiceRoomDataSourceManager.getInstance().findUserById(userId) != null;
    }
}
