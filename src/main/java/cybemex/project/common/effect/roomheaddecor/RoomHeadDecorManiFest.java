/*
 * Room head decoration manifest data: a revision plus a list of owner effects, looked up by their
 * owner_effect_type.
 */
package cybemex.project.common.effect.roomheaddecor;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.effect.headdecor.HeadDecorAnimData;

public class RoomHeadDecorManiFest implements Keepable {

    public List<RoomHeadDecorManiFestItem> owner_effects;
    public int rev = 0;

    /**
     * Linear search that returns the first item whose owner_effect_type equals type; a null or
     * empty list, or no match, gives null.
     */
    public RoomHeadDecorManiFestItem getItem(String type) {
        if (ToolKit.isEmpty(owner_effects)) {
            return null;
        }

        for (RoomHeadDecorManiFestItem temp : owner_effects) {
            if (TextUtils.equals(temp.owner_effect_type, type)) {
                return temp;
            }
        }

        return null;
    }

    public static class RoomHeadDecorManiFestItem implements Keepable {
        public String name;
        public String image;
        public HeadDecorAnimData animate;
        public String owner_effect_type;
        public int status;
        public String open_status;
    }
}
