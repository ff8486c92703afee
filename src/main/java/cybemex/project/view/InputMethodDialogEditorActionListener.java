/*
 * Stateless shared listener that passes every editor action to
 * InputMethodDialog.handleEditorAction. It returns that result, which tells the text view whether
 * the action was consumed.
 */
package cybemex.project.view;

import android.view.KeyEvent;
import android.widget.TextView;

public final class InputMethodDialogEditorActionListener implements TextView.OnEditorActionListener {
    public static final InputMethodDialogEditorActionListener INSTANCE = new InputMethodDialogEditorActionListener();

    private InputMethodDialogEditorActionListener() {
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return InputMethodDialog.handleEditorAction(textView, actionId, event);
    }

}
