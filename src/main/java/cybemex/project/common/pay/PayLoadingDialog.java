package cybemex.project.common.pay;

import cybemex.project.common.dialog.SafeDialog;

// SKELETON
public class PayLoadingDialog extends cybemex.project.common.dialog.SafeDialog {
    public PayLoadingDialog(android.content.Context c) { super(c); }
    @Override protected void release() { }
}
