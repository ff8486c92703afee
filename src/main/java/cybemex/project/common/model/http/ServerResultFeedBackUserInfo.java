package cybemex.project.common.model.http;

import com.mirezo.action.Keepable;

// SKELETON
public class ServerResultFeedBackUserInfo implements Keepable {
}
