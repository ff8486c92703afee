/*
 * Holds the string constants that the share code compares and formats: query-string templates,
 * channel names, content kinds, origin tags, jump modes and bus names. The interface declares no
 * methods, so it serves only as a shared namespace.
 */
package cybemex.project.common.share;

public interface ShareAttributes {
    /**
     * Each template is meant to be filled positionally, one argument per %s in order. Every
     * template ends with caseid and uid; for example SHARE_LOBBY_ATTRIBUTES with "7" and "42"
     * gives "caseid=7&uid=42".
     */
    String SHARE_SPY_ATTRIBUTES = "room_id=%s&pass=%s&name=%s&avatar=%s&caseid=%s&uid=%s";
    String SHARE_FLIGHT_ATTRIBUTES = "type=hig_ludo&roomid=%s&password=%s&caseid=%s&uid=%s";
    String SHARE_FM_ATTRIBUTES = "type=fm&roomid=%s&password=%s&caseid=%s&uid=%s";
    String SHARE_VOICE_ATTRIBUTES = "type=audio&roomid=%s&password=%s&caseid=%s&uid=%s";
    String SHARE_GAME_ATTRIBUTES = "channel=%s&id=%s&password=%s&inviter=%s&caseid=%s&uid=%s";
    String SHARE_RED_PACKET_ATTRIBUTES = "id=%s&password=%s&inviter=%s&caseid=%s&uid=%s";
    String SHARE_LOBBY_ATTRIBUTES = "caseid=%s&uid=%s";
    String SHARE_MINIGAME_ATTRIBUTES = "game_type=%s&caseid=%s&uid=%s";
    String SHARE_PRIVATE_ATTRIBUTES = "type=privacy&roomid=%s&password=%s&caseid=%s&uid=%s";
    String SHARE_APP_ATTRIBUTES = "channel=%s&caseid=%s&uid=%s";

    /**
     * Channel names; ShareBridgeData.reflectShareChannel returns weixin, weixin_circle, qq,
     * facebook or line from this group. whatsapp and web are not returned by it.
     */
    String weixin = "weixin";
    String qq = "qq";
    String whatsapp = "whatsapp";
    String web = "web"; // 网页版
    String weixin_circle = "weixin_circle";
    String facebook = "facebook";
    String line = "line";


    /**
     * Content-kind tags for what is being shared.
     */
    String audio = "audio";
    String video = "video";
    String picture = "picture";
    String square = "square";
    String family = "family";
    String game_friend = "game_friend";


    /**
     * Origin tags that record where a share started.
     */
    String from_js = "from_js";
    String from_app = "from_app";
    String from_cp = "from_cp";
    String from_cp_lodge = "from_cp_lodge";
    String from_show = "from_show";
    String from_deed = "from_deed"; //房间契约分享
    String from_dress = "from_dress";
    String from_square = "from_square";
    String from_wolf_game_result = "from_wolf_game_result";
    String from_spy_game_result = "from_spy_game_result";
    String from_red_packet = "from_red_packet";
    String from_miniGame = "from_miniGame";


    /**
     * Jump modes; jump_screen and screen below carry the same value, so a comparison by value
     * cannot tell them apart.
     */
    String jump_link = "link";
    String jump_screen = "screen";
    String jump_pics = "pics";

    String from_cp_credentials = "from_cp_credentials";

    String from_rank = "from_rank"; //排行榜分享

    /**
     * Bus names; ShareBridgeData.clearShareScreen passes the six content_view names here to
     * TransportHelper.
     */
    String game_content_view = "game_content_view"; // game share bus name
    String voice_content_view = "voice_content_view"; // voice share bus name
    String spy_content_view = "spy_content_view";
    String fm_content_view = "fm_content_view";
    String private_content_view = "private_content_view";
    String lobby_content_view = "lobby_content_view";
    String web_view = "web_view";
    String from_room = "from_room";
    String from_room_voice = "from_room_voice";
    String from_room_sing = "from_room_sing";
    String from_room_game = "from_room_game";
    String from_room_ktv = "from_room_ktv";// 点歌房
    String from_unity_image = "from_unity_image"; // 图片分享
    String content_view_bg = "content_view_bg";// content view 背景的bus name
    String sing_view_bg = "sing_view_bg";// sing_view 背景图片

    String from_room_private = "from_room_private"; // 私密房间
    String screen = "screen";
    String from_room_fm = "from_room_fm"; // 电台房间
    String from_room_spy = "from_room_spy";
    String from_room_flight = "from_room_flight"; // flight房间
    /**
     * The constant names and their values differ (firefox against turtle); code that compares by
     * value must use the value strings as written.
     */
    String from_room_firefox = "from_room_turtle"; // firefox  房间
    String from_room_firefox_rank = "from_room_turtle_rank"; // firefox分享榜单图
    String from_room_lobby = "from_room_lobby"; // lobby房间
    String from_room_lobby_user = "from_room_lobby_user"; // lobby 用户个人
    String from_room_clocktower = "from_room_clocktower";

}
