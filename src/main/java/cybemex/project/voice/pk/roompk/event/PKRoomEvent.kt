package cybemex.project.voice.pk.roompk.event

/**
 * Events of a pending room PK invite.
 */
class PKRoomEvent {
    /** The invite ended (cancelled or timed out). */
    class PKRoomApplyCountDownEndEvent

    /** Posted after the invite view closed, so room menus refresh their PK entries. */
    class PKRoomApplyCountDownEndRefreshEvent
}
