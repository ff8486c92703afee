/*
 * Builds the guest-decoration picker list and maps between decoration type names, list positions
 * and drawable resources. Position 0 means no decoration, and positions 1 to 6 each map to one
 * type string. getDecorType and getDecorPosition are inverses over those six. getItems uses
 * getDecorType plus reflection on the generated R classes to fill each item's image and name ids.
 */
package cybemex.project.fmroom.guestdecor;

import android.text.TextUtils;

import com.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.fmroom.model.FMGuestDecorItem;

public class GuestDecorTool {

    /**
     * Always returns seven items, and the one at defaultDecorPosition is marked selected; a value
     * outside 0..6 leaves none selected.
     */
    public static List<FMGuestDecorItem> getItems(int defaultDecorPosition) {
        List<FMGuestDecorItem> list = new ArrayList<>();
        for (int i = 0, length = 7; i < length; i++) {
            FMGuestDecorItem item = new FMGuestDecorItem();
            // Item 0 keeps resId and nameId at 0, standing for the no-decoration choice.
            if (i != 0) {
                try {
                    item.resId = getGuestDecorRes(getDecorType(i));
                    // Looks up the name by field name, so i = 2 reads R.string.str_fm_guest_2. A
                    // missing field is only logged: nameId stays 0 while resId may already be set.
                    Field nameField = R.string.class.getField("str_fm_guest_" + i);
                    item.nameId = nameField.getInt(null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
            if (i == defaultDecorPosition) {
                item.selected = true;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Returns 0 for an empty name or when no matching mipmap field exists; for example, "rabbit"
     * reads R.mipmap.ico_fm_guest_rabbit.
     */
    public static int getGuestDecorRes(String resName) {
        int resId = 0;
        if (!TextUtils.isEmpty(resName)) {
            try {
                Field noDecorField = R.mipmap.class.getField("ico_fm_guest_" + resName);
                resId = noDecorField.getInt(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return resId;
    }

    public static int getDecorPosition(String type) {
        int position = 0;
        // An unknown type falls through to 0, the no-decoration position; a null type throws,
        // because switch on a String calls hashCode on it.
        switch (type) {
            case "crown":
                position = 1;
                break;
            case "rabbit":
                position = 2;
                break;
            case "kiss_me":
                position = 3;
                break;
            case "music":
                position = 4;
                break;
            case "sheep":
                position = 5;
                break;
            case "magic":
                position = 6;
                break;
        }
        return position;
    }

    public static String getDecorType(int selectPosition) {
        String type = "";
        // Positions outside 1..6 give an empty string, which getGuestDecorRes turns into resource
        // 0.
        switch (selectPosition) {
            case 1:
                type = "crown";
                break;
            case 2:
                type = "rabbit";
                break;
            case 3:
                type = "kiss_me";
                break;
            case 4:
                type = "music";
                break;
            case 5:
                type = "sheep";
                break;
            case 6:
                type = "magic";
                break;
        }
        return type;
    }
}
