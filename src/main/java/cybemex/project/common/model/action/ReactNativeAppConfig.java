/*
 * Holds app configuration flags for payment alerts, chat and feedback systems, theme and
 * proposals, plus a nested rank setting for solo singing with an enable flag and URL.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ReactNativeAppConfig implements Keepable {
    public static class SoloSing implements Keepable {
        public static class InnerRank implements Keepable {
            public boolean enable;
            public String url;
        }

        public InnerRank rank;
    }

    /**
     * Rank is an inner, non-static class, so each instance belongs to an enclosing
     * ReactNativeAppConfig, unlike the static SoloSing.
     */
    public class Rank implements Keepable {
        public SoloSing solo_sing;
    }

    public Rank rank;
    public boolean payment_error_alert = false;
    public boolean use_v2_chat_system = false;
    public boolean use_v2_feedback_system = false;
    public String feedback_type = "sobot";
    public String theme = "normal";
    public boolean is_new_propose = false;

    public boolean kako_display = false;

}
