package cybemex.project.notice.entity;

import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.model.UserInfoResult;

/**
 * The data of /notify/from_user/recruit: who signed up for an activity's recruitment.
 */
public class RecruitListBean implements Keepable {

    public List<DocsBean> docs;

    public static class DocsBean implements Keepable {
        public String user_id;
        public String name;
        /** The user's sex as a number. */
        public String sex;
        public String image;
        public UserInfoResult.Privacy privacy;
        /** sponsor, partner, host or grapher. */
        public String type;
        public String comment;
    }
}
