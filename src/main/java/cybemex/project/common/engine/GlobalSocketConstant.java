/*
 * Shared string keys and event names for global socket messages: change-params and chat-info
 * requests with their _sr counterparts, notify-server types keyed by cType, pet messages, and the
 * invite flow from invite through accept, refuse, cancel and validity checks.
 */
package cybemex.project.common.engine;

public interface GlobalSocketConstant {

    String CS_CHANGE_COV_DATA_PARAMS = "cs_change_cov_data_params";

    String GET_LAST_CHAT_MSG = "cs_get_p2p_info";
    String CS_CHANGE_COV_DATA_PARAMS_SR = "cs_change_cov_data_params_sr";//数据
    String CS_GET_P2P_INFO_SR = "cs_get_p2p_info_sr";//数据

    String COV_DATA_ID = "cov_data_id";
    String PARAMS = "params";

    /**
     * Notify Server Type Begin
     */
    String NOTIFY_SERVER = "notify_server";
    /**
     * C_TYPE names the field; the private room, multi private room and mini-game types below each
     * come paired with a server variant.
     */
    String C_TYPE = "cType";
    String PRIVATE_ROOM_SERVER_TYPE = "pri_room_server";
    String MULTI_PRI_ROOM_SERVER = "multi_pri_room_server";
    String PRIVATE_ROOM_TYPE = "pri_room";
    String MULTI_PRI_ROOM = "multi_pri_room";
    String MINI_GAME_PLAY_TYPE = "play_mini_game";
    String MINI_GAME_PLAY_SERVER_TYPE = "play_mini_game_server";

    String GET_PET_STATUS = "getPetStatus";
    String MESSAGE_TYPE_PET = "pet-message";
    String PET_LIKE_ROOM = "likeRoom";

    /**
     * Notify Server Type End
     */

    String TARGET_USER_ID = "target_user_id";
    String TID = "tid";
    String JOIN_ROOM = "join_room";

    String INVITE = "invite";
    String INVITE_CANCEL = "cancel_invite";
    String INVITED_SUCCESS = "invited_success";
    String INVITE_ACCEPT = "accept_invite";
    String INVITE_REFUSE = "refuse_invite";
    String INVITE_REFUSE_SERVER = "invite_be_refused";
    String INVITE_VAILD = "invite_is_vaild";
    String INVITE_USER_ID = "invite_user_id";
    String WAIT_TIMER = "wait_timer";
    String BE_INVITED = "be_invited";
    String ROOM_TYPE = "room_type";

    String MG_WT_ST = "mg_wt_st";
}
