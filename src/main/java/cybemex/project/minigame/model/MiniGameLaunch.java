/*
 * Holds one launch's settings in private fields that the nested Builder writes directly. The
 * getters return them as they were set; only roomId and password also have setters, so those two
 * can change after build. Unset strings stay null and unset flags stay false, and nothing is
 * checked when building.
 */
package cybemex.project.minigame.model;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

/**
 * Everything a mini game session starts from: the game and its urls, the game server and room, and
 * the room the user came from (to return to it). Built with its Builder.
 */
public class MiniGameLaunch implements Keepable {

    /**
     * The launchMode value that isConsoleGame compares against.
     */
    public static final String MODE_CONSOLE = "console";

    private String type;
    private String server;
    private String roomId;
    private String password;
    private String extraData;
    private String launchMode;
    private String gameName;
    private String gameIcon;
    private String gameUrl;
    private String gameConsoleUrl;
    private String gameDownloadUrl;
    private boolean landscape;
    private ArrayList<String> user_images;
    private ArrayList<MiniGameTip> tips;
    private String oppoIcon;
    private String fromRoomId;
    private String fromRoomType;
    private String fromPassword;
    private boolean fromWhisperRoom;
    private boolean needReturnList;

    public String getType() {
        return type;
    }

    public String getServer() {
        return server;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Only roomId and password stay writable after build, so the built object's room and password
     * can be replaced in place.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    /** A console game is played alone against the game itself, with no game server. */
    public boolean isConsoleGame() {
        // TextUtils.equals is null-safe and case-sensitive: "console" gives true, while "Console"
        // or a null mode gives false.
        return TextUtils.equals(launchMode, MODE_CONSOLE);
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getGameConsoleUrl() {
        return gameConsoleUrl;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Returns the very list given to the builder, so later changes to that list show up here;
     * getTips behaves the same way.
     */
    public ArrayList<String> getUser_images() {
        return user_images;
    }

    public ArrayList<MiniGameTip> getTips() {
        return tips;
    }

    public String getOppoIcon() {
        return oppoIcon;
    }

    public String getFromRoomId() {
        return fromRoomId;
    }

    public String getFromRoomType() {
        return fromRoomType;
    }

    public String getFromPassword() {
        return fromPassword;
    }

    public boolean isFromWhisperRoom() {
        return fromWhisperRoom;
    }

    /** Whether leaving the game goes back to the mini game list. */
    public boolean isNeedReturnList() {
        return needReturnList;
    }

    @Override
    public String toString() {
        // Prints only the type, the room, the mode and the origin; the password, server, extraData
        // and urls are left out.
        return "MiniGameLaunch{type='" + type + "', roomId='" + roomId + "', launchMode='" + launchMode
                + "', fromRoomId='" + fromRoomId + "', fromRoomType='" + fromRoomType + "'}";
    }

    public static class Builder {
        /**
         * The single instance this builder fills. Each setter writes into it and returns the
         * builder so calls can be chained.
         */
        private final MiniGameLaunch launch = new MiniGameLaunch();

        public Builder type(String type) {
            launch.type = type;
            return this;
        }

        public Builder server(String server) {
            launch.server = server;
            return this;
        }

        public Builder roomId(String roomId) {
            launch.roomId = roomId;
            return this;
        }

        public Builder password(String password) {
            launch.password = password;
            return this;
        }

        public Builder extraData(String extraData) {
            launch.extraData = extraData;
            return this;
        }

        public Builder launchMode(String launchMode) {
            launch.launchMode = launchMode;
            return this;
        }

        public Builder gameName(String gameName) {
            launch.gameName = gameName;
            return this;
        }

        public Builder gameIcon(String gameIcon) {
            launch.gameIcon = gameIcon;
            return this;
        }

        public Builder gameUrl(String gameUrl) {
            launch.gameUrl = gameUrl;
            return this;
        }

        public Builder gameConsoleUrl(String gameConsoleUrl) {
            launch.gameConsoleUrl = gameConsoleUrl;
            return this;
        }

        public Builder gameDownloadUrl(String gameDownloadUrl) {
            launch.gameDownloadUrl = gameDownloadUrl;
            return this;
        }

        public Builder landscape(boolean landscape) {
            launch.landscape = landscape;
            return this;
        }

        public Builder user_images(ArrayList<String> userImages) {
            launch.user_images = userImages;
            return this;
        }

        public Builder tips(ArrayList<MiniGameTip> tips) {
            launch.tips = tips;
            return this;
        }

        public Builder oppoIcon(String oppoIcon) {
            launch.oppoIcon = oppoIcon;
            return this;
        }

        public Builder fromRoomId(String fromRoomId) {
            launch.fromRoomId = fromRoomId;
            return this;
        }

        public Builder fromRoomType(String fromRoomType) {
            launch.fromRoomType = fromRoomType;
            return this;
        }

        public Builder fromPassword(String fromPassword) {
            launch.fromPassword = fromPassword;
            return this;
        }

        /**
         * Unlike the other setters, this one has a set prefix; it still returns the builder.
         */
        public Builder setFromWhisperRoom(boolean fromWhisperRoom) {
            launch.fromWhisperRoom = fromWhisperRoom;
            return this;
        }

        public Builder needReturnList(boolean needReturnList) {
            launch.needReturnList = needReturnList;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so calling build twice gives the
         * same object, and a setter called after build changes a launch that has already been
         * handed out. Example: new Builder().type("x").build() has a null roomId and a false
         * landscape.
         */
        public MiniGameLaunch build() {
            return launch;
        }
    }
}
