package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The room's song stopped; loop when it should come round again.
 */
public class ServerActionStopSong implements Keepable {

    public String music_id;
    public boolean loop;
}
