/*
 * Holds a list of card entries, each with display fields (icon, picture URL, colour list,
 * background type, name) and status fields (in use, permanent, days and hours left). The class
 * implements Keepable, and its getters return the public fields unchanged, so unset values come
 * back as null.
 */
package cybemex.project.voice.data;

import com.mirezo.action.Keepable;

import java.util.List;

public class RoomCardBean implements Keepable {

    public List<CardType> arr;

    public List<CardType> getArr() {
        return arr;
    }

    public static class CardType {
        public String icon;
        public String pic_url;
        public List<String> color;
        public String bg_type;
        /**
         * The Boolean and Integer wrapper fields default to null rather than false or 0, so
         * callers that unbox them must check for null first.
         */
        public Boolean using;
        public Integer left_day;
        public Integer left_hour;
        public String name;
        public Boolean is_forever;

        public String getIcon() {
            return icon;
        }

        public String getPic_url() {
            return pic_url;
        }

        public List<String> getColor() {
            return color;
        }

        public String getBg_type() {
            return bg_type;
        }

        public Boolean getUsing() {
            return using;
        }

        public Integer getLeft_day() {
            return left_day;
        }

        public Integer getLeft_hour() {
            return left_hour;
        }

        public String getName() {
            return name;
        }

        public Boolean getIs_forever() {
            return is_forever;
        }
    }
}
