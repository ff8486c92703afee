// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the type the Orbit voice engine names; no data channel is opened.
package org.webrtc;

public class DataChannel {
}
