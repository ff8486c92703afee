/*
 * Keeps per-room state for a voice room: identity, password, title, background, seat counts,
 * ownership, feature switches and a nested holder for the undercover game's settings. Room type,
 * ID and password come from the current room context in ContextHelper when one exists. The locally
 * stored fields are used only when there is no context, while the setters always write the local
 * fields. isLobby and isIsKTV compare the local roomType field, but the spy, wedding and dating
 * checks go through the context-aware getRoomType. clearConfig resets most fields and clears the
 * nested SpyConfig.
 */
package cybemex.project.voice.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.R;
import com.mirezo.action.Keepable;

import cybemex.project.common.effect.EffectsUtils;
import cybemex.project.common.effect.room.RoomPendantBean;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.config.VoiceShareConfig;
import cybemex.project.voice.manager.VoiceTopicManager;
import cybemex.project.voice.model.VoiceSpyConfigBean;
import cybemex.project.voice.model.VoiceSpyStart;

public class VoiceInnerConfig {

    private String roomTitle = "";
    private String roomType = "";
    private String roomId = "";
    public String roomeCard;
    private String psw = "";//房间密码
    private boolean isPlaying;//房间是否正在游戏
    private boolean isSmallWindowStyle;
    /**
     * Volatile, so getOnSeatNumber sees the latest count without locking. Changes go through the
     * synchronized set, add and sub methods because ++ and -- are not atomic on their own.
     */
    private volatile int onSeatNumber;

    private boolean isComeInBySW;
    private boolean isPendantInBySW;

    public RoomPendantBean response;

    private String mLastRedpacketId;//最新的可抢群豆的群红包ID

    private boolean isOwnerRoom;
    private boolean isPurchased;
    private String roomOwnerId = "";
    private int roomPrice = 0;

    private String background = "";
    private String bgType = "";
    /**
     * Starts at 4, but clearConfig resets it to 8. setMaxChairNumber only ever stores 0, 4, 8, 12
     * or 16.
     */
    private int maxChairNumber = 4;//最大座位数
    private boolean isLobby = false;//是否大厅
    private boolean isHiddenMsg = false;
    private int userCount = 0;
    private long mEnterTime;//进入房间时间

    public boolean isKtv = false;
    /**
     * clearConfig sets these diamond limits and the packet limits below to 0, not back to these
     * starting values.
     */
    private int mMaxDiamond = 2000; //发言最大钻石数
    private int mMinDiamond = 50; //发言最小钻石数

    private int mMaxPacket = 200; //发提问红包数的上限
    private int mMinPacket = 2; //发提问红包数的下限

    private SpyConfig spyConfig;

    /**
     * isIsSupportChangeSeat dereferences this without a null check, so it must be assigned before
     * that call. clearConfig only zeroes its state when it is non-null.
     */
    public EnterRoomResult.RoomRight right;

    public int mSendImgSetting;
    public int redpacketSetting;//是否可以发红包｜是否可以抢红包
    public int roomLevel;//房间等级

    public EnterRoomResult.RoomConfigRoomInfoBackGround mRoomBackGround;

    public boolean needChangeUI = false;
    public boolean needDatingUI = false;
    public String roomSubject ="";
    public Boolean isDatingGame = false;
    public Boolean isNewPropose = false;

    public int seatPermission;//上麦权限
    public int subSeatPermission;//插麦权限

    public VoiceShareConfig shareConfig;//分享的配置

    /**
     * The constructor creates an empty SpyConfig, so clearConfig and getSpyConfig have an object
     * to work on unless setSpyConfig later stores null. The card text starts from a string
     * resource.
     */
    public VoiceInnerConfig() {
        roomeCard = MessageUtils.getString(R.string.str_music_tip_default);
        shareConfig = VoiceShareConfig.create();
        spyConfig = new SpyConfig();
    }

    /**
     * Looks up the topic description for getRoomType(). Any exception from the lookup is
     * swallowed, and the method then returns the empty string instead of failing.
     */
    public String transferTypeToShareTitle() {
        String shareType = "";
        try {
            shareType = VoiceTopicManager.getInstance().findTopicDesByType(getRoomType());
        } catch (Exception e) {

        }
        return shareType;
    }

    public int getStatusBarColorByType(String type) {
        // The type argument is ignored, so every room type gets the same colour resource.
        return R.color.color_50168F;
    }

    public int getSpeakBarColorByType(String type) {
        // The type argument is ignored, so the bar is always transparent.
        return Color.TRANSPARENT;
    }

