/*
 * Describes a room's game state. It has a flag for whether a game is running, and a data block
 * with visibility, game type, room id, status, id and duration. The data block also holds a nested
 * higGame entry with display options.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class ServerActionRoomGameState implements Serializable, Keepable {
    public String serverKeyString;
    public boolean inGame = false;

    public ServerActionRoomGameStateData data;

    public static class ServerActionRoomGameStateData implements Serializable, Keepable {
        public boolean visible = false;
        public String gameType;
        public String roomId;
        public int status;
        public int id;
        public int duration;

        public ServerActionRoomGameStateHigGame higGame;

    }

    public static class ServerActionRoomGameStateHigGame implements Serializable, Keepable {
        public String type;
        public int id;
        public String icon;
        public String url;

        /**
         * When these fields are not assigned, the defaults apply: showType is 0, opBar is true,
         * speakLocation is empty and disableGiftShow is false.
         */
        public int showType = 0;
        public String iconSmall;
        public boolean opBar = true;
        public String speakLocation = "";
        public boolean disableGiftShow = false;
    }

}
