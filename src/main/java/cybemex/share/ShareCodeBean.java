package cybemex.share;

import com.mirezo.action.Keepable;

/**
 * The reply of /share/code: the user's share code and the link to share.
 */
public class ShareCodeBean implements Keepable {
    public String code;
    public String url;
}
