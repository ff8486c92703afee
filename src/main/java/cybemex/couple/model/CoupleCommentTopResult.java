package cybemex.couple.model;

import com.mirezo.action.Keepable;

/**
 * Reply of unpinning a message: the page of messages around it (/couple/comment/couple_reset_top).
 */
public class CoupleCommentTopResult implements Keepable {
    public CoupleCommentListResult commentList;
}
