package cn.sytarex.connect.model;

/**
 * Tells the room that this client mutes (true) or unmutes (false) its audio.
 */
public class Mute extends BaseModel {
    private String action = "mute";
    private boolean stop;

    public Mute(boolean stop) {
        this.stop = stop;
    }
}
