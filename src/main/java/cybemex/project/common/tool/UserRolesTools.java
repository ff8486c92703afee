package cybemex.project.common.tool;

import com.R;

/**
 * Backgrounds of the role labels on a user card: the labels take the colours in turn, the VIP
 * label has its own.
 */
public class UserRolesTools {

    private static final int[] ROLE_BACKGROUNDS = {
            R.drawable.bg_user_role_1,
            R.drawable.bg_user_role_2,
            R.drawable.bg_user_role_3,
            R.drawable.bg_user_role_4,
    };

    public static int getUserRolesBackGround(int index, int size) {
        return ROLE_BACKGROUNDS[index % ROLE_BACKGROUNDS.length];
    }

    public static int getVipUserRolesBackGround() {
        return R.drawable.bg_user_role_vip;
    }
}
