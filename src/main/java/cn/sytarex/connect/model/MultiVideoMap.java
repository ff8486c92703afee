package cn.sytarex.connect.model;

/**
 * A "showVideoMap" message of the room. Its content is not read here: the rooms show no video.
 */
public class MultiVideoMap {
}
