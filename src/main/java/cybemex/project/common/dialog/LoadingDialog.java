package cybemex.project.common.dialog;

// SKELETON
public class LoadingDialog extends SafeDialog {
    public LoadingDialog(android.content.Context c) { super(c); }
    @Override protected void release() { }
}
