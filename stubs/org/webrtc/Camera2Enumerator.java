// Stand-in for Google's WebRTC Java API (org.webrtc), whose native engine can't load here:
// only the members the Orbit voice engine calls. No camera is reachable here, so like
// Camera1Enumerator it lists none.
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(false);
    }
}
