package cybemex.project.common.dialog;

// SKELETON
public class MsgDialog extends SafeDialog {
    public MsgDialog(android.content.Context c) { super(c); }
    @Override protected void release() { }
}
