/*
 * Keeps one IMainContext per module type in a static map, so modules can publish themselves and
 * look each other up by enum key without holding references to each other.
 */
package com.cybemex.login.context;

import java.util.HashMap;
import java.util.Map;

public class ContextPoll {

    public enum CONTEXT_TYPE {
        MODULE_COMMON,
        MODULE_APP,
        MODULE_LOGIN,
        MODULE_PROFILE,
        MODULE_FRIENDS,
        MODULE_GAME
    }

    private static final Map<CONTEXT_TYPE, IMainContext> contextMap = new HashMap<>();

    public static void registerContext(CONTEXT_TYPE type, IMainContext context) {
        // Registering a type again replaces the earlier context without warning.
        contextMap.put(type, context);
    }

    public static void removeContext(CONTEXT_TYPE type) {
        contextMap.remove(type);
    }

    public static IMainContext getContext(CONTEXT_TYPE type) {
        return contextMap.get(type);
    }

    public static int size() {
        return contextMap.size();
    }
}
