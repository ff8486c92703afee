/*
 * Adds family-group ids, a family-match check and guest conversion to BaseUserLogic.
 */
package cybemex.project.bean;

public interface UserLogic extends BaseUserLogic {
    int getGid();

    String getG_ID();

    boolean isMyFm(String fmId);

    UserBean toGuest();

}
