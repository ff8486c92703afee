// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the members the Orbit voice engine calls; there is no audio processing to choose.
package org.webrtc.voiceengine;

public class WebRtcAudioUtils {
    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
    }

    public static void setWebRtcBasedAutomaticGainControl(boolean enable) {
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
    }
}
