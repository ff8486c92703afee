package com.cybemex.family.view.intentmodel;

/**
 * Attaches a room to the family, or takes it off: its row and id.
 */
public class FamilyRoomSelectRenderIntent {

    private final int position;
    private final boolean select;
    private final String roomId;

    public FamilyRoomSelectRenderIntent(int position, boolean select, String roomId) {
        this.position = position;
        this.select = select;
        this.roomId = roomId;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelect() {
        return select;
    }

    public String getRoomId() {
        return roomId;
    }
}
