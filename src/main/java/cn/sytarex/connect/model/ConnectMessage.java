package cn.sytarex.connect.model;

/**
 * A connection change of the room ("connectInfo"), handed on to the room listener as it is.
 */
public class ConnectMessage {
}
