package cn.sytarex.orbit.manager;

import java.util.List;
import java.util.Map;

/**
 *  功能描述 : Olive Head Used, Provider Outside
 */

public interface OliveHeadDecorate {
    /**
     * Receives the outgoing socket headers and returns the headers to send.
     */
    Map<String, List<String>> decorateSocketHeader(Map<String, List<String>> originHead);
}
