/*
 * Serializable, Keepable record of a couple link. It holds the partner's id, name, image and sex,
 * marriage details, flags, popularity, pass days and an avatar box as public fields.
 */
package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.io.Serializable;

import cybemex.project.common.model.couple.CoupleInfoResult;

public class CoupleBean implements Keepable, Serializable {
    public String couple_user_id;
    public String name;
    public String image;
    public String married_at;
    public String couple_info_id;
    public boolean display;
    public boolean is_asker;
    public int sex;
    public boolean has_couple;
    public long popular;
    public int pass_days;
    public CoupleInfoResult.AvatarBox avatar_box;
}
