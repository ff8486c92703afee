package cybemex.project.common.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * What the share in progress is: its kind ("share" or "invite") and the platform it goes to.
 * One share runs at a time, so one instance serves the whole app.
 */
public class ShareMedia {

    private static final ShareMedia INSTANCE = new ShareMedia();

    private String type;
    private SHARE_MEDIA shareMediaType;

    public static ShareMedia getShareMedia() {
        return INSTANCE;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShareMediaType(SHARE_MEDIA shareMediaType) {
        this.shareMediaType = shareMediaType;
    }
}
