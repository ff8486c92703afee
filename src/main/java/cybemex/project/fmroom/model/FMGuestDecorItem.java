/*
 * One entry of the guest-decoration picker, as built by GuestDecorTool.getItems.
 */
package cybemex.project.fmroom.model;

public class FMGuestDecorItem {
    public int resId;
    public int nameId;
    public boolean selected;
}
