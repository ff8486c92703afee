/*
 * Manifest of head decorations: a rev number compared against the stored version, and a list of
 * items keyed by a type string, each carrying an image and animation data.
 */
package cybemex.project.common.effect.headdecor;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

public class HeadDecorManiFest implements Keepable {

    public int rev = 0;
    public List<HeadDecorManiFestItem> avatar_boxs;

    /**
     * Linear search for the first item whose type matches (two nulls count as equal); returns null
     * when the list is empty or nothing matches.
     */
    public HeadDecorManiFestItem getItem(String avatar_box_type) {
        HeadDecorManiFestItem item = null;
        if (ToolKit.isEmpty(avatar_boxs)) return item;
        for (HeadDecorManiFestItem o : avatar_boxs) {
            if (TextUtils.equals(o.avatar_box_type, avatar_box_type)) {
                item = o;
                break;
            }
        }
        return item;
    }

    public static class HeadDecorManiFestItem implements Keepable {
        public String name;
        public String avatar_box_type;
        public String open_status;
        public int status;
        public String image;
        public HeadDecorAnimData animate;
    }

}
