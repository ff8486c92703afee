/*
 * Holds session description text and its type; type is package-private.
 */
package cn.sytarex.connect.model;

public class SDP {
    public String sdp;
    String type;
}
