/*
 * Models one chat-list entry, whose kind is one of the TYPE_ codes, with its text, sender name,
 * seat number, color, gravity and optional attachments such as a room user, spy-room player, image
 * or emotion. The static create methods build each kind by setting the type and the fields that
 * kind uses. Each overload that takes a color first calls the matching base factory and then sets
 * the color. getName and getUserIcon prefer the attached room user over the plain fields once
 * setUser has been called with one.
 */
package cybemex.project.common.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import cybemex.project.common.model.action.ServerActionChat;
import cybemex.project.emotion.model.EmotionPackage;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.spyroom.model.SpyRoomPlayer;
import cybemex.project.voice.lobby.model.LobbyAcceptGameBean;

public class SystemMessageItem {

    private int type;
    private String msg;
    private String userName;
    /**
     * Public and also exposed through getMsgKey and setMsgKey, so both paths reach the same value.
     */
    public long mMsgKey;
    private String name;
    private int color;
    /**
     * Stays -1 unless a factory or setNumber assigns it; number and score start at -1, while the
     * string fields start at "", except msg, name and the image fields, which start null.
     */
    private int number = -1;
    private int score = -1;
    private int gravity;
    private String gameType = "";
    public boolean mBarrage;
    private String group_image;
    /**
     * When non-null, getName resolves the name through AppLifecycleDataStore and getUserIcon
     * returns its avatar, so the name field is ignored.
     */
    private EnterRoomResult.EnterRoomUserItem user;
    private SpyRoomPlayer spyRoomPlayer;
    private String exhibitionType;
    private String exhibitionImage;
    private String icon = "";
    private String invite_id = "";
    public ServerActionChat.ServerActionChatImage image;
    public EmotionPackage.EmotionPackageItem emotionItem;
    private String uuid = "";
    private String leaveType = "";
    private LobbyAcceptGameBean.Acceptor acceptor;

    public long getMsgKey() {
        return mMsgKey;
    }

    public void setMsgKey(long msgKey) {
        mMsgKey = msgKey;
    }

    /**
     * Separate pair of codes from the TYPE_ values; CHAT_MSG_OTHER equals TYPE_MEMBER numerically,
     * so the two sets must not share one field.
     */
    public static final int CHAT_MSG_MYSELF = 0;
    public static final int CHAT_MSG_OTHER = 1;

