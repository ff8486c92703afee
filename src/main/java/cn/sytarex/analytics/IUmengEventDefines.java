/*
 * Gathers the string values used as analytics event names, page types and status texts, so callers
 * refer to a constant rather than repeating a literal. Every field is implicitly public static
 * final and each value is a compile-time constant, so the compiler copies it into each class that
 * reads it, and a changed value only takes effect once those classes are rebuilt. The interface
 * has no methods. Several constants share one value across the groups below, so a reported string
 * alone does not show which constant a caller used.
 */
package cn.sytarex.analytics;

/**
 * Use this definition for umeng event report
 */
public interface IUmengEventDefines {

	String EVENT_UNIVERSAL="universal";
	/**
	 * Same value as EVENT_TYPE_LOGIN, so the two cannot be told apart once sent.
	 */
	String EVENT_LOGIN="login";
	String EVENT_REGISTRY_ENTRY = "registry_entry"; // 统一注册入口
	String EVENT_RECOMMEND = "recommend_friend_entry"; // 推荐好友入口
	String EVENT_ENTER_CHAT = "chat";
	String EVENT_VIDEO_CALL = "video_call";
	String EVENT_AUDIO_CALL = "audio_call";
	String EVENT_ENTER_MEETING = "enter_meeting";
	String EVENT_GROUP_AUDIO_CALL = "group_audio_call"; // 多人音视频群里音频通话
	String EVENT_GROUP_VIDEO_CALL = "group_video_call"; // 多人音视频群里视频通话
	String EVENT_GROUP_MEETING = "group_meeting";
	/**
	 * Upper-case, like EVENT_TYPE, while the values around it are lower-case; string matching is
	 * case-sensitive, so "status" would not equal this value.
	 */
	String EVENT_STATUS = "STATUS";
	String EVENT_HELP_CENTER = "help";
	String EVENT_UPLOAD_PICTURE = "upload_picture";
	String EVENT_ADD_TO_CALENDAR = "add_to_calendar";
	String EVENT_ROOM_DETAIL = "room_detail";
	String EVENT_CREATE_ROOM = "create_room";
	String EVENT_CREATE_AUDIO_CONFERENCE = "create_audio_meeting";
	String EVENT_CREATE_VIDEO_CONFERENCE = "create_video_meeting";
	String EVENT_INVITE_CONTACT = "invite_contact";
	String EVENT_INVITE_FRIENDS_IN_ROOM = "invite_friend";
	String EVENT_FEEDBACK = "feedback";
	String EVENT_ABOUT_APPLICATION = "about";
	String EVENT_CHECK_UPDATE = "check_update";
	String EVENT_CLOUD_STORAGE = "cloud_storage";
	/**
	 * Shares "phone_contact" with EVENT_TYPE_PHONE_CONTACTS.
	 */
	String EVENT_PHONE_CONTACT = "phone_contact";
	String EVENT_ADD_CONTACT = "add_contact";
	String EVENT_DELETE_APP_CONTACT = "delete_app_contact";
	/**
	 * Shares "search_app_contact" with EVENT_TYPE_SEARCH_APP_CONTACT.
	 */
	String EVENT_SEARCH_APP_CONTACT = "search_app_contact";
	String EVENT_VIEW_APP_CONTACT = "view_app_contact";
	String EVENT_SEARCH_CONTACT = "search_contact";
	String EVENT_EXIT_LOGIN = "sign_out";
	String EVENT_MEETING_HISTORY = "meeting_history";
	String EVENT_DELETE_CONFERENCE = "delete_meeting";
	/**
	 * Shares "manage_account" with EVENT_TYPE_MANAGE_ACCOUNT.
	 */
	String EVENT_MANAGE_ACCOUNT = "manage_account";
	String EVENT_FORGET_PASSWORD = "forget_password";
	String EVENT_SEND_VERIFICATION_CODE = "send_verification_code";
	String EVENT_REGISTER_PHONE = "register_phone";
	String EVENT_REGISTER_EMAIL = "register_email";
	String EVENT_REGISTER_NEXT = "register_next";
	String EVENT_WEBSITE_PREVIOUS = "website_previous"; // 上一页
	String EVENT_WEBSITE_NEXT = "website_next";
	String EVENT_WEBSITE_REFRESH = "website_refresh";
	String EVENT_CANCEL_CALL = "cancel_call";
	String EVENT_EDIT_PASSWORD = "edit_password";
	String EVENT_LOGIN_ENTRY = "login_entry";
	String EVENT_CALL_REFUSE = "reject_call";
	/**
	 * Shares "answer_call" with EVENT_TYPE_EXECUTOR_ANSWER_CALL.
	 */
	String EVENT_CALL_ANSWER = "answer_call";
	String EVENT_ARRANGE_CONFERENCE = "arrange_meeting";
	String EVENT_SAVE_CONFERENCE = "create_scheduled_meeting";
	String EVENT_SHARE_CONFERENCE = "share_conference";
	String EVENT_CHAT_PICTURE_SHARING = "chat_picture_sharing";
	String EVENT_CHAT_FILE_SHARING = "chat_file_sharing";
	String EVENT_CHAT_WEBSITE_SHARING = "chat_website_sharing";
	String EVENT_CHAT_WHITEBOARD_SHARING = "chat_whiteboard_sharing";
	String EVENT_SHARE_PICTURE = "share_picture";
	String EVENT_SHARE_WEB_PAGE = "share_website";
	String EVENT_SHARE_BOARD = "share_whiteboard";
	String EVENT_SHARE_DOCUMENT = "share_file_entry";
	String EVENT_INVITE_FRIEND_WECHAT = "invite_friend_wechat";
	String EVENT_INVITE_FRIEND_QQ = "invite_friend_qq";
	String EVENT_INVITE_FRIEND_PHONE_CONTACT = "invite_friend_phone_contact";
	String EVENT_INVITE_FRIEND_APP = "invite_friend_app";
	String EVENT_SET_ROOM_PASSWORD = "meeting_password";
	/**
	 * Shares "settings" with EVENT_TYPE_SEETINGS, so the identifier's spelling has no effect on
	 * what is sent.
	 */
	String EVENT_SETTING = "settings";
	String EVENT_SAVE_PASSWORD = "save_password";
	String EVENT_SAVE_PERSONAL_INFORMATION = "save_personal_information";
	String EVENT_DISPLAY_PASSWORD = "display_password";
	String EVENT_SET_HEAD_IMAGE = "set_head_image";
	/**
	 * This value carries an "event_" prefix that the four game socket values after it lack, in the
	 * same way as EVENT_SOCKET.
	 */
	String EVENT_GAME_SOCKET = "event_game_socket";
	String EVENT_GAME_SOCKET_OPEN = "game_socket_open";
	String EVENT_GAME_SOCKET_CLOSE = "game_socket_close";
	String EVENT_GAME_SOCKET_EXIT = "game_socket_exit";
	String EVENT_GAME_SOCKET_ERROR = "game_socket_error";

