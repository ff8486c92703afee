// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the members the Orbit code names.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType {SCALE_ASPECT_BALANCED}
}
