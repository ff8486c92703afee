/*
 * Describes the song now starting: its name, author and cover, several ids, a hash and the URL to
 * play from.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A song started in the room.
 */
public class ServerActionStartSong implements Keepable {

    public String name;
    public String music_id;
    /**
     * Unlike display in the join and leave actions, this one starts false.
     */
    public boolean display;
    public String author;
    public String img;
    public int song_type;
    public String song_id;
    public String wheat_music_id;
    public String hash;
    public String play_url;
}
