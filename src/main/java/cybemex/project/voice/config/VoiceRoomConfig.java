/*
 * The instance is fetched lazily into one static field, so every caller in the process reads and
 * writes the same room state. The required order is: any accessor triggers the fetch,
 * clearConfig() drops it, and the next accessor fetches again from VoiceRoomDataSourceManager. The
 * nested SpyConfig uses the same cache through getSpyConfig(). Only the three seat-count mutators
 * take a lock; every other accessor runs unsynchronized.
 */
package cybemex.project.voice.config;

import com.mirezo.action.Keepable;

import cybemex.project.common.effect.room.RoomPendantBean;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.voice.data.VoiceInnerConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

/**
 * Static facade over one VoiceInnerConfig taken from VoiceRoomDataSourceManager. Every accessor
 * but getPreChildType goes through getConfig(), so values stay tied to that instance until
 * clearConfig() drops it; getPreChildType reads the room's current config from the manager.
 */
public class VoiceRoomConfig implements Keepable {


    /**
     * Null until the first getConfig() call, and set back to null by clearConfig(). The field is
     * not volatile and getConfig() is not synchronized, so two threads reaching it first can each
     * fetch from the manager.
     */
    private static VoiceInnerConfig config;


    /**
     * Fetches from the manager only while the cache is null. If getVoiceConfig() returns null, the
     * cache stays null and the calling accessor throws NullPointerException when it dereferences
     * the result.
     */
    private static VoiceInnerConfig getConfig() {
        if (config == null) {
            config = VoiceRoomDataSourceManager.getInstance().getVoiceConfig();
        }
        return config;
    }

    /**
     * A plain static field outside the cached config. It starts true, and clearConfig() does not
     * reset it.
     */
    public static boolean Silence = true;


    public static String transferTypeToShareTitle() {
        return getConfig().transferTypeToShareTitle();
    }


    public static boolean isLobby() {
        return getConfig().isLobby();
    }

    public static void setIsLobby(boolean isLobby) {
        getConfig().setIsLobby(isLobby);
    }


    public static void setRoomType(String type) {
        getConfig().setRoomType(type);
    }

    public static void setRoomId(String roomId) {
        getConfig().setRoomId(roomId);
    }

    public static void setPsw(String psw) {
        getConfig().setPsw(psw);
    }

    public static String getRoomType() {
        return getConfig().getRoomType();
    }

    public static String getRoomId() {
        return getConfig().getRoomId();
    }

    public static String getPsw() {
        return getConfig().getPsw();
    }

    public static String getRoomTitle() {
        return getConfig().getRoomTitle();
    }

    public static void setRoomTitle(String title) {
        getConfig().setRoomTitle(title);
    }

    public static String getRoomSubject() {
        return getConfig().getRoomSubject();
    }

    public static void setRoomSubject(String subject) {
        getConfig().setRoomSubject(subject);
    }

    public static int getRoomLevel() {
        return getConfig().getRoomLevel();
    }

    public static void setRoomLevel(int level) {
        getConfig().setRoomLevel(level);
    }

    public static boolean isIsPlaying() {
        return getConfig().isIsPlaying();
    }

    public static void setIsPlaying(boolean playing) {
        getConfig().setIsPlaying(playing);
    }

    /**
     * Reads the mRoomBackGround field directly, while setRoomBackGround goes through the
     * instance's setter.
     */
    public static EnterRoomResult.RoomConfigRoomInfoBackGround getRoomBackGround() {
        return getConfig().mRoomBackGround;
    }

    public static void setRoomBackGround(EnterRoomResult.RoomConfigRoomInfoBackGround roomBackGround) {
        getConfig().setRoomBackGround(roomBackGround);
    }

    public static String getBackground() {
        return getConfig().getBackground();
    }

    public static void setBackground(String background) {
        getConfig().setBackground(background);
    }

    public static String getBgType() {
        return getConfig().getBgType();
    }

    public static void setBgType(String bgType) {
        getConfig().setBgType(bgType);
    }

    public static boolean isBlurBg() {
        return getConfig().isBlurBg();
    }

    public static boolean isSpyRoom() {
        return getConfig().isSpyRoom();
    }

    public static boolean isWeddingRoom() {
        return getConfig().isWeddingRoom();
    }

    /**
     * The getter and the underlying setter keep the spelling "Roome". Only the facade's setter is
     * named setRoomCard.
     */
    public static String getRoomeCard() {
        return getConfig().getRoomeCard();
    }

    public static void setRoomCard(String roomeCard) {
        getConfig().setRoomeCard(roomeCard);
    }

    public static boolean getDating() {
        return getConfig().getDating();
    }

    public static boolean getDatingGame() {
        return getConfig().getDatingGame();
    }

    /**
     * Takes a boxed Boolean, unlike the other setters here, which take a primitive boolean.
     */
    public static void setIsDatingGame(Boolean isDatingGame) {
        getConfig().setIsDatingGame(isDatingGame);
    }

