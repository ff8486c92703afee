/*
 * Mirrors the JSON reply for a page of activities, where each DocsBean is one activity with its
 * theme, times, joiners, creator and recruiting state. Most fields are public and read directly.
 * is_join goes through a getter and setter, and showOption exists only on the client, for the list
 * row's UI.
 */
package cybemex.project.notice.entity;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of /notify/get_activity_list_v1: one page of room activities.
 */
public class ActivityNoticeBean implements Keepable {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Keepable {
        public List<DocsBean> docs;

        public static class DocsBean implements Keepable {
            public String id;
            public String theme;
            public String background;
            /** When the activity starts, in milliseconds. */
            public long time;
            /**
             * A list of start times in milliseconds, kept apart from the single time field above.
             */
            public List<Long> begin_time;
            /**
             * A count given on its own, so it need not match the size of join_list.
             */
            public int join_total;
            public List<JoinUserBean> join_list;
            public FromUserInfoBean from_user_info;
            public RecruitInfoBean recruit_info;
            public UserRecruitBean user_recruit;
            /**
             * Private, with a getter and setter, so callers must use isIs_join and setIs_join.
             */
            private boolean is_join;
            /** Whether the row shows its delete / enter-room options; local only. */
            private transient boolean showOption;

            public boolean isIs_join() {
                return is_join;
            }

            public void setIs_join(boolean is_join) {
                this.is_join = is_join;
            }

            public boolean isShowOption() {
                return showOption;
            }

            public void setShowOption(boolean showOption) {
                this.showOption = showOption;
            }

            public static class FromUserInfoBean implements Keepable {
                public String user_id;
                public String name;
                public String image;
            }

            public static class JoinUserBean implements Keepable {
                /**
                 * Each joiner carries only an avatar image.
                 */
                public String image;
            }

            /** status 1: the creator recruits helpers of the given types. */
            public static class RecruitInfoBean implements Keepable {
                public int status;
                /**
                 * Recruitment types as strings; RecruitListBean's type values are sponsor,
                 * partner, host and grapher.
                 */
                public ArrayList<String> type;
            }

            /** status 0: not signed up, 1: signed up. */
            public static class UserRecruitBean implements Keepable {
                public int status;
            }
        }
    }
}
