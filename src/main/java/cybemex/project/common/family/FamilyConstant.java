/*
 * Shared string keys, role codes and integer codes for the family feature. The role strings are
 * compared with TextUtils.equals against title fields by FamilyMemo and FamilyTools. The integer
 * groups name edit types, join-policy settings and a refresh code.
 */
package cybemex.project.common.family;

public class FamilyConstant {
    public static final String FAMILY_SHORT_ID = "FAMILY_SHORT_ID";
    public static final String FAMILY_ID = "FAMILY_ID";
    public static final String FAMILY_CLICK_BLOCK = "FAMILY_CLICK_BLOCK";
    public static final String FAMILY_MEMBERS_INTENT = "FAMILY_MEMBERS_INTENT";
    public static final String FAMILY_EDIT_TYPE = "FAMILY_EDIT_TYPE";
    public static final String FAMILY_EDIT_CONTENT = "FAMILY_EDIT_CONTENT";
    public static final String FAMILY_EDIT_BROADCAST = "FAMILY_EDIT_BROADCAST";


    public static final String FAMILY_LIGHT_INFO = "FAMILY_LIGHT_INFO";
    /**
     * Role codes as they appear in title fields. FamilyTools checks only the first four by name.
     * Any other value, including FAMILY_MEMBER as spelled here, falls through to the plain-member
     * branch.
     */
    public static final String FAMILY_OWNER = "owner";
    public static final String FAMILY_DEPUTY = "deputy";
    public static final String FAMILY_ELDER = "elder";
    public static final String FAMILY_ELITE = "elite";
    public static final String FAMILY_MEMBER = "memeber";

    /**
     * Edit types and join policies are separate numeric groups whose values overlap, so a value
     * only means something within its own group.
     */
    public static final int TYPE_FAMILY_NAME = 1;
    public static final int TYPE_FAMILY_SHORT_NAME = 2;
    public static final int TYPE_FAMILY_INTRODUCE = 3;
    public static final int SETTING_JOIN_POLICY_NEED_APPROVE = 1;
    public static final int SETTING_JOIN_POLICY_DISABLED = 2;
    public static final int SETTING_JOIN_POLICY_UNLIMIT = 3;
    public static final int SETTING_JOIN_POLICY_LIMIT = 4;
    public static final int FAMILY_REFRESH_LIST = 1001;
}
