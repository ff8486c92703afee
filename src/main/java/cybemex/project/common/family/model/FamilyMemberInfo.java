/*
 * One family member's profile: ids, name, image, sex, game data, name effect, avatar and message
 * boxes and VIP info, plus family status, title fields and active points. No field has an
 * initializer.
 */
package cybemex.project.common.family.model;

import com.nornedex.NameEffect;
import com.nornedex.UserVipInfo;
import com.mirezo.action.Keepable;

import cybemex.project.common.model.UserInfoResult;

public class FamilyMemberInfo implements Keepable {
    public String uid;
    public String id;
    public String name;
    public String image;
    public int sex;
    public UserInfoResult.UserInfoGameResult game;
    public NameEffect name_effect;
    public UserInfoResult.AvatarBox avatar_box;
    public UserInfoResult.MessageBox message_box;
    public UserVipInfo vipInfo;

    public String status;
    public String title;
    public String title_name;
    /**
     * Active points are strings here, unlike the numeric active_point fields elsewhere in this
     * package, so arithmetic on them needs parsing first.
     */
    public String active_point;
    public String week_active_point;
}
