/*
 * Serializable data bean for a game invitation shown in the lobby. It pairs the game being offered
 * with the user who sent it, plus an int position. The nested Game and Inviter classes also
 * implement Serializable, so the whole bean can pass through Java serialization. Their string
 * fields start as empty strings, so they are only null if something assigns null.
 */
package cybemex.project.voice.lobby.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class LobbyInviteGameBean implements Serializable, Keepable {

    public Game game;
    public Inviter inviter;
    public int position;

    @Override
    public String toString() {
        return "LobbyInviteGameBean{" +
                "game=" + game +
                ", inviter=" + inviter +
                ", position=" + position +
                '}';
    }

    public static class Game implements Serializable, Keepable {
        public String type = "";
        public String name = "";
        public String icon = "";
        public String uuid = "";
        /**
         * Defaults to 10000 when the incoming data leaves it unset. The code does not state its
         * unit.
         */
        public int expire_time = 10000;
        public String invite_id = "";

        @Override
        public String toString() {
            // The string fields are wrapped in single quotes so that empty values stay visible in
            // logs, for example type=''.
            return "Game{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", expire_time=" + expire_time +
                    ", invite_id='" + invite_id + '\'' +
                    '}';
        }
    }


    public static class Inviter implements Serializable, Keepable {
        public String name = "";
        public String id = "";
        public String avatar = "";

        @Override
        public String toString() {
            return "Inviter{" +
                    "name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }
}
