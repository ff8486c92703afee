/*
 * Shared constants: the database file name the DAO helpers open, string names for record helpers,
 * and integer payment report states. PAY_SUCCESS_AND_REPORT_SERVER is 0, and the two negative
 * codes separate in-app purchases from subscriptions.
 */
package cybemex.project.common.db;

public class DBConstant {
    public static final String DB_NAME = "werewolf_db";
    public static final int PAY_SUCCESS_AND_REPORT_SERVER = 0;

    public static final String PAY_ORDER_RECORD_HELPER = "PayOrderRecord";

    public static final String PAY_SUBS_OERDER_ASSIT_HELPER = "PaySubsOrderAssitRecord";

    public static final String ROOM_TEMP_MSG_HELPER = "ROOM_TEMP_MSG_HELPER";

    public static final String MINI_GAME_RECORD_HELPER = "MiniGameRecord";

    public static final String MINI_GAME_LAUNCH_HELPER = "MiniGameLaunchRecord";

    public static final String MINI_GAME_AI_RECORD_HELPER = "MiniGameAiRecord";

    public static final String MUSIC_DATA_ENTITY_HELPER = "MusicDataEntityDaoHelper";

    public static final String MUSIC_DINFO_HELPER = "MusicInfoDaoHelper";



    //记录上报失败
    public static final int PAY_SUCCESS_BUT_NOT_REPORT_SERVER_INAPP = -1;
    //记录上报失败
    public static final int PAY_SUCCESS_BUT_NOT_REPORT_SERVER_SUBS = -2;
}
