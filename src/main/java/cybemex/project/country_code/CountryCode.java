package cybemex.project.country_code;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.List;

/**
 * One letter group of the country list (raw/cpp_chinese): its title and its countries.
 */
public class CountryCode implements Keepable {

    private String title;
    private List<CodeInfo> data;

    public String getTitle() {
        return title;
    }

    public List<CodeInfo> getData() {
        return data;
    }

    /**
     * One country or region: its ISO code, its names and its dialing code.
     */
    public static class CodeInfo implements Keepable, Serializable {
        private String code;
        private String name;
        private String zh_name;
        private String dial_code;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getZh_name() {
            return zh_name;
        }

        public String getDial_code() {
            return dial_code;
        }

        /** The dialing prefix shown before a phone number, as "+86". */
        public String obtainCode() {
            return "+" + dial_code;
        }
    }
}
