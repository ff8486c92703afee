// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the members the Orbit voice engine calls; it carries no media.
package org.webrtc;

public class AudioTrack {
    public boolean setEnabled(boolean enable) {
        return true;
    }
}
