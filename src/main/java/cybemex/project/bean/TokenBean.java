package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.io.Serializable;

/**
 * The login token of a user; access_token goes into the x-access-token header.
 */
public class TokenBean implements Serializable, Keepable {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