    /* --------------------- 类型 --------------------- */
    //人物消息
    public static final int TYPE_MEMBER = 1;
    //系统消息
    public static final int TYPE_SYSTEM = 2;
    //评判消息(专门用于评判逻辑)
    public static final int TYPE_JUDGE = 3;
    //小游戏礼物
    public static final int TYPE_SMALL_GAME = 4;
    //谁是卧底发言特异消息
    public static final int TYPE_SPY_MSG = 5;
    //大厅房公用系统消息
    public static final int TYPE_LOBBY = 6;
    //图片消息
    public static final int TYPE_IMAGE = 7;
    //小表情
    public static final int TYPE_EMOJI = 8;
    //邀请好友
    public static final int TYPE_INVITE = 9;
    //关注同行者
    public static final int TYPE_FOLLOW = 10;
    //抽奖公告
    public static final int TYPE_LOTTERY = 11;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserName() {
        return userName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public EmotionPackage.EmotionPackageItem getEmotionItem() {
        return emotionItem;
    }

    public void setEmotionItem(EmotionPackage.EmotionPackageItem emotionItem) {
        this.emotionItem = emotionItem;
    }

    public String getGroupImage() {
        return group_image;
    }

    /**
     * Returns this so the call can be chained after a factory.
     */
    public SystemMessageItem setGroupImage(String groupImage) {
        this.group_image = groupImage;
        return this;
    }

    public static SystemMessageItem createJudgeMessage(String msg) {
        SystemMessageItem chatItem = new SystemMessageItem();
        chatItem.setType(TYPE_JUDGE);
        chatItem.setMsg(msg);
        return chatItem;
    }

    public String getExhibitionImage() {
        return this.exhibitionImage;
    }

    public void setExhibitionImage(String exhibitionImage) {
        this.exhibitionImage = exhibitionImage;
    }

    public void setExhibitionType(String exhibitionType) {
        this.exhibitionType = exhibitionType;
    }

    public String getExhibitionType() {
        return exhibitionType;
    }

    public static SystemMessageItem createMemberMessage(int number, String name, String msg) {
        SystemMessageItem chatItem = new SystemMessageItem();
        chatItem.setType(TYPE_MEMBER);
        chatItem.setNumber(number);
        chatItem.setName(name);
        chatItem.setMsg(msg);
        return chatItem;
    }

    /**
     * Gift entries use TYPE_MEMBER, not a type of their own, and store msg both as the text and as
     * the group image.
     */
    public static SystemMessageItem createGiftMessage(
            int number, String msg, String exhibitionType,
            String exhibitionImage, String name) {
        SystemMessageItem chatItem = new SystemMessageItem();
        chatItem.setType(TYPE_MEMBER);
        chatItem.setNumber(number);
        chatItem.setName(name);
        chatItem.setMsg(msg);
        chatItem.setExhibitionType(exhibitionType);
        chatItem.setExhibitionImage(exhibitionImage);
        chatItem.setGroupImage(msg);
        return chatItem;
    }


    public static SystemMessageItem createSystemMessage(String msg) {
        SystemMessageItem chatItem = new SystemMessageItem();
        chatItem.setType(TYPE_SYSTEM);
        chatItem.setMsg(msg);
        return chatItem;
    }

    /**
     * Without this overload color stays 0, which as an Android color int is fully transparent.
     */
    public static SystemMessageItem createGiftMessage(
            int color, int number, String msg, String exhibitionType,
            String exhibitionImage, String name) {
        SystemMessageItem chatItem = createGiftMessage(number, msg, exhibitionType, exhibitionImage, name);
        chatItem.setColor(color);
        return chatItem;
    }

    public static SystemMessageItem createMemberMessage(int color, int number,
                                                        String name, String msg) {
        SystemMessageItem chatItem = createMemberMessage(number, name, msg);
        chatItem.setColor(color);
        return chatItem;
    }

    public static SystemMessageItem createSystemMessage(int color, String msg) {
        SystemMessageItem chatItem = createSystemMessage(msg);
        chatItem.setColor(color);
        return chatItem;
    }

    public static SystemMessageItem createJudgeMessage(int color, String msg) {
        SystemMessageItem chatItem = createJudgeMessage(msg);
        chatItem.setColor(color);
        return chatItem;
    }
    /**
     * Sets no text, so msg stays null; score and gameType carry the content instead.
     */
    public static SystemMessageItem createSmallGameGifMessage(int number,String gameType,int score,String name){
        SystemMessageItem chatItem=new SystemMessageItem();
        chatItem.setType(TYPE_SMALL_GAME);
        chatItem.setNumber(number);
        chatItem.setGameType(gameType);
        chatItem.setScore(score);
        chatItem.setName(name);
        return chatItem;
    }


    /**
     * Same as createSpyRoomGameMessage except for the color, white here, versus #444444 there;
     * both use TYPE_SPY_MSG.
     */
    public static SystemMessageItem createSpyGameMessage(String name, String msg, int gravity) {
        SystemMessageItem chatItem = new SystemMessageItem();
        chatItem.setColor(Color.WHITE);
        chatItem.setType(TYPE_SPY_MSG);
        chatItem.setName(name);
        chatItem.setMsg(msg);
        chatItem.setGravity(gravity);
        return chatItem;
    }

    public static SystemMessageItem createSpyRoomGameMessage(String name, String msg, int gravity) {
        SystemMessageItem chatItem = new SystemMessageItem();
        chatItem.setColor(Color.parseColor("#444444"));
        chatItem.setType(TYPE_SPY_MSG);
        chatItem.setName(name);
        chatItem.setMsg(msg);
        chatItem.setGravity(gravity);
        return chatItem;
    }

    /**
     * Lobby entries are always white and centered, and they carry an icon in addition to name and
     * text.
     */
    public static SystemMessageItem createLobbyRoomGameMessage(String icon, String name, String msg) {
        SystemMessageItem chatItem = new SystemMessageItem();
        chatItem.setColor(Color.parseColor("#ffffff"));
        chatItem.setIcon(icon);
        chatItem.setType(TYPE_LOBBY);
        chatItem.setName(name);
        chatItem.setMsg(msg);
        chatItem.setGravity(Gravity.CENTER);
        return chatItem;
    }

    /**
     * actionType must be non-null because equals is called on it. "invite_friend" gives
     * TYPE_INVITE (9) and "follow_users" gives TYPE_FOLLOW (10); any other value leaves type at 0,
     * which matches no TYPE_ constant.
     */
    public static SystemMessageItem createActionMessage(String actionType, String msg) {
        SystemMessageItem chatItem = new SystemMessageItem();
        if (actionType.equals("invite_friend")) {
            chatItem.setType(TYPE_INVITE);
        } else if (actionType.equals("follow_users")) {
            chatItem.setType(TYPE_FOLLOW);
        }
        chatItem.setMsg(msg);
        return chatItem;
    }

    /**
     * Lottery entries reuse the icon field, which createLobbyRoomGameMessage also sets, for their
     * image.
     */
    public static SystemMessageItem createLotteryMessage(String msg, String icon) {
        SystemMessageItem chatItem = new SystemMessageItem();
        chatItem.setType(TYPE_LOTTERY);
        chatItem.setMsg(msg);
        chatItem.setIcon(icon);
        return chatItem;

    }

    public String getName() {
        // The name field is returned only when user is null; otherwise the user's id and name go
        // to AppLifecycleDataStore, and its result is used.
        return user == null ? name : AppLifecycleDataStore.INSTANCE.GetUserName(user.id, user.name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Same effect as setColor but returns this, e.g. createSystemMessage(msg).changeColor(c).
     */
    public SystemMessageItem changeColor(int color) {
        this.color = color;
        return this;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getUserIcon() {
        // Never returns null: "" comes back both when no user is attached and when the avatar is
        // null or empty.
        return user == null || TextUtils.isEmpty(user.avatar) ? "" : user.avatar;
    }

    public EnterRoomResult.EnterRoomUserItem getUser() {
        return user;
    }

    public SystemMessageItem setUser(EnterRoomResult.EnterRoomUserItem user) {
        this.user = user;
        return this;
    }

    public SpyRoomPlayer getSpyUser() {
        return spyRoomPlayer;
    }

    /**
     * This overload writes spyRoomPlayer, not user, so getName and getUserIcon are unaffected;
     * read it back with getSpyUser. It returns void, unlike the other setUser.
     */
    public void setUser(SpyRoomPlayer spyRoomPlayer) {
        this.spyRoomPlayer = spyRoomPlayer;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public LobbyAcceptGameBean.Acceptor getAcceptor() {
        return acceptor;
    }

    public void setAcceptor(LobbyAcceptGameBean.Acceptor acceptor) {
        this.acceptor = acceptor;
    }

    @Override
    public String toString() {
        // Lists only type, msg, userName, name and gameType; number, color, user and attachments
        // are left out.
        return "SystemMessageItem{" +
                "type=" + type +
                ", msg='" + msg + '\'' +
                ", userName='" + userName + '\'' +
                ", name='" + name + '\'' +
                ", gameType='" + gameType + '\'' +
                '}';
    }

}
