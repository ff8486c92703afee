/*
 * Process-wide singleton that holds the logged-in user's profile (name, ids, sex, icon, levels,
 * VIP data, balances, decorations) and runtime state such as the current room, game type, chat
 * partner and init flags. The enum constant INSTANCE, which getGlobalState also returns, is the
 * only instance. Values live in its fields behind plain getters and setters. A few setters do
 * more: setToken notifies an observer, setCurRoomId clears the password, and setCurGameType turns
 * empty input into "".
 */
package com.nornedex;

import android.text.TextUtils;

import com.garteria.PLog;
import com.mirezo.action.Action;

/**
 * 用于存储登录用户的信息
 */
public enum GlobalUserState {
    INSTANCE;
    private final static String TAG = "UserBehavior";
    private String userName;
    private String userId;
    private int userSex;
    private String userIcon;
    /**
     * Starts as empty rather than null, like userLocation, curChatUserId and countryCode.
     */
    private String userUid = "";
    private MoneyBean moneyBean;
    private NameEffect name_effect;
    private int userExp;
    /**
     * -1 until a level is set.
     */
    private int userLeveL = -1;
    private String token;
    private String userLocation = "";
    /**
     * 下面这些字段属于运行时状态变量，不是注册时候所填写的字段信息
     */
    private String curChatUserId = "";
    private boolean isGaming = false;
    private String curRoomId;
    /**
     * Room password; it is reset to empty whenever the room id is cleared.
     */
    private String password = "";
    private String curGameType;

    /**
     * -1 means not a VIP; isVip checks only this value, so any other number, including 0, counts
     * as VIP.
     */
    private int vipLevel = -1;

    private boolean isGlobalSocketInit = false;

    private boolean isReactiveNativeDataInit = false;

    /**
     * Starts true; markGiftReportMark clears it and resetGiftReportMark sets it again.
     */
    private boolean needReportGiftToRN = true;

    private EmotionList emotions;

    /**
     * getName_effect/setName_effect and getNameEffect/setNameEffect read and write the same
     * name_effect field.
     */
    public NameEffect getName_effect() {
        return name_effect;
    }

    public void setName_effect(NameEffect name_effect) {
        this.name_effect = name_effect;
    }

    /**
     * Independent of the Boolean has_couple field below; setting one does not change the other.
     */
    private boolean hasCouple = false;

    //区域
    private String countryCode = "";

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private boolean isTourist = false;//是否是游客登录

    public MoneyBean getMoneyBean() {
        return moneyBean;
    }

    public void setMoneyBean(MoneyBean moneyBean) {
        this.moneyBean = moneyBean;
    }

    public EmotionList getEmotions() {
        return emotions;
    }

    public void setEmotions(EmotionList emotions) {
        this.emotions = emotions;
    }

    private String default_type = "cover_default";

    public String getDefault_type() {
        return default_type;
    }

    public void setDefault_type(String default_type) {
        this.default_type = default_type;
    }

    public UserVipInfo getUserVipInfo() {
        return userVipInfo;
    }

    public void setUserVipInfo(UserVipInfo userVipInfo) {
        this.userVipInfo = userVipInfo;
    }

    private UserVipInfo userVipInfo;

    public NameEffect getNameEffect() {
        return name_effect;
    }

    public void setNameEffect(NameEffect nameEffect) {
        this.name_effect = nameEffect;
    }

    public String getAvatarBox() {
        return avatarBox;
    }

    public void setAvatarBox(String avatarBox) {
        this.avatarBox = avatarBox;
    }

    public String getMessageBox() {
        return messageBox;
    }

