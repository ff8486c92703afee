/*
 * Mirrors the JSON reply for an activity's joined users. Each DocsBean holds one user's id,
 * numeric uid, name, image and signature, and data.docs lists them.
 */
package cybemex.project.notice.entity;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The reply of /notify/from_user/get_join_by_activity: the users who joined an activity.
 */
public class ActivityJoinUserBean implements Keepable {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Keepable {
        public List<DocsBean> docs;

        public static class DocsBean implements Keepable {
            public String user_id;
            public long uid;
            public String name;
            public String image;
            public String signature;
        }
    }
}
