/*
 * Models one chat entry that can be plain text, image, gift, emotion, system topic, paper plane,
 * mini game or lottery notice. The string type selects the kind, and the is... predicates compare
 * it with the constants below, some also requiring the matching payload field. Nested classes hold
 * the image, gift and emotion payloads, and position and msg_id come from
 * ServerActionContainsPosition.
 */
package cybemex.project.common.model.action;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.util.Collections;
import java.util.List;

import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectInfo;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.emotion.model.EmotionPackage;

public class ServerActionChat extends ServerActionContainsPosition implements Keepable {
    /**
     * Values compared with type by the predicates below; PAGE_PLANE and TEMPORARY_MSG match the
     * type strings ClientActionSendPaperPlane and ClientActionSendTemporaryMsg set.
     */
    public final static String ACTION_FOLLOW = "follow_users";
    public final static String ACTION_INVITE = "invite_friend";
    public final static String CHANNEL_PRIVATE = "private";//用于私聊
    public final static String CHAT_TYPE_IMAGE = "image";
    public final static String TEMPORARY_MSG = "temporary_msg";
    public final static String SYS_MSG = "system_msg";
    public final static String PAGE_PLANE = "page_plane";
    public final static String MINI_GAME = "mini_game_msg";
    public final static String GAME_EMOTION_MSG = "game_emotion";
    public final static String EMOTION_BY_FIGHT = "emotion_by_fight";
    public final static String LOBBY_TEMPORARY_MSG = "lobby_temporary_msg";
    public final static String PET = "pet";
    public final static String PET_TO_PEER = "pet_to_peer";
    public static final String LOTTERY_NOTI = "noti";//抽奖

    public String lottery_icon = "";

    //关注信息
    public String type = "";
    public String target_id = ""; //关注 role 好友id 滴滴定位 大明星id

    public String group_image;  // room icon

    /**
     * Defaults to true, so a message is shown unless the server sends false.
     */
    public boolean display = true;//默认展示

    /**
     * 用于告诉邀请人  被邀请人有没有在线
     * 告诉跟多有有用信息为普通消息
     */
    //影响礼物 表情 聊天  待定
    public boolean system_msg = false;
    //聊天消息使用展示  提示管理员 如小程序关注 小程序动作
    public boolean display_alert = true;
    //聊天消息使用return失败信息 失败信息后+ 点击小程序关注操作
    public String alert_title = "";

    public String channel;        // 是否为私聊消息

    public ClientActionSendPaperPlane.ClientActionSendPaperItem from; //客户端使用
    public ClientActionSendPaperPlane.ClientActionSendPaperPlaneTo to; //客户端使用
    public EnterRoomResult.EnterRoomUserItem uinfo;
    public EnterRoomResult.EnterRoomUserItem pinfo;
    public String message;
    public ClientActionEmotion emotion;
    public ServerActionSystemTopic systemTopicClient;
    public ServerActionChatImage image;
    public EmotionPackage.EmotionPackageItem emotionByFight;
    public ServerActionChatGift gift;
    public String awardName;//客户端自己使用，便于判断类型给红色渐变背景
    public String send_type;

    public int chat_type;//多类型信息体
    public boolean broadcast;//广播礼物
    public boolean barrage;


    /**
     * Decides by gift alone, so any type with a non-null gift counts as a gift message.
     */
    public boolean isGiftMsg() {
        return gift != null;
    }

    /**
     * Needs both the emotion payload and type game_emotion; TextUtils.equals accepts null, so a
     * null type just yields false.
     */
    public boolean isEmotionMsg() {
        return emotion != null && TextUtils.equals(type, GAME_EMOTION_MSG);
    }

    /**
     * Same pairing for emotionByFight with type emotion_by_fight.
     */
    public boolean isEmojiMsg() {
        return emotionByFight != null && TextUtils.equals(type, EMOTION_BY_FIGHT);
    }

    /**
     * This and the following type checks need no payload field, only a matching type string.
     */
    public boolean isSysMsg() {
        return TextUtils.equals(type, SYS_MSG);
    }

    public boolean isTemporaryMsg() {
        return TextUtils.equals(TEMPORARY_MSG, type);
    }

    public boolean isLobbyTemporaryMsg() {
        return TextUtils.equals(LOBBY_TEMPORARY_MSG, type);
    }

    public boolean isChatImage() {
        return TextUtils.equals(type, CHAT_TYPE_IMAGE);
    }

    public boolean isPaperPlane() {
        return TextUtils.equals(type, PAGE_PLANE);
    }

    /**
     * Compares with the literal system_topic, which has no constant here, and also needs
     * systemTopicClient set.
     */
    public boolean isSystemTopic() {
        return systemTopicClient != null && TextUtils.equals(type, "system_topic");
    }

    public boolean isMiniGameMsg() {
        return TextUtils.equals(type, MINI_GAME);
    }

    // 目前模仿客户端透出关注 类型使用 Ps:外嵌H5使用
    public boolean isActionMsg() {
        // True for either invite_friend or follow_users.
        return TextUtils.equals(type, ACTION_INVITE) || TextUtils.equals(type, ACTION_FOLLOW);
    }

    public boolean isLotteryMsg() {
        return TextUtils.equals(type, LOTTERY_NOTI);
    }

    /**
     * The client_ fields start as not uploading with progress 0.
     */
    public static class ServerActionChatImage implements Keepable {

        public String url;//图片地址
        public String image_id;//图片id
        public long expire_time;//过期时间
        public boolean client_is_uploading = false;
        public int client_upload_progress = 0;
    }


    /**
     * from and to default to -1 and send_count to 1 when absent; to_list and rebate_list start as
     * immutable empty lists, so they must be replaced, not added to.
     */
    public static class ServerActionChatGift implements Keepable {
        public static class Rebate implements Keepable {
            public String img;
            public String type;
            public int value;
            public String peer;
        }

        public String type;
        public int from = -1;
        public int to = -1;              //leave msg use
        public String peer_id;                  //用户id
        public String target_id;              //唯一标识
        public String image = "";             //礼物图片
        public String name = "";              //礼物名称
        public String send_type;
        public String display_type = "";
        public String graffiti;
        public int send_count = 1;
        public EnterRoomResult.EnterRoomUserItem uinfo; //key check
        public EnterRoomResult.EnterRoomUserItem pinfo; //key check
        public List<Integer> to_list = Collections.emptyList();
        public List<Rebate> rebate_list = Collections.emptyList();
        public Rebate rebate;

        public String thank_word;
        public int gift_popular;
        public String ticket;

        /**
         * Boxed Long, so unlike the int gift_popular it can be null when absent.
         */
        public Long popular;
        public long server_time;
        public String gift_name;

        public ExhibitionCollectInfo.ExhibitionCollection gift_upgrade;
    }


    public static class ClientActionEmotion implements Keepable {
        /**
         * Stays -1 until a resource id is set.
         */
        public int resourceID = -1;
    }
}