    public void setMessageBox(String messageBox) {
        this.messageBox = messageBox;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    private String avatarBox;
    private String messageBox;
    private String card;



    private boolean safeLock = false;

    public boolean isSafeLock() {
        return safeLock;
    }

    public void setSafeLock(boolean safeLock) {
        this.safeLock = safeLock;
    }

    private boolean actionBlock = false;

    public boolean isActionBlock() {
        return actionBlock;
    }

    public void setActionBlock(boolean actionBlock) {
        this.actionBlock = actionBlock;
    }

    private String curConversationId = "";

    public String getCurConversationId() {
        return curConversationId;
    }

    public void setCurConversationId(String curConversationId) {
        this.curConversationId = curConversationId;
    }

    /**
     * Called with each non-empty token passed to setToken; while it is null, no one is notified.
     */
    private Action<String> mTokenObserver = null;

    public void setTokenObserver(Action<String> action) {
        mTokenObserver = action;
    }

    public String getCurRoomId() {
        return curRoomId;
    }

    public void setCurRoomId(String curRoomId) {
        this.curRoomId = curRoomId;
        // A null or empty room id also clears the password, so leaving a room drops it.
        if (TextUtils.isEmpty(curRoomId))
            setPassword("");
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getCurGameType() {
        return curGameType;
    }


    public void setCurGameType(String gameType) {

        // Null and empty both become "", so getCurGameType can return null only before the first
        // call.
        if (TextUtils.isEmpty(gameType)) {
            this.curGameType = "";
        } else {
            this.curGameType = gameType;
        }

        PLog.i(TAG, "update cur Type " + this.curGameType);
    }


    public String getCurChatUserId() {
        return curChatUserId;
    }


    public void setCurChatUserId(String userId) {
        curChatUserId = userId;
    }

    @Deprecated
    public boolean isGaming() {
        return isGaming;
    }

    @Deprecated
    public void setGaming(boolean gaming) {
        isGaming = gaming;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    /**
     * @return 获取全局的用户状态
     */
    public static GlobalUserState getGlobalState() {
        return INSTANCE;
    }

    public int getUserExp() {
        return userExp;
    }

    public void setUserExp(int userExp) {
        this.userExp = userExp;
    }

    public String getToken() {
        // Never returns null: an unset token reads as empty.
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;

        // Null or empty tokens are stored but do not notify the observer; the observer runs
        // synchronously inside this setter.
        if (!TextUtils.isEmpty(token) && mTokenObserver != null)
            mTokenObserver.func(token);
    }


    public boolean isHasCouple() {
        return hasCouple;
    }

    public void setHasCouple(boolean hasCouple) {
        this.hasCouple = hasCouple;
    }


    public boolean isTourist() {
        return isTourist;
    }

    public void setTourist(boolean tourist) {
        isTourist = tourist;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public void setUserLeveL(int userLeveL){
        this.userLeveL=userLeveL;
    }
    public int getUserLeveL(){
        return userLeveL;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isVip() {
        // vipLevel starts at -1, so a fresh state is not VIP.
        return vipLevel != -1;
    }

    public boolean isInSpyRoom() {
        // True only when isGaming is set and curGameType is exactly "undercover"; a null or empty
        // game type gives false.
        return isGaming && TextUtils.equals(curGameType, "undercover");
    }

    /**
     * @param userId 判断是不是当前登录用户的ID
     * @return true false
     */
    public boolean isSelf(String userId) {
        // TextUtils.equals treats two nulls as equal, so isSelf(null) is true while no user id is
        // set.
        return TextUtils.equals(userId, this.userId);
    }

    public boolean isGlobalSocketInit() {
        return this.isGlobalSocketInit;
    }

    public void setGlobalSocketInit(boolean flag) {
        this.isGlobalSocketInit = flag;
    }

    public boolean isReactiveNativeDataInit() {
        return this.isReactiveNativeDataInit;
    }

    /**
     * The default of 2 is the lowest value that is not low performance; 0 or 1 count as low. As a
     * public field it can be written directly, which skips the setter's log line.
     */
    public int performance = 2;

    public int getPerformance() {
        return performance;
    }

    public void setPerformance(int performance) {
        this.performance = performance;
        PLog.i(TAG, "performance:" + performance);
    }

    public void setReactiveNativeDataInit(boolean flag) {
        this.isReactiveNativeDataInit = flag;
    }

    public void resetGiftReportMark() {
        needReportGiftToRN = true;
    }

    public void markGiftReportMark() {
        needReportGiftToRN = false;
    }

    public boolean getGiftReportMark() {
        return needReportGiftToRN;
    }

    public boolean isLowPerformance() {
        // For example, 1 gives true and 2 or 3 give false.
        return performance < 2;
    }

    private String room_decor_using;

    public String getRoom_decor_using() {
        return room_decor_using;
    }

    public void setRoom_decor_using(String room_decor_using) {
        this.room_decor_using = room_decor_using;
    }

    /**
     * Public and boxed, so it can be set to null through the setter or directly; it starts as
     * false.
     */
    public Boolean has_couple = false;

    public Boolean getHas_couple() {
        return has_couple;
    }

    public void setHas_couple(Boolean has_couple) {
        this.has_couple = has_couple;
    }

    private String couple_info_id;

    public String getCouple_info_id() {
        return couple_info_id;
    }

    public void setCouple_info_id(String couple_info_id) {
        this.couple_info_id = couple_info_id;
    }
}
