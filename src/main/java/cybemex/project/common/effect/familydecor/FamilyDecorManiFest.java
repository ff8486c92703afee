/*
 * Manifest model for family decorations: a revision number and a list of items. Each item has
 * status fields, a name, an image and optional frame animation data.
 */
package cybemex.project.common.effect.familydecor;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.effect.headdecor.HeadDecorAnimData;

public class FamilyDecorManiFest implements Keepable {

    public int rev;
    public List<FamilyDecorManiFestItem> data;

    public FamilyDecorManiFest() {
        rev = 0;
    }

    /**
     * Linear search that returns the first item whose child_type equals the argument. It returns
     * null when ToolKit.isEmpty reports the list empty or when nothing matches.
     */
    public FamilyDecorManiFestItem getItem(String child_type) {
        if (ToolKit.isEmpty(data)) {
            return null;
        }
        for (FamilyDecorManiFestItem item : data) {
            if (TextUtils.equals(item.child_type, child_type)) {
                return item;
            }
        }
        return null;
    }

    public static class FamilyDecorManiFestItem implements Keepable {

        public int status;
        public String open_status;
        public String name;
        public String image;
        public String child_type;
        public HeadDecorAnimData animate;
    }
}
