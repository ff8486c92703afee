/*
 * Immutable event carrying an int type code and the new string content of a family info edit.
 */
package com.cybemex.family.event;

public class FamilyEditInfoEvent {

    private int mType;
    private String mContent;

    public FamilyEditInfoEvent(int type, String content) {
        mType = type;
        mContent = content;
    }

    public int getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }
}
