package com.mirezo;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Random;

public class SocketToolKit {

    /**
     * A port in [from, to) that a server socket can bind now, tried in random order from a random
     * start; -1 when none is free.
     */
    public static int getAvailablePointRandom(int from, int to) {
        int count = to - from;
        if (count <= 0) {
            return -1;
        }
        int start = new Random().nextInt(count);
        for (int i = 0; i < count; i++) {
            int port = from + (start + i) % count;
            if (isPortAvailable(port)) {
                return port;
            }
        }
        return -1;
    }

    private static boolean isPortAvailable(int port) {
        ServerSocket socket = null;
        try {
            socket = new ServerSocket(port);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            ToolKit.Close(socket);
        }
    }
}
