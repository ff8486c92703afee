/*
 * Data holders for a page of mini-game history, with skip and limit paging values and a list of
 * entries, each giving the game type, the opponent and the last play time. The classes carry data
 * only; toString gives a readable form for logging.
 */
package cybemex.project.voice.lobby.data;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * Implements Keepable like its inner classes.
 */
public class GameMiNiReecords implements Keepable {

    /**
     * skip : 0
     * limit : 10
     */

    public int skip;
    public int limit;
    /**
     * May be null when the page holds no entries.
     */
    public List<MiNiGameData> data;

    @Override
    public String toString() {
        return "ServerGameMiNiReecords{" +
                "skip=" + skip +
                ", limit=" + limit +
                ", data=" + data +
                '}';
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing GameMiNiReecords
     * instance.
     */
    public class MiNiGameData implements Keepable {
        /**
         * type : gobang
         */

        public String type;
        public GameReecords oppo;
        /**
         * Boxed Long, so it can be null when no time is present.
         */
        public Long last_played_at;

        @Override
        public String toString() {
            return "MiNiGameData{" +
                    ", count=" + last_played_at +
                    ", type='" + type + '\'' +
                    ", oppo=" + oppo +
                    '}';
        }
    }

    public class GameReecords implements Keepable {

        public String image;
        public String name;
        public String id;
        /**
         * Boxed Boolean, so it can be null as well as true or false.
         */
        public Boolean isWin;
        public String sex;

        /**
         * Prints only image, name and id.
         */
        @Override
        public String toString() {
            return "GameReecords{" +
                    "image='" + image + '\'' +
                    ", name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }
}
