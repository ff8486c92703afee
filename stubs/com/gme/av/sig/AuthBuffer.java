// Stand-in for Tencent GME's com.gme.av.sig.AuthBuffer (the voice service's room signature, which
// no registry serves). The engine stand-in checks no signature; this one joins the ids it is given.
package com.gme.av.sig;

import java.nio.charset.StandardCharsets;

public class AuthBuffer {

    private static final AuthBuffer instance = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return instance;
    }

    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        return (appId + ":" + roomId + ":" + openId).getBytes(StandardCharsets.UTF_8);
    }
}
