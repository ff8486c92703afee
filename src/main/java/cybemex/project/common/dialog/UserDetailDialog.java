package cybemex.project.common.dialog;

// SKELETON
public class UserDetailDialog extends SafeDialog {
    public UserDetailDialog(android.content.Context c) { super(c); }
    @Override protected void release() { }
}
