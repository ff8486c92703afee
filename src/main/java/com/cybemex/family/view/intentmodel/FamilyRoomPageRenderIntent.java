package com.cybemex.family.view.intentmodel;

/**
 * Asks for one more page of rooms.
 */
public class FamilyRoomPageRenderIntent {

    public int pageIndex;
    public int pageItemNum;

    public FamilyRoomPageRenderIntent(int pageIndex, int pageItemNum) {
        this.pageIndex = pageIndex;
        this.pageItemNum = pageItemNum;
    }
}
