/*
 * Loading dialog built entirely in code. The constructor makes a centred vertical box holding a
 * progress bar and a hidden message TextView, with every size given in dp and scaled by the screen
 * density. It also makes the window background transparent, so only the rounded box shows.
 * Builder.create sets showMessage and cancelability after construction, and setMessage reads
 * showMessage each time it is called.
 */
package com.cybemex.lib_tools.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinning wheel and, below it, a message when one is set and shown.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;
    /**
     * Defaults to true, so a dialog made directly with the constructor shows any non-empty
     * message; Builder.create overwrites this value.
     */
    private boolean showMessage = true;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels, for example 40 at density 2.0; the message's top padding is half of
        // that, 20.
        int padding = Math.round(20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xCC (204 of 255), so the content behind shows through a little.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, padding / 2, 0, 0);
        // Stays hidden until setMessage is given non-empty text while showMessage is true.
        messageView.setVisibility(View.GONE);
        box.addView(messageView);
        setContentView(box);
        // Guards against a dialog that has no window.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // With showMessage false, "Loading" stays GONE; with it true, an empty or null message
        // also stays GONE. The text is set either way.
        messageView.setVisibility(showMessage && !TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private boolean showMessage = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // The nested class may write this private field. Because it is set after the
            // constructor, only later setMessage calls see the new value.
            dialog.showMessage = showMessage;
            dialog.setCancelable(cancelable);
            // A single flag controls both the back key and touches outside the box.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
