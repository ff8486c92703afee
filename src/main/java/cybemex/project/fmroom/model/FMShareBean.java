/*
 * Wraps the share targets shown in the share grid; each is a pair of string and image resource ids
 * that FMShareViewPagerGroup binds to a cell.
 */
package cybemex.project.fmroom.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class FMShareBean implements Keepable {

    private List<ShareItem> shares;

    public List<ShareItem> getShares() {
        return shares;
    }

    public FMShareBean(List<ShareItem> shares) {
        // Keeps the caller's list reference, so later changes to that list show through getShares.
        this.shares = shares;
    }

    public static class ShareItem implements Keepable {

        public int nameId;
        public int imageId;

        public ShareItem(int nameId, int imageId) {
            this.nameId = nameId;
            this.imageId = imageId;
        }
    }

}
