package cybemex.project.voice.share;

/**
 * What a share sends: its title, its text and the link it opens. ShareToolKit.build keeps one of
 * these for the next share.
 */
public class ShareBuilder {

    private final String shareTitle;
    private final String shareMsg;
    private final String shareUrl;

    public ShareBuilder(String shareTitle, String shareMsg, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareMsg = shareMsg;
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareMsg() {
        return shareMsg;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
