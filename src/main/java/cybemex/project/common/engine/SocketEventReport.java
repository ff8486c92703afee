/*
 * Builds event names from a fixed prefix plus one or two parts and hands them to ReportEventUtils,
 * the Dur variant with a duration; an empty or null second part is dropped together with its
 * underscore.
 */
package cybemex.project.common.engine;

import android.text.TextUtils;

import cybemex.project.common.utils.ReportEventUtils;

public class SocketEventReport {

    public static void reportEnterRoom(String failureType, String eventModel) {
        ReportEventUtils.reportType(getRoomEventName(failureType, eventModel));
    }

    public static void reportEnterRoomDur(String eventType, String eventModule, int dur) {
        ReportEventUtils.reportTypeDur(getRoomEventDur(eventType, eventModule), dur);
    }

    /**
     * Example: ("Timeout", null) gives "RoomEvent_Timeout"; ("Timeout", "gme") gives
     * "RoomEvent_Timeout_gme".
     */
    private static String getRoomEventName(String failureType, String eventModel) {
        if (TextUtils.isEmpty(eventModel)) {
            return "RoomEvent" + "_" + failureType;
        } else {
            return "RoomEvent" + "_" + failureType + "_" + eventModel;
        }

    }

    private static String getRoomEventDur(String eventType, String eventModule) {
        if (TextUtils.isEmpty(eventModule)) {
            return "RoomEventDur" + "_" + eventType;
        } else {
            return "RoomEventDur" + "_" + eventType + "_" + eventModule;
        }
    }
}
