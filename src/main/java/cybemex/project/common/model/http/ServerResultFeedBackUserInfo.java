package cybemex.project.common.model.http;

import com.mirezo.action.Keepable;

/**
 * The customer-service account the feedback chat talks to.
 */
public class ServerResultFeedBackUserInfo implements Keepable {
    public String id;
    public String name;
    public String image;
    public int sex;
}
