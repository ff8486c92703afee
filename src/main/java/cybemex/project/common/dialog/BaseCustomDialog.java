package cybemex.project.common.dialog;

// SKELETON
public abstract class BaseCustomDialog extends SafeDialog {
    public BaseCustomDialog(android.content.Context c) { super(c); }
}
