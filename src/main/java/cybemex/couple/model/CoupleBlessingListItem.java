/*
 * Data for one blessing record: sender ids, the couple info id, status, popular amount, gift type
 * and the sender's profile.
 */
package cybemex.couple.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.couple.CoupleInfoResult;

public class CoupleBlessingListItem implements Keepable {

    public String _id;
    public String user_id;
    public String couple_info_id;
    public int status;
    public int popular;
    public String gift_type;
    public String created_at;
    public String updated_at;
    public CoupleInfoResult.CoupleUserInfo user_info;
}
