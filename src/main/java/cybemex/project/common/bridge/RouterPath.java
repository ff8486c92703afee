/*
 * Shared string constants for navigation: route paths of the form /group/name for activities, and
 * the key names for parameters passed between them. The first path segment groups screens by area,
 * such as /login or /friends.
 */
package cybemex.project.common.bridge;

public interface RouterPath {
    /*************************************** Activity 的 path **************************************/

    String PATH_ACTIVITY_MAIN = "/app/activity_main";
    String PATH_ACTIVITY_LAUNCHER = "/app/activity_launcher";


    String PATH_ACTIVITY_LOGIN = "/login/activity_login";
    String PATH_ACTIVITY_REGISTER = "/login/activity_register";
    String PATH_ACTIVITY_CHANGE_PASSWORD = "/login/activity_change_password";
    String PATH_ACTIVITY_FORGET_PASSWORD = "/login/activity_forget_password";



    /**
     * Profile and location paths share the /profile group, while the help path listed next lives
     * under /app.
     */
    String PATH_ACTIVITY_PROFILE = "/profile/activity_profile";
    // 更改个人资料的位置
    String PATH_ACTIVITY_LOCATION = "/profile/activity_location";
    // 我的帮助 入口宝典
    String PATH_ACTIVITY_HELP = "/app/activity_help";
    // 邀请/分享 入口
    String PATH_ACTIVITY_SHARE = "/share/activity_share";
    //家族
    String PATH_ACTIVITY_FAMILY_LIST = "/family/activity_family_list";
    String PATH_ACTIVITY_FAMILY_INFO = "/family/activity_family_info";
    // 电台房
    String PATH_ACTIVITY_FM_ROOM = "/fm_room/activity_fm_room";
    // 游戏页面
    String PATH_ACTIVITY_GAME = "/game/activity_game";
    /*************************************** friends - start **************************************/
    //新朋友 activity
    String PATH_ACTIVITY_NEW_FRIENDS = "/friends/activity_new_friends";

    //删除会话
    String PATH_ACTIVITY_DELETE_CHATS = "/friends/activity_delete_chats";
    String PATH_ACTIVITY_DELETE_FRIENDS = "/friends/activity_delete_friends";
    /*************************************** friends - end **************************************/


    /*************************************** Activity 传递的参数 **************************************/

    //传递补全资料后下一个要打开的activity
    String PARAMS_ACTIVITY_NEXT = "PARAMS_ACTIVITY_LOGIN_NEXT";

    String PARAMS_ACTIVITY_APP_GO = "PARAMS_ACTIVITY_APP_GO";

    //分享的数据
    String PARAMS_SHARE_DATA = "PARAMS_SHARE_DATA";

    //资料详情传递的参数
    String PARAMS_PROFILE_USER_ID = "params_user_id";

    /**
     * Like the user id key above it, this value is lowercase, unlike most keys here, so lookups
     * must use its exact text.
     */
    String PARAMS_PROFILE_USER_BEAN = "params_user_bean";

    //家族id
    String PARAMS_FAMILY_GID = "PARAMS_FAMILY_GID";



    /****************************
     * Params游戏传递给room的参数
     ***********************************/
    String PARAMS_GAME_ROOM_ID = "room_id";
    /**
     * Game-to-room keys are plain lowercase names such as room_id, room_type and password rather
     * than PARAMS_ values.
     */
    String PARAMS_GAME_TYPE = "room_type";
    String PARAMS_GAME_PASSWORD = "password";

    /**
     * DATA is a generic key whose value is the same text as its name.
     */
    String DATA = "DATA";


    //是否进入试玩版本
    String PARAMS_IS_TOUR = "PARAMS_IS_TOUR";
    //是否打开领奖界面
    String PARAMS_IS_AWARD = "PARAMS_IS_AWARD";

    String PARAMS_IS_REGISTER = "PARAMS_IS_REGISTER";


    /**
     * Unlike the other routes, this constant has no PATH_ prefix and its path uses a capitalized
     * activity name.
     */
    String FRIENDS_FRIENDAPPLYDETAILACTIVITY = "/friends/FriendApplyDetailActivity";




}
