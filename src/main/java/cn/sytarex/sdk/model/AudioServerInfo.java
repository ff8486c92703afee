package cn.sytarex.sdk.model;

import java.io.Serializable;

/**
 * A TURN or relay server of a voice room and the credentials to use it.
 */
public class AudioServerInfo implements Serializable {
    public String url;
    public String username;
    public String credential;

    @Override
    public String toString() {
        return "AudioServerInfo{url='" + url + "', username='" + username + "'}";
    }
}
