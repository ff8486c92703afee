package cybemex.couple.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.couple.CoupleInfoResult;

/**
 * One message on the couple's board. top_time other than null or "0" marks it pinned; canDelete
 * is set on the client.
 */
public class CoupleCommentListItem implements Keepable {
    public String _id;
    public String user_id;
    public String couple_info_id;
    public String text;
    public String top_time;
    public String created_at;
    public CoupleInfoResult.CoupleUserInfo user_info;
    public boolean canDelete;
}
