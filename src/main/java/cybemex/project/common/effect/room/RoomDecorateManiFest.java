/*
 * Room decoration manifest data, parsed from JSON by RoomDecorateManifestHolder: a revision number
 * plus items keyed by name, each with a display name, localized names, an image and idle and run
 * frame lists.
 */
package cybemex.project.common.effect.room;

import android.text.TextUtils;

import com.garteria.ApkToolKit;
import com.mirezo.action.Keepable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.common.effect.headdecor.HeadDecorAnimData;

public class RoomDecorateManiFest implements Keepable {
    /**
     * Compared with the cached version to decide whether a fetched manifest replaces the cache; it
     * also scopes the per-item success records in the holder.
     */
    public int rev = 0;
    public Map<String, RoomDecorateFestItem> res;

    /**
     * res must be non-null; the method returns null when the name has no entry or maps to null.
     */
    public RoomDecorateFestItem getItem(String name) {
        if (res.get(name) != null) {
            return res.get(name);
        }
        return null;
    }

    public class RoomDecorateFestItem implements Keepable {
        public String name;
        public HashMap<String, String> name_i18n;
        public String img;
        public RoomDecorateAnimData animate;

        /**
         * For any language other than zh-CN, returns the name_i18n value whose key equals the
         * language exactly, and otherwise falls back to name. For example, language en with
         * name_i18n {en: Rose} gives Rose, while fr gives name.
         */
        public String getName() {
            String language = ApkToolKit.GetApkLanguage();
            if (!TextUtils.equals(language, "zh-CN")) {
                if (name_i18n != null && name_i18n.size() > 0) {
                    for (Map.Entry<String, String> temp : name_i18n.entrySet()) {
                        final String key = temp.getKey();
                        final String value = temp.getValue();
                        if (TextUtils.equals(language, key)) {
                            return value;
                        }
                    }
                }
            }
            return name;
        }
    }

    public class RoomDecorateAnimData implements Keepable {
        public List<HeadDecorAnimData.HeadDecorFrame> idle;
        public List<HeadDecorAnimData.HeadDecorFrame> run;
        public long repeatIFS = 300L;
    }

}
