/*
 * Shared string keys and message type names for lobby messaging, grouped into status updates,
 * money-change system messages, invitations, game invites, in-room pairing and mini-game play.
 * Senders and handlers that use these constants agree on the same wire names.
 */
package cybemex.project.voice.lobby.api;

public interface LobbyRoomConstants {
    String UPDATE_USER_STATUS = "update_user_status";
    //=========================//
    //系统消息相关
    String MONEY_CHANGE = "user_money_changed";
    /**
     * Field keys for the payload of the money-change system message.
     */
    String MONEY_DATA = "data";

    String MONEY_NOTIFY = "notify";
    String MONEY_STATE = "state";


    String SEND_ID = "send_id";
    String JOIN_LOBBY = "JOIN_LOBBY";
    String USER_ID = "";
    //=========================//
    //邀请相关
    String INVITE = "invite";
    String UUID = "uuid";

    String GAME_TYPE = "game_type";
    String TARGET_USER_ID = "target_user_id";
    String INVITED_SUCCESS = "invited_success";
    String INVITE_USER_ID = "invite_user_id";
    String ACCEPT_INVITE = "accept_invite";
    String WAIT_TIMER = "wait_timer";
    String INVITE_ID = "invite_id";
    //=========================//
    String TYPE = "type";
    //=========================//
    //游戏邀请
    String LOBBY_GAME_INVITE = "invite_game";
    /**
     * Reply counterpart of LOBBY_GAME_INVITE; icon and name are the displayed game fields.
     */
    String LOBBY_GAME_ACCEPT = "accept_game";
    String LOBBY_GAME_ICON = "icon";
    String LOBBY_GAME_NAME = "name";
    //游戏key
    String LOBBY_GAME_GAME = "game";
    String LOBBY_GAME_TIME_OUT = "";


    //=========================//
    //房间内配对
    String LEAVE_PAIR = "leave_pair";
    String RETURN_PAIR = "return_pair";
    //=========================//
    String PLAY_GAME = "play_game";

    //=====mini_game 相关
    String PLAY_MINI_GAME = "play_mini_game";
    /**
     * Separate type name for the server-side variant of the mini-game play message.
     */
    String PLAY_MINI_GAME_SERVER = "play_mini_game_server";
    //=========================//
}
