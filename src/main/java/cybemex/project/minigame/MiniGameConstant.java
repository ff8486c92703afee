/*
 * Collects the string names of mini-game events, server notifications, socket events and Orbit
 * events in one class, plus a few standalone values. Every field is a static final constant set
 * from a literal, so other classes inline the value when compiled. A changed value therefore only
 * takes effect in those classes after they are recompiled.
 */
package cybemex.project.minigame;

public class MiniGameConstant {

    /* Event Name */
    public static final String JOIN_SERVER = "join_server";
    /**
     * PLAY_MINI_GAME and REPLAY each have a counterpart ending in _SERVER in the notification
     * group below, and each of those is a separate string.
     */
    public static final String PLAY_MINI_GAME = "play_mini_game";
    public static final String INVITE = "invite";
    public static final String CANCEL_INVITE = "cancel_invite";
    public static final String INVITE_BE_REFUSED = "invite_be_refused";
    public static final String REPLAY = "replay";

    public static final String FIREND_REQUIRE = "friend_require";
    public static final String FIREND_REQUIRE_SERVER = "friend_require_server";
    public static final String ADD_FIREND_SUCCESS = "add_friend_success";

    public static final String DOM_INIT = "dom_init";
    public static final String DOM_SHOW = "dom_show";
    public static final String ENTER_INIT = "enter_init";
    public static final String READY = "ready";
    public static final String MOVE = "move";
    public static final String NOTIFY = "notify";
    public static final String REQUIRE = "require";
    public static final String LEAVE_SERVER = "leave_server";
    public static final String NATIVE_DESTROY = "native_destroy";

    /**
     * These values are just go1 to go5, without the notify prefix that the constant names carry.
     */
    public static final String NOTIFY_GO1 = "go1";
    public static final String NOTIFY_GO2 = "go2";
    public static final String NOTIFY_GO3 = "go3";
    public static final String NOTIFY_GO4 = "go4";
    public static final String NOTIFY_GO5 = "go5";

    public static final String REQUIRE_SENDED = "require_sended";
    public static final String REQUIRE_ADD = "require_add";

    /* Event Name */


    /* Server Notify */
    public static final String CHANGE_AT_GAMEOVER_SERVER = "change_at_gameover_server";
    /**
     * In this group, change_at_gameover and change_at_gameover_server are two distinct values
     * despite sharing a stem, and several values here have no _server suffix at all.
     */
    public static final String GAME_OVER_SERVER = "game_over_server";
    public static final String READY_SERVER = "ready_server";
    public static final String CHANGE_AT_GAMEOVER = "change_at_gameover";
    public static final String CHANGE_GAME = "change_game";
    public static final String CHANGE_GAME_REQUIRED = "change_game_required";

    public static final String NOTIFY_SERVER = "notify_server";
    public static final String GAME_CLOSE_SERVER = "game_close_server";
    public static final String FORCE_LEAVE_SERVER = "force_leave_server";
    public static final String USER_RETURN_SERVER = "user_return_server";
    public static final String PLAY_MINI_GAME_SERVER = "play_mini_game_server";
    public static final String START_GAME_SERVER = "start_game_server";
    public static final String CHANGE_USER = "change_user";

    public static final String REPLAY_SERVER = "replay_server";

    /* Server Notify */

    /* Socket Event */
    public static final String SERVER_CONNECT = "server_connect";
    public static final String SERVER_DISCONNECT = "server_disconnect";
    public static final String REPORT_ERROR_TO_UMENG = "report_error_to_umeng";
    /* Socket Event */

    /* Orbit Event */
    public static final String ORBIT_CONNECT = "orbit_connect";
    /**
     * Orbit events come in open and close pairs for record and speaker, along with connect,
     * disconnect, enter, exit and exited.
     */
    public static final String ORBIT_DISCONNECT = "orbit_disconnect";
    public static final String ORBIT_ENTER = "orbit_enter";
    public static final String ORBIT_CLOSE_RECORD = "orbit_close_record";
    public static final String ORBIT_CLOSE_SPEAKER = "orbit_close_speaker";
    public static final String ORBIT_OPEN_RECORD = "orbit_open_record";
    public static final String ORBIT_OPEN_SPEAKER = "orbit_open_speaker";
    public static final String ORBIT_EXIT = "orbit_exit";
    public static final String ORBIT_EXITED = "orbit_exited";
    public static final String ORBIT_PERMISSION_DINED = "orbit_permission_dined";
    /* Orbit Event */


    public static final int MINI_GAME_AI_DEFAULT_LEVEL = 3;

    /**
     * MINI_GAME_AI_DEFAULT_LEVEL above is the only int constant here; this string is the literal
     * text of an empty JSON object.
     */
    public static final String EMPTY_JSON_STRING = "{}";

    /**
     * Like the constant below it, this sits outside the grouped sections, and its value is the
     * constant name in lowercase.
     */
    public static final String GAME_TYPE = "game_type";

    public static final String CHANGE_OPPO = "change_oppo";

}
