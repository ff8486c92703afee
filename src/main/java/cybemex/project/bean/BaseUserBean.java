/*
 * Holds a user's base identity: an access token bean, a string id, a numeric uid and a tourist
 * flag.
 */
package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class BaseUserBean implements BaseUserLogic, Serializable, Keepable {
    protected TokenBean token;
    protected String id = "";
    protected int uid = 0;
    protected boolean isTourist;

    @Override
    public String token() {
        // With no token bean this returns "" instead of null.
        return token == null ? "" : token.getAccess_token();
    }

    @Override
    public String id() {
        return this.id;
    }

    @Override
    public String uid() {
        // The int is turned into a string, so an unset uid gives "0".
        return String.valueOf(this.uid);
    }

    @Override
    public void addToken(TokenBean token) {
        this.token = token;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String s) {
        // Integer.parseInt throws NumberFormatException on non-numeric or out-of-range text.
        this.uid = Integer.parseInt(s);
    }

    @Override
    public boolean isTour() {
        return isTourist;
    }

    @Override
    public void tour(boolean isTour) {
        isTourist = isTour;
    }

    @Override
    public boolean isLogin() {
        // Login means only that a token bean is present; its contents are not checked.
        return token != null;
    }
}
