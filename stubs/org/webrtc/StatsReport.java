// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the type the Orbit code names.
package org.webrtc;

public class StatsReport {
}
