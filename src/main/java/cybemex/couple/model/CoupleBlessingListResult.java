package cybemex.couple.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

/**
 * One page of blessings (/couple/gift/list).
 */
public class CoupleBlessingListResult implements Keepable {
    public ArrayList<CoupleBlessingListItem> datas;
}
