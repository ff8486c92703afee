package cybemex.project.common.tool;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The dialogs a screen shows, kept by key so that one key has at most one dialog: showing a new
 * dialog under a key dismisses the one it replaces.
 */
public class DialogManager {

    private final Map<String, Dialog> mDialogs = new HashMap<>();

    public void putAndShow(String key, Dialog dialog) {
        Dialog old = mDialogs.put(key, dialog);
        if (old != null && old != dialog && old.isShowing()) {
            old.dismiss();
        }
        dialog.show();
    }

    public Dialog get(String key) {
        return mDialogs.get(key);
    }

    /**
     * Shows the dialog kept under key again; false when there is none.
     */
    public boolean hasAndShow(String key) {
        Dialog dialog = mDialogs.get(key);
        if (dialog == null) {
            return false;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return true;
    }

    public void removeAndDismiss(String key) {
        Dialog dialog = mDialogs.remove(key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses every dialog that is showing; they stay kept.
     */
    public void clearShowingDialog() {
        for (Dialog dialog : mDialogs.values()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void destroy() {
        clearShowingDialog();
        mDialogs.clear();
    }
}