    /**
     * Not synchronized, so a read may run at the same time as one of the locked updates below.
     */
    public static int getOnSeatNumber() {
        return getConfig().getOnSeatNumber();
    }

    public static boolean isIsSmallWindowStyle() {
        return getConfig().isIsSmallWindowStyle();
    }

    public static void setIsSmallWindowStyle(boolean isSmallWindowStyle) {
        getConfig().setIsSmallWindowStyle(isSmallWindowStyle);
    }

    /**
     * Locks on the VoiceRoomConfig class. This serializes it with addOnSeatNumber and
     * subOnSeatNumber, so two updates made through this class never run at the same time.
     */
    public synchronized static void setOnSeatNumber(int number) {
        getConfig().setOnSeatNumber(number);
    }

    public static boolean isIsComeInBySW() {
        return getConfig().isIsComeInBySW();

    }

    public static void setIsComeInBySW(boolean isComeInBySW) {
        getConfig().setIsComeInBySW(isComeInBySW);
    }

    public static boolean isIsPendantInBySW() {
        return getConfig().isIsPendantInBySW();
    }

    public static void setIsPendantInBySW(boolean isPendantInBySW) {
        getConfig().setIsPendantInBySW(isPendantInBySW);
    }

    /**
     * Holds the same class lock as setOnSeatNumber. Increments and decrements made through this
     * facade therefore run one after another instead of overlapping.
     */
    public synchronized static void addOnSeatNumber() {
        getConfig().addOnSeatNumber();
    }

    public synchronized static void subOnSeatNumber() {
        getConfig().subOnSeatNumber();
    }

    public static boolean isIsSupportSW() {
        return getConfig().isIsSupportSW();
    }

    public static void setIsSupportSW(boolean isSupportSW) {
        getConfig().setIsSupportSW(isSupportSW);
    }

    public static boolean isIsSupportDeed() {
        return getConfig().isIsSupportDeed();
    }

    public static void setIsSupportDeed(boolean support) {
        getConfig().setIsSupportDeed(support);
    }

    public static boolean isIsSupportChangeSeat() {
        return getConfig().isIsSupportChangeSeat();
    }

    public static boolean isIsSupportChangeBg() {
        return getConfig().isIsSupportChangeBg();
    }

    public static void setIsSupportChangeBg(boolean isSupportChangeBg) {
        getConfig().setIsSupportChangeBg(isSupportChangeBg);
    }

    public static boolean isIsOwnerRoom() {
        return getConfig().isIsOwnerRoom();
    }

    public static void setIsOwnerRoom(boolean isOwnerRoom) {
        getConfig().setIsOwnerRoom(isOwnerRoom);
    }

    public static boolean isIsPurchased() {
        return getConfig().isIsPurchased();
    }

    public static boolean isDeedOwner() {
        return getConfig().isDeedOwner();
    }

    public static void setIsPurchased(boolean isPurchased) {
        getConfig().setIsPurchased(isPurchased);
    }

    public static String getRoomOwnerId() {
        return getConfig().getRoomOwnerId();
    }

    public static void setRoomOwnerId(String roomOwnerId) {
        getConfig().setRoomOwnerId(roomOwnerId);
    }

    public static int getRoomPrice() {
        return getConfig().getRoomPrice();
    }

    public static void setRoomPrice(int roomPrice) {
        getConfig().setRoomPrice(roomPrice);
    }


    public static boolean isIsHiddenMsg() {
        return getConfig().isIsHiddenMsg();
    }

    public static void setNewPropose(boolean newPropose) {
        getConfig().setNewPropose(newPropose);
    }


    public static boolean getNewPropose() {
        return getConfig().getNewPropose();
    }

    public static void setIsHiddenMsg(boolean isHiddenMsg) {
        getConfig().setIsHiddenMsg(isHiddenMsg);
    }

    public static int getUserCount() {
        return getConfig().getUserCount();
    }

    public static void setUserCount(int userCount) {
        getConfig().setUserCount(userCount);
    }

    public static boolean isIsKTV() {
        return getConfig().isIsKTV();
    }

    public static void setMaxChairNumber(int maxChairNumber) {
        getConfig().setMaxChairNumber(maxChairNumber);
    }

    public static int getMaxChairNumber() {
        return getConfig().getMaxChairNumber();
    }

    /**
     * Writes the field directly, and null is allowed. getRight() later replaces a null with a
     * default object.
     */
    public static void setRight(EnterRoomResult.RoomRight right) {
        getConfig().right = right;
    }

    /**
     * Never returns null. The first read after the field is null creates a default RoomRight and
     * stores it on the cached config. Later reads and setRight() then work on that same object
     * until it is replaced.
     */
    public static EnterRoomResult.RoomRight getRight() {
        if (getConfig().right == null) {
            getConfig().right = new EnterRoomResult.RoomRight();
        }
        return getConfig().right;
    }

    public static VoiceInnerConfig.SpyConfig getSpyConfig() {
        return getConfig().getSpyConfig();
    }

    /**
     * Both permission values are read from fields on the cached config. This class offers a setter
     * for seatPermission but none for subSeatPermission.
     */
    public static int getSeatPermission() {
        return getConfig().seatPermission;
    }

