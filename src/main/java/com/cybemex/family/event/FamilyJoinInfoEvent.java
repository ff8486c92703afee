/*
 * Immutable event holding a family's int level and a boxed Long pop value, which may be null, for
 * subscribers.
 */
package com.cybemex.family.event;

public class FamilyJoinInfoEvent {

    private int mLevel;
    private Long mPop;

    public FamilyJoinInfoEvent(int level, Long pop) {
        mLevel = level;
        mPop = pop;
    }

    public int getLevel() {
        return mLevel;
    }

    public Long getPop() {
        return mPop;
    }
}
