package cybemex.project.music.daoentity;

/**
 * A song as the server lists it: a MusicInfo that also carries the server's _id.
 */
public class MusicInfoNew extends MusicInfo {

    public String _id = "";
}
