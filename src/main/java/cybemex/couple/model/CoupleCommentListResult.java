package cybemex.couple.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

/**
 * One page of board messages (/couple/comment/list) and the offset it starts at.
 */
public class CoupleCommentListResult implements Keepable {
    public int skip;
    public ArrayList<CoupleCommentListItem> datas;
}