    //大厅（自由交友）
    public boolean isLobby() {
        // True when the local roomType field is "pair" or setIsLobby(true) was called. This reads
        // the field directly, so a different type in the room context does not affect it.
        return TextUtils.equals(roomType, "pair") || isLobby;
    }

    public void setIsLobby(boolean lobby) {
        this.isLobby = lobby;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getRoomType() {
        // A present room context takes precedence, so a value stored by setRoomType is returned
        // only while no context exists.
        IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
        if (context != null) {
            return context.getContextType();
        }
        return roomType;
    }

    public String getRoomId() {
        // Same precedence as getRoomType: the context's room ID wins over the field set by
        // setRoomId.
        IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
        if (context != null) {
            return context.getRoomId();
        }
        return roomId;
    }

    public String getPsw() {
        // While a context exists, the password comes from its password holder, and the field set
        // by setPsw is ignored.
        IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
        if (context != null) {
            return context.getRoomPassword().getValue();
        }
        return psw;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomSubject() {
        return roomSubject;
    }

    public void setRoomSubject(String roomSubject) {
        this.roomSubject = roomSubject;
    }

    public int getRoomLevel() {
        return roomLevel;
    }

    public void setRoomLevel(int roomLevel) {
        this.roomLevel = roomLevel;
        // Every call posts the level through EffectsUtils, even when it equals the stored level.
        EffectsUtils.postUpdateRoomLevel(roomLevel);
    }

    public boolean isIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        // Null or empty input is ignored and the previous background is kept, so this setter
        // cannot clear it. Only clearConfig resets it to empty.
        if (!TextUtils.isEmpty(background)) {
            this.background = background;
        }
    }

    public String getBgType() {
        return bgType;
    }

    public void setBgType(String bgType) {
        this.bgType = bgType;
    }

    public boolean isBlurBg() {
        // Reads bgType as set by setBgType. clearConfig does not reset bgType, so the value
        // carries over after a clear.
        return TextUtils.equals("blur_avatar", bgType);
    }

    public boolean isSpyRoom() {
        // Uses the context-aware getRoomType, unlike isLobby and isIsKTV.
        return TextUtils.equals("undercover", getRoomType());
    }

    public boolean isWeddingRoom() {
        return TextUtils.equals("merry", getRoomType());
    }

    public String getRoomeCard() {
        return roomeCard;
    }

    public void setRoomeCard(String roomeCard) {
        this.roomeCard = roomeCard;
    }

    public boolean getDating() {
        return TextUtils.equals("love", getRoomType());
    }

    public boolean getDatingGame() {
        // The && short-circuits, so the boxed isDatingGame is unboxed only when the type is
        // "love". For example, type "love" with isDatingGame true gives true, and type "ktv" gives
        // false whatever the flag is.
        return getDating() && isDatingGame;
    }

    public void setIsDatingGame(Boolean datingGame) {
        isDatingGame = datingGame;
    }

    public int getOnSeatNumber() {
        return onSeatNumber;
    }

    public boolean isIsSmallWindowStyle() {
        return isSmallWindowStyle;
    }

    public void setIsSmallWindowStyle(boolean smallWindowStyle) {
        isSmallWindowStyle = smallWindowStyle;
    }

    /**
     * Synchronized with add and sub so a direct set cannot interleave with an increment or
     * decrement.
     */
    public synchronized void setOnSeatNumber(int onSeatNumber) {
        this.onSeatNumber = onSeatNumber;
    }

    public boolean isIsComeInBySW() {
        return isComeInBySW;
    }

    public void setIsComeInBySW(boolean comeInBySW) {
        isComeInBySW = comeInBySW;
    }

    public boolean isIsPendantInBySW() {
        return isPendantInBySW;
    }

    public void setIsPendantInBySW(boolean pendantInBySW) {
        isPendantInBySW = pendantInBySW;
    }

    public synchronized void addOnSeatNumber() {
        ++this.onSeatNumber;
    }

    public synchronized void subOnSeatNumber() {
        // There is no lower bound: calling this at 0 leaves -1.
        --this.onSeatNumber;
    }

    private boolean isSupportSW = false;//SW (small window 小窗) 是否支持小窗
    private boolean isSupportDeed = false;//房契 是否支持房契
    private boolean isSupportChangeSeat = true;//换座位
    private boolean isSupportChangeBg = true;//是否支持换背景

    public boolean isIsSupportSW() {
        return isSupportSW;
    }

    public void setIsSupportSW(boolean supportSW) {
        isSupportSW = supportSW;
    }

    public boolean isIsSupportDeed() {
        return isSupportDeed;
    }

    public void setIsSupportDeed(boolean supportDeed) {
        isSupportDeed = supportDeed;
    }

    public boolean isIsSupportChangeSeat() {
        // The result comes from right.canChangeSeat() rather than the isSupportChangeSeat field,
        // so right must be set before this is called.
        return right.canChangeSeat();
    }

    public boolean isIsSupportChangeBg() {
        return isSupportChangeBg;
    }

    public void setIsSupportChangeBg(boolean supportChangeBg) {
        isSupportChangeBg = supportChangeBg;
    }

    public boolean isIsOwnerRoom() {
        return isOwnerRoom;
    }

    public void setIsOwnerRoom(boolean ownerRoom) {
        isOwnerRoom = ownerRoom;
    }

    public boolean isIsPurchased() {
        return isPurchased;
    }

    public boolean isDeedOwner() {
        // True only when both the owner flag and the purchased flag are set.
        return isIsOwnerRoom() && isIsPurchased();
    }

    public void setIsPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public String getRoomOwnerId() {
        return roomOwnerId;
    }

    public void setRoomOwnerId(String roomOwnerId) {
        this.roomOwnerId = roomOwnerId;
    }

    public int getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(int roomPrice) {
        this.roomPrice = roomPrice;
    }

    public boolean isIsHiddenMsg() {
        return isHiddenMsg;
    }

    public void setIsHiddenMsg(boolean hiddenMsg) {
        isHiddenMsg = hiddenMsg;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public boolean isIsKTV() {
        // Compares the local roomType field, not the context-aware getter, or uses the separately
        // set isKtv flag.
        return TextUtils.equals(roomType, "ktv") || isKtv;
    }

    public Boolean getNewPropose() {
        return isNewPropose;
    }

    public void setNewPropose(Boolean newPropose) {
        this.isNewPropose = newPropose;
    }

    /**
     * Rounds the count up to the next step of 4, capped at 16. Exactly one range below matches.
     * For example, 5 gives 8, 12 gives 12, 20 gives 16, and -3 or 0 gives 0.
     */
    public void setMaxChairNumber(int chairNumber) {
        if (chairNumber <= 0) {
            this.maxChairNumber = 0;
        }
        if (chairNumber > 0 && chairNumber <= 4) {
            this.maxChairNumber = 4;
        }
        if (chairNumber > 4 && chairNumber <= 8) {
            this.maxChairNumber = 8;
        }
        if (chairNumber > 8 && chairNumber <= 12) {
            this.maxChairNumber = 12;
        }
        if (chairNumber > 12) {
            this.maxChairNumber = 16;
        }
    }

    public int getMaxChairNumber() {
        return maxChairNumber;
    }

    public void setEnterTime(long mEnterTime) {
        this.mEnterTime = mEnterTime;
    }

    public SpyConfig getSpyConfig() {
        return spyConfig;
    }

    public void setSpyConfig(SpyConfig spyConfig) {
        this.spyConfig = spyConfig;
    }

    public EnterRoomResult.RoomConfigRoomInfoBackGround getRoomBackGround() {
        return mRoomBackGround;
    }

    public void setRoomBackGround(EnterRoomResult.RoomConfigRoomInfoBackGround mRoomBackGround) {
        this.mRoomBackGround = mRoomBackGround;
    }

    /**
     * Fields not touched here keep their values, for example bgType, roomeCard, mRoomBackGround,
     * isDatingGame, isNewPropose, shareConfig, isSupportChangeBg and the small-window entry flags.
     */
    public void clearConfig() {
        roomTitle = "";
        roomType = "";
        roomId = "";
        psw = "";
        background = "";
        isPlaying = false;
        isSupportSW = false;
        isSmallWindowStyle = false;//SW 小窗 清除
        // Written without the lock used by the synchronized seat-count methods.
        onSeatNumber = 0;
        isOwnerRoom = false;
        isPurchased = false;
        roomPrice = 0;
        // Reset to 8, not to the starting value of 4.
        maxChairNumber = 8;
        roomOwnerId = "";
        isSupportDeed = false;//房契 清除
        isHiddenMsg = false;
        userCount = 0;
        mEnterTime = 0;
        mMaxDiamond = 0;
        mEnterTime = 0;
        mMinDiamond = 0;
        mMaxPacket = 0;
        mMinPacket = 0;
        // Needs spyConfig to be non-null. The constructor creates one, but a later
        // setSpyConfig(null) would make this call throw.
        spyConfig.clearSpyConfig();
        if (right != null) {
            // Only the state of the right object is zeroed. The object itself stays assigned.
            right.state = 0;
        }
        isKtv = false;
        isLobby = false;
        seatPermission = 0;
        subSeatPermission = 0;
        roomSubject = "";
        roomLevel = 0;
    }

    /**
     * Non-static inner class, so each instance is bound to a VoiceInnerConfig. It keeps the
     * game-start event and settings bean it was given, together with copies of their fields. The
     * setters change only these copies.
     */
    public class SpyConfig implements Keepable {

        private boolean isDefaultSetting;//是否是当前房间默认的设置

        /**
         * This flag and isConfiged are changed only through their setters and are cleared by
         * clearLenGameConfig.
         */
        private boolean isConfiging = false;

        private boolean isConfiged = false;

        private boolean addOneSpy;//是否增加 卧底数目

        private boolean setSpyToGhost;//是否增加鬼牌

        private boolean canInsertMic;//是否可以插麦

        private boolean canGuessWord;//是否可以猜词解药

        private String first;//语言1

        private String second;//语言2

        private int spyNumber;//卧底数

        private int goodNumber;//平民数

        private int speakTime;//限制发言时间

        private VoiceSpyStart spyStart;//游戏开始事件

        private VoiceSpyConfigBean spyConfig;//卧底游戏设置的底层事件，间接保存有特殊身份的标识

        public SpyConfig() {
        }

        public void setSpyStart(VoiceSpyStart spyStart) {
            // Role counts are copied from spyStart.role_map at once. A null argument or a null
            // role_map throws before either count is updated.
            this.spyStart = spyStart;
            spyNumber = this.spyStart.role_map.undercover;
            goodNumber = this.spyStart.role_map.people;
        }

        /**
         * Copies the four switches and both words from the bean. A null bean throws after the
         * field is assigned but before any copy. Later setters change only the copies, never the
         * bean.
         */
        public void setSpyConfig(VoiceSpyConfigBean spyConfig) {
            this.spyConfig = spyConfig;
            addOneSpy = this.spyConfig.more_undercover;
            setSpyToGhost = this.spyConfig.has_ghost;
            canInsertMic = this.spyConfig.can_cut_speaker;
            canGuessWord = this.spyConfig.can_guess;
            first = this.spyConfig.first;
            second = this.spyConfig.second;
        }

        public int getSpeakTime() {
            return speakTime;
        }

        public void setSpeakTime(int speakTime) {
            this.speakTime = speakTime;
        }

        public boolean isAddOneSpy() {
            return addOneSpy;
        }

        public boolean isSetSpyToGhost() {
            return setSpyToGhost;
        }

        public boolean isCanInsertMic() {
            return canInsertMic;
        }

        public boolean isCanGuessWord() {
            return canGuessWord;
        }

        public int getSpyNumber() {
            return spyNumber;
        }

        public int getGoodNumber() {
            return goodNumber;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }

        public boolean isIsDefaultSetting() {
            return isDefaultSetting;
        }

        public void setIsDefaultSetting(boolean defaultSetting) {
            isDefaultSetting = defaultSetting;
        }

        public boolean isIsConfiging() {
            return isConfiging;
        }

        public void setIsConfiging(boolean configing) {
            isConfiging = configing;
        }

        public boolean isIsConfiged() {
            return isConfiged;
        }

        public void setIsConfiged(boolean configed) {
            isConfiged = configed;
        }

        public void setAddOneSpy(boolean addOneSpy) {
            this.addOneSpy = addOneSpy;
        }

        public void setSetSpyToGhost(boolean setSpyToGhost) {
            this.setSpyToGhost = setSpyToGhost;
        }

        public void setCanInsertMic(boolean canInsertMic) {
            this.canInsertMic = canInsertMic;
        }

        public void setCanGuessWord(boolean canGuessWord) {
            this.canGuessWord = canGuessWord;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public void setSecond(String second) {
            this.second = second;
        }

        /**
         * Resets the four game switches, then leaves the rest to clearLenGameConfig.
         */
        public void clearSpyConfig() {
            addOneSpy = false;
            setSpyToGhost = false;
            canInsertMic = false;
            canGuessWord = false;
            clearLenGameConfig();
        }

        /**
         * Clears the words, counts, speaking time, stored events and progress flags but leaves the
         * four switches as they are. first and second become empty strings, not null.
         */
        public void clearLenGameConfig() {
            isDefaultSetting = false;

            first = "";
            second = "";
            spyNumber = 0;
            goodNumber = 0;
            speakTime = 0;
            spyStart = null;
            spyConfig = null;
            isConfiging = false;
            isConfiged = false;
        }
    }
}