	/**
	 * Constants from here on mostly carry inline notes on the screen or action they stand for.
	 */
	String EVENT_IGNORE_SINGLE_APP_CONTACT = "ignore_single_app_contact"; // 忽略单条新的联系人
	String EVENT_IGNORE_ALL_APP_CONTACT = "ignore_all_app_contact"; // 忽略全部新的联系人
	String EVENT_SWITCH_FRONT_BACK_CAMERA = "switch_front_back_camera"; // 切换前后摄像头
	String EVENT_CAMERA_TOGGLE = "camera_toggle"; // 打开、关闭摄像头
	String EVENT_MUTE = "mute"; 	// 打开、关闭麦克风
	String EVENT_MUTE_ALL = "all_mute"; 	// 打开、关闭全员静音
	/**
	 * Upper-case like EVENT_STATUS, unlike the lower-case type values that follow it.
	 */
	String EVENT_TYPE ="TYPE"; 	//事件的类型
	String EVENT_TYPE_GUIDE ="guide"; 	//事件类型:引导
	/**
	 * Same string as EVENT_LOGIN above.
	 */
	String EVENT_TYPE_LOGIN ="login"; 	//登录
	String EVENT_TYPE_REGISTER ="register"; 	//注册
	String EVENT_USER_AGREEMENT ="user_agreement"; 	//用户协议
	String EVENT_TYPE_HOME ="homepage"; 	//首页
	String EVENT_TYPE_RECOMMEND ="recommend"; 	//邀请好友
	String EVENT_TYPE_SEARCH_APP_CONTACT ="search_app_contact"; 	//搜索联系人
	String EVENT_TYPE_APP_CONTACT_DETAIL ="app_contact_detail"; 	//联系人详情页
	String EVENT_TYPE_PERSONAL_DETAIL ="personal_detail"; 	//个人信息页
	String EVENT_TYPE_CONTACTS ="app_contact"; 	//联系人
	String EVENT_TYPE_PHONE_CONTACTS ="phone_contact"; 	//手机联系人
	String EVENT_TYPE_MANAGE_ACCOUNT ="manage_account"; 	//账号管理
	String EVENT_TYPE_VIDEO ="video_meeting"; 	//视频会议
	String EVENT_TYPE_AUDIO ="audio_meeting"; 	//音频会议
	/**
	 * The identifier is spelled SEETINGS, but the value is "settings"; callers must use the
	 * identifier exactly as declared.
	 */
	String EVENT_TYPE_SEETINGS ="settings"; 	//设置
	String EVENT_STATUS_CREATE_SOCKET_SUCCESS ="create_socket_success"; 	//创建socket成功
	/**
	 * The value is "error:" with a trailing colon, so an exact comparison must include the colon.
	 */
	String EVENT_STATUS_CREATE_SOCKET_FAIL ="error:"; 	//创建socket失败
	String EVENT_STATUS_SOCKET_OPEN ="socket_open"; 	//socket连接通道
	String EVENT_STATUS_SOCKET_CLOSE ="socket_close"; 	//socket断开通道
	String EVENT_STATUS_SOCKET_ERROR ="socket_error"; 	//socket错误
	String EVENT_STATUS_CREATE_ROOM_SUCCESS ="create_room_success"; 	//创建房间成功
	String EVENT_STATUS_CREATE_ROOM_FAIL ="create_room_fail"; 	//创建房间失败
	String EVENT_STATUS_ICE_CONNECTED ="ice_connected"; 	//ice连接通道
	String EVENT_STATUS_ICE_FAILED  ="ice_failed";   //ice连接通道失败
	String EVENT_TYPE_ROOM_TYPE = "room_type";    //房间类型
	String EVENT_ICE_SERVER= "ice_server";    //ice服务器地址
	/**
	 * Same "event_" prefix pattern as EVENT_GAME_SOCKET.
	 */
	String EVENT_SOCKET = "event_socket";  //事件socket名称
	String EVENT_TYPE_DIALOG = "dialog"; 	//对话
	String EVENT_TYPE_CANCEL = "cancel"; 	//取消
	String EVENT_TYPE_CONFIRM = "confirm"; 	//确认
	String EVENT_CREATE_SOCKET = "create_socket";	//创建socket
	String EVENT_INTO_CONFERENCE = "into_conference"; 	//进入会议
	String EVENT_VIEW_MEETING = "view_meeting"; 	//查看详情
	String EVENT_QR_CODE = "qr_code"; 	//复制二维码链接
	/**
	 * The identifier reads DETIAL while the value reads "meeting_detail"; renaming one does not
	 * change the other.
	 */
	String EVENT_TYPE_MEETING_DETIAL = "meeting_detail"; // 会议时间
	/**
	 * The value keeps the same truncated spelling as the identifier, "meeting_participan";
	 * correcting it would change the string that gets reported.
	 */
	String EVENT_TYPE_MEETING_PARTICIPAN = "meeting_participan"; // 参会人
	String EVENT_SAVE_PARTICIPANTS = "save_participants"; // 完成参会人添加
	String EVENT_SAVE_PHONE_PARTICIPANTS = "save_phone_participants"; // 完成通话参会人添加
	String EVENT_TYPE_EXECUTOR ="executor";    //执行者
	String EVENT_TYPE_EXECUTOR_CALL = "call";    //呼叫
	/**
	 * Identical to EVENT_CALL_ANSWER's value.
	 */
	String EVENT_TYPE_EXECUTOR_ANSWER_CALL = "answer_call";    //接受呼叫
	String EVENT_TYPE_EXECUTOR_CREATE_MEETING = "create_meeting";  //进入会议室
	String EVENT_TYPE_EXECUTOR_ROOM_ID = "room_id";  //房间id
	String EVENT_TYPE_EXECUTOR_MEETING_RECORD = "meeting_record";  //通话记录
	String EVENT_TYPE_EXECUTOR_MEETING_NOTIFICATION = "meeting_notification";  //会议信息
	String EVENT_TYPE_DURATION="duration";    //时长
	String EVENT_TYPE_PASSWORD  ="password";        //密码
}
