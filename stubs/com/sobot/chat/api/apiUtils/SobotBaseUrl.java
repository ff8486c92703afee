// Stand-in for Sobot's com.sobot.chat.api.apiUtils.SobotBaseUrl (a customer-service chat service
// that no registry serves): holds the service's host.
package com.sobot.chat.api.apiUtils;

public class SobotBaseUrl {

    private static String apiHost;

    public static void setApi_Host(String host) {
        apiHost = host;
    }
}
