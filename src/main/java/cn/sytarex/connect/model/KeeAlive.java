package cn.sytarex.connect.model;

/**
 * Sent every 15 s while the room is open, so the server keeps the client.
 */
public class KeeAlive extends BaseModel {
    private String action = "keepAlive";
}
