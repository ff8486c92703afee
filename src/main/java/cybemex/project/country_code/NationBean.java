/*
 * Holds one nation entry: a numeric code, a locale string and three name strings, all printed
 * field by field in toString.
 */
package cybemex.project.country_code;

import com.mirezo.action.Keepable;

public class NationBean implements Keepable {
    public int code;
    public String locale;
    public String en;
    public String zh;
    public String tw;

    @Override
    public String toString() {
        return "NationBean{" +
                "code=" + code +
                ", locale='" + locale + '\'' +
                ", en='" + en + '\'' +
                ", zh='" + zh + '\'' +
                ", tw='" + tw + '\'' +
                '}';
    }
}
