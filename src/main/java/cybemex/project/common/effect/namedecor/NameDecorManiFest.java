/*
 * Holds the name-decoration manifest: a revision that the manager compares with the stored
 * version, and a list of entries found by type.
 */
package cybemex.project.common.effect.namedecor;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.effect.headdecor.HeadDecorAnimData;

public class NameDecorManiFest implements Keepable {
    public int rev = 0;
    public List<NameDecorManiFestItem> pendant_effects;

    /**
     * Linear scan that returns the first entry whose type equals name, or null for a null or empty
     * list or no match; TextUtils.equals also matches a null name to a null type.
     */
    public NameDecorManiFestItem getItem(String name) {
        if (ToolKit.isEmpty(pendant_effects)) {
            return null;
        }
        for (NameDecorManiFestItem item : pendant_effects) {
            if (TextUtils.equals(item.pendant_effect_type, name)) {
                return item;
            }
        }
        return null;
    }

    public static class NameDecorManiFestItem implements Keepable {
        public String pendant_effect_type;
        public String name;
        public String open_status;
        public int status;
        public HeadDecorAnimData animate;
        public String image;

    }
}
