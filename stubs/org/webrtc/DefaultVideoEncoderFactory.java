// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the members the Orbit voice engine calls; there are no codecs.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
