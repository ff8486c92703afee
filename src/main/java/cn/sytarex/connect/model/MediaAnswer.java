package cn.sytarex.connect.model;

/**
 * The media server's answer SDP (action "mediaAnswer") to an offer of this client; it carries
 * the same fields as a peer's Answer.
 */
public class MediaAnswer extends Answer {
}
