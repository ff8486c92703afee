/*
 * Immutable event carrying a member's user id and that member's new title, both fixed when it is
 * constructed.
 */
package com.cybemex.family.event;

/**
 * A member's title was changed.
 */
public class FamilyChangeTitleEvent {

    private final String userId;
    private final String title;

    public FamilyChangeTitleEvent(String userId, String title) {
        this.userId = userId;
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }
}
