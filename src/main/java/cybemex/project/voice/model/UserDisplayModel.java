/*
 * Plain holder of a user's display fields: ids, sex, name, avatar, position, VIP info and name
 * effect.
 */
package cybemex.project.voice.model;

import com.nornedex.UserVipInfo;

public class UserDisplayModel {
    public String id;
    public int uid;
    public int sex;
    public String name;
    public String avatar;
    public int position;
    //VIP信息
    public UserVipInfo vipInfo;
    public String nameEffect;
}
