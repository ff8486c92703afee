/*
 * Plain carrier of a token, host, user, tourist flag and header map, all as public mutable fields.
 */
package bean;

import com.mirezo.action.Keepable;

import java.util.Map;

import cybemex.project.bean.TokenBean;
import cybemex.project.bean.UserBean;

public class FlutterRouteBean implements Keepable {

    public TokenBean token;
    public String host;
    public UserBean user;
    public Boolean isTourist;
    public Map<String,String> header;

}
