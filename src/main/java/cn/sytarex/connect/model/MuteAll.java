package cn.sytarex.connect.model;

/**
 * Asks the server to mute everybody else in the room.
 */
public class MuteAll extends BaseModel {
    private String action = "muteAll";
}
