/*
 * Holds the current user's identity, session, room and seat state as plain fields. Most fields are
 * private behind getters and setters, but banMic, prepared, out, offline, speaking and speech are
 * public and can also be read or written directly. Each setter only stores its value and checks
 * nothing, so nothing keeps related flags such as master, observer or out consistent with each
 * other.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * The current user as a player of the room: who, which seat and role, and the seat's state (speaking,
 * muted, prepared, out ...).
 */
public class PersonalData implements Keepable {

    private String userId;
    private String userName;
    private int userSex;
    private String imageUrl;
    /**
     * Kept separately from userId; nothing here links the two values.
     */
    private int uid;
    private int userExp;
    private String token;
    private String gameType;
    private String roomId;
    private String curPassword;
    /**
     * Starts at -1 rather than 0 until setSelfPosition is called; every other field starts at the
     * Java default (null, 0 or false).
     */
    private int selfPosition = -1;
    /**
     * Separate from the public role field further down; setting one does not change the other.
     */
    private String selfRole;
    private boolean master;
    private boolean observer;
    private boolean freeStyle;
    /**
     * From here down, fields are public, so code can change them without going through the setters
     * below.
     */
    public boolean banMic;
    public boolean prepared;
    public boolean out;
    public boolean offline;
    public boolean speaking;
    private boolean canSpeak;
    private boolean canSing;
    private boolean sing;
    public boolean speech;
    /**
     * Has no getter or setter, so it is reached only through the field itself.
     */
    public int speechTime;
    /**
     * Has no accessor and is independent of selfRole, so code reading one will not see a value
     * written to the other.
     */
    public String role;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUserExp() {
        return userExp;
    }

    public void setUserExp(int userExp) {
        this.userExp = userExp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCurPassword() {
        return curPassword;
    }

    public void setCurPassword(String curPassword) {
        this.curPassword = curPassword;
    }

    public int getSelfPosition() {
        return selfPosition;
    }

    public void setSelfPosition(int selfPosition) {
        this.selfPosition = selfPosition;
    }

    public String getSelfRole() {
        return selfRole;
    }

    public void setSelfRole(String selfRole) {
        this.selfRole = selfRole;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public boolean isObserver() {
        return observer;
    }

    public void setObserver(boolean observer) {
        this.observer = observer;
    }

    public boolean isFreeStyle() {
        return freeStyle;
    }

    public void setFreeStyle(boolean freeStyle) {
        this.freeStyle = freeStyle;
    }

    public boolean isBanMic() {
        return banMic;
    }

    public void setBanMic(boolean banMic) {
        this.banMic = banMic;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public boolean isCanSpeak() {
        return canSpeak;
    }

    public void setCanSpeak(boolean canSpeak) {
        this.canSpeak = canSpeak;
    }

    public boolean isCanSing() {
        return canSing;
    }

    public void setCanSing(boolean canSing) {
        this.canSing = canSing;
    }

    public boolean isSing() {
        return sing;
    }

    public void setSing(boolean sing) {
        this.sing = sing;
    }

    public boolean isSpeech() {
        return speech;
    }

    public void setSpeech(boolean speech) {
        this.speech = speech;
    }
}
