package cybemex.project.fmroom.model;

import com.mirezo.action.Keepable;

/**
 * The reply of /fm/song/upload/token: the upload token and the key the song is stored under.
 */
public class FMUpLoadTokenResult implements Keepable {
    public String token;
    public String key;
}
