package cybemex.project.common.dialog;

// SKELETON
public class ShareDialog extends SafeDialog {
    public ShareDialog(android.content.Context c) { super(c); }
    @Override protected void release() { }
}
