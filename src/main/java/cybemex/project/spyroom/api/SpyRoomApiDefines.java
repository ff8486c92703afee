/*
 * Share path template whose four %s slots take room_id, avatar, name and pass in order.
 */
package cybemex.project.spyroom.api;

public class SpyRoomApiDefines {
    public static String SPY_ROOM_SHARE = "/share/new_spy/?room_id=%s&avatar=%s&name=%s&pass=%s";
}
