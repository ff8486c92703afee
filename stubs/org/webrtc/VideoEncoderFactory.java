// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the type the Orbit voice engine names; there are no codecs.
package org.webrtc;

public interface VideoEncoderFactory {
}
