/*
 * Holds one line of a gift record (a type, a count and an optional name and image) and turns the
 * count into display text in two capped formats. getNumber and getNumberForSelf both format
 * through the same string resource below their caps, and showNumber tells whether a count should
 * be shown at all.
 */
package cybemex.project.common.exhibition.gift;

import com.R;

import cybemex.project.common.utils.MessageUtils;

public class ExhibitionsRecordItem {

    private String mName;
    private String mImage;
    private String mType = "";
    private int mNumber = 0;

    private static final int MAX_NUMBER = 999;

    public ExhibitionsRecordItem(String type, int number, String name, String image) {
        mType = type;
        mNumber = number;
        mName = name;
        mImage = image;
        init();
    }

    /**
     * Leaves name and image null until their setters run.
     */
    public ExhibitionsRecordItem(String type, int number) {
        mType = type;
        mNumber = number;
        init();
    }

    private void init() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getNumber() {
        // Caps at 999: a count of 999 is formatted as is, while 1000 switches to the fixed maximum
        // string.
        if (mNumber <= MAX_NUMBER) {
            return MessageUtils.getString(R.string.gifts_record_item_number_string, Integer.toString(mNumber));
        } else {
            return MessageUtils.getString(R.string.gifts_record_item_number_max_string);
        }
    }

    public String getNumberForSelf() {
        // Uses a higher cap of 9999 and a literal 9999+ instead of a string resource.
        if (mNumber > 9999) {
            return "9999+";
        } else {
            return MessageUtils.getString(R.string.gifts_record_item_number_string, Integer.toString(mNumber));
        }
    }

    public boolean showNumber() {
        return mNumber > 0;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }
}
