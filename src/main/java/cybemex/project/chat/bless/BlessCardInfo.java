/*
 * Holds the data for a birthday blessing card in two parts: the user being blessed and the card's
 * configuration. Both nested classes implement Keepable and only hold public fields.
 */
package cybemex.project.chat.bless;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * 生日祝福卡数据: 被祝福的用户与祝福卡配置
 */
public class BlessCardInfo implements Keepable {

    public UserInfo user;

    public BlessConfig bless_config;

    /**
     * Each field is a plain public value that is not checked or filled here, so any of them may be
     * null or zero.
     */
    public static class UserInfo implements Keepable {
        public String user_id;
        public String name;
        public String image;
        public String event_id;
        public String theme_type;
        public long birthday_time;
        public String birthday_str;
        public List<Long> valid_send_times;
        public String action_type;
        public String words;
    }

    public static class BlessConfig implements Keepable {
        //祝福卡主题
        public String type;
    }
}
