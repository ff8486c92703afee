package com.cybemex.family.view.intentmodel;

import java.util.List;

import cybemex.project.common.family.model.FamilyRoom;

/**
 * Opens the room list: the family's rooms, and whether the owner is choosing them.
 */
public class FamilyRoomInitRenderIntent {

    private final List<FamilyRoom> rooms;
    private final boolean setting;

    public FamilyRoomInitRenderIntent(List<FamilyRoom> rooms, boolean setting) {
        this.rooms = rooms;
        this.setting = setting;
    }

    public List<FamilyRoom> getRooms() {
        return rooms;
    }

    public boolean isSetting() {
        return setting;
    }
}
