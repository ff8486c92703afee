package cn.sytarex.connect.model;

/**
 * Tells the room that this client stops (true) or resumes (false) its video.
 */
public class CloseVideo extends BaseModel {
    private String action = "closeVideo";
    private boolean stop;

    public CloseVideo(boolean stop) {
        this.stop = stop;
    }
}
