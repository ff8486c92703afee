/*
 * Mic decoration manifest: a revision number and a list of effect entries, each with a type,
 * display fields, a status and animation data, looked up by type.
 */
package cybemex.project.common.effect.micdecor;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

public class MicDecorManifest implements Keepable {


    public int rev = 0;
    public List<MicDecorManiFestItem> mic_effects;

    /**
     * Scans the list in order and returns the first entry whose type equals the argument;
     * TextUtils.equals also matches two nulls, and no match gives null.
     */
    public MicDecorManiFestItem getItem(String type) {
        if (ToolKit.isEmpty(mic_effects)) {
            return null;
        }
        for (MicDecorManiFestItem item : mic_effects) {
            if (TextUtils.equals(item.mic_effect_type, type)) {
                return item;
            }
        }
        return null;
    }

    public static class MicDecorManiFestItem implements Keepable {
        public String mic_effect_type;
        public String name;
        public String image;
        public String open_status;
        public int status;
        public MicDecorAnimData animate;
    }
}
