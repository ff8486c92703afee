/*
 * Marker event classes for the lobby. Only the user-detail dialog event carries data: the id of
 * the user whose detail dialog should open.
 */
package cybemex.project.voice.lobby.event;

/**
 * Lobby的Event事件
 */

public class LobbyEvent {

    public static class LobbyActivityFinishEvent {

    }

    //跳转到rn的游戏列表
    public static class LobbyGoToRNGameListEvent {

    }

    public static class LobbyLaunchUserDetailDialog {

        public LobbyLaunchUserDetailDialog(String userId) {
            this.userId = userId;
        }

        private String userId;

        public String getUserId() {
            return userId;
        }
    }

    public static class LobbyRemoveMessageEvent {
    }
}
