package cn.sytarex.connect.model;

/**
 * A "screenShare" message of the room. Its content is not read here: the rooms show no shared screen.
 */
public class ScreenShareMessage {
}