    public static int getSubSeatPermission() {
        return getConfig().subSeatPermission;
    }

    public static void setSeatPermission(int op) {
        getConfig().seatPermission = op;
    }

    public static void setRedpacketSetting(int op) {
        getConfig().redpacketSetting = op;
    }

    public static int getRedpacketSetting() {
        return getConfig().redpacketSetting;
    }

    public static int getSendImgSetting() {
        return getConfig().mSendImgSetting;
    }

    public static VoiceShareConfig getShareConfig() {
        return getConfig().shareConfig;
    }

    public static boolean needChangeUI() {
        return getConfig().needChangeUI;
    }

    public static boolean needDatingUI() {
        return getConfig().needDatingUI;
    }

    /**
     * Skips the cache and reads the manager's current getRoomConfig().room_info.pre_child_type. A
     * null room config or room_info throws here, and the result can differ from values held in the
     * cached instance.
     */
    public static String getPreChildType() {
        return VoiceRoomDataSourceManager.getInstance().getRoomConfig().room_info.pre_child_type;
    }

    /**
     * True only when seatPermission equals 3. For example, 3 gives true, while 0 or 4 gives false.
     */
    public static boolean isApplySeat() {
        return (getSeatPermission() == 3) ? true : false;
    }

    /**
     * The pendant is stored in the config's field named response. getRoomPendand reads it back
     * from the same cached instance.
     */
    public static void setRoomPendand(RoomPendantBean response) {
        getConfig().response = response;
    }

    public static RoomPendantBean getRoomPendand() {
        return getConfig().response;
    }

    /**
     * Does nothing if nothing is cached, so it never fetches a config only to clear it. Otherwise
     * it clears the instance first and then drops the reference, and the next accessor fetches a
     * fresh config from the manager.
     */
    public static void clearConfig() {
        if (config != null) {
            getConfig().clearConfig();
            config = null;
        }
    }


    /**
     * A nested static facade with the same name as VoiceInnerConfig.SpyConfig. Inside it,
     * getSpyConfig() resolves to the outer static method, so each call goes through the outer
     * cache and follows clearConfig() like the rest.
     */
    public static class SpyConfig implements Keepable {

        public static int getSpeakTime() {
            return getSpyConfig().getSpeakTime();
        }

        public static void setSpeakTime(int speakTime) {
            getSpyConfig().setSpeakTime(speakTime);
        }

        public static boolean isAddOneSpy() {
            return getSpyConfig().isAddOneSpy();
        }

        public static boolean isSetSpyToGhost() {
            return getSpyConfig().isSetSpyToGhost();
        }

        public static boolean isCanInsertMic() {
            return getSpyConfig().isCanInsertMic();
        }

        public static boolean isCanGuessWord() {
            return getSpyConfig().isCanGuessWord();
        }

        public static int getSpyNumber() {
            return getSpyConfig().getSpyNumber();
        }

        public static int getGoodNumber() {
            return getSpyConfig().getGoodNumber();
        }

        public static String getFirst() {
            return getSpyConfig().getFirst();
        }

        public static String getSecond() {
            return getSpyConfig().getSecond();
        }


        public static boolean isIsDefaultSetting() {
            return getSpyConfig().isIsDefaultSetting();
        }

        public static void setIsDefaultSetting(boolean isDefaultSetting) {
            getSpyConfig().setIsDefaultSetting(isDefaultSetting);
        }

        public static boolean isIsConfiging() {
            return getSpyConfig().isIsConfiging();
        }

        public static void setIsConfiging(boolean isConfiging) {
            getSpyConfig().setIsConfiging(isConfiging);
        }

        public static boolean isIsConfiged() {
            return getSpyConfig().isIsConfiged();
        }

        public static void setIsConfiged(boolean isConfiged) {
            getSpyConfig().setIsConfiged(isConfiged);
        }

        public static void setAddOneSpy(boolean addOneSpy) {
            getSpyConfig().setAddOneSpy(addOneSpy);
        }

        public static void setSetSpyToGhost(boolean setSpyToGhost) {
            getSpyConfig().setSetSpyToGhost(setSpyToGhost);
        }

        public static void setCanInsertMic(boolean canInsertMic) {
            getSpyConfig().setCanInsertMic(canInsertMic);
        }

        public static void setCanGuessWord(boolean canGuessWord) {
            getSpyConfig().setCanGuessWord(canGuessWord);
        }

        public static void setFirst(String first) {
            getSpyConfig().setFirst(first);
        }

        public static void setSecond(String second) {
            getSpyConfig().setSecond(second);
        }


        /**
         * Both clear methods reset only the spy object's own state. The outer cache stays in
         * place, so later SpyConfig reads hit the same spy instance.
         */
        public static void clearSpyConfig() {
            getConfig().getSpyConfig().clearSpyConfig();
        }

        public static void clearLenGameConfig() {
            getConfig().getSpyConfig().clearLenGameConfig();
        }

    }
}
