/*
 * Medal-effect manifest: a revision number and a list of items, each holding a type, a static
 * image and optional animation data.
 */
package cybemex.project.common.effect.medal;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

public class MedalManifestBean implements Keepable {
    public int rev = 0;
    public List<MedalManiFestItem> list;

    /**
     * Returns the first item whose type matches, or null when the list is empty or nothing
     * matches.
     */
    public MedalManiFestItem getItem(String type) {
        if (ToolKit.isEmpty(list)) {
            return null;
        }
        for (MedalManiFestItem item : list) {
            if (TextUtils.equals(item.type, type)) {
                return item;
            }
        }
        return null;
    }

    public static class MedalManiFestItem implements Keepable {
        public String type;
        public String img;
        public MedalAnimBean animate;
    }
}
