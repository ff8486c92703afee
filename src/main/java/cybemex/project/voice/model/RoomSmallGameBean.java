/*
 * Describes a list of small room games, each with an icon, a url and a type. The icon picks an
 * image url for the app language. Icon.getIcon returns the plain url when the app language is
 * zh-CN. Otherwise it returns the i18n value whose key equals the app language, and falls back to
 * the plain url.
 */
package cybemex.project.voice.model;

import android.text.TextUtils;

import com.garteria.ApkToolKit;
import com.mirezo.action.Keepable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomSmallGameBean implements Keepable{

    /**
     * Starts as an immutable empty list, so reading it before it is filled gives no null, but
     * adding to it throws.
     */
    public List<RoomSmallGameData> sigs = Collections.emptyList();

    /**
     * Inner classes that are not static need an outer RoomSmallGameBean instance to be created.
     */
    public class RoomSmallGameData implements Keepable {

        public Icon icon;
        public String url;
        public String type;

    }

    public class Icon{
        public String url;
        public HashMap<String,String> i18n;

        public String getIcon(){
            // 本地语言为中文
            if (TextUtils.equals(ApkToolKit.GetApkLanguage(),"zh-CN")){
                return url;
            }
            // 本地语言为非中文
            if (i18n != null) {
                if (i18n.size() > 0) {
                    Iterator<Map.Entry<String,String>> iterator = i18n.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // The language is fetched again for each entry; for example, language en
                        // with i18n {en: a, fr: b} returns a.
                        if (TextUtils.equals(ApkToolKit.GetApkLanguage(),key)) {
                            return value;
                        }
                    }
                }
            }
            // Reached when i18n is null or empty, or has no key equal to the language.
            return url;
        }

    }

}
