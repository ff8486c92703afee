package cn.sytarex.sdk.model;

/**
 * The room a client asks the media server for: its id, the server type and where a stream is
 * pushed, with the encoding arguments of a multi-video room.
 */
public class RoomInfo {
    private String id;
    private String name;
    private String type;
    private String rtmp;
    private Args args;

    public static class Args {
        public int bandwidth;
        public int min_encoding_bitrate;
        public String type;
        public String video_encoding;
    }

    public RoomInfo(String id, String name, String type, String rtmp) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.rtmp = rtmp;
    }

    public String getId() {
        return id;
    }

    public void setArgs(Args args) {
        this.args = args;
    }
}
