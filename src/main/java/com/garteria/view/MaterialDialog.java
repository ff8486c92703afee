/*
 * Builds its whole layout in code: a rounded white card holding a title, a message, a content
 * frame and a right-aligned button row, installed as the dialog content in the constructor. The
 * title, the message and both buttons start hidden, and each setter fills one of them and makes it
 * visible, so only the parts that were set show. The setContentView override puts a caller's view
 * inside the content frame instead of replacing the card.
 */
package com.garteria.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A white card with an optional title, message or content view, and up to two buttons. The
 * buttons don't close the dialog: their listeners decide.
 */
public class MaterialDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mContent;
    private final Button mPositive;
    private final Button mNegative;

    public MaterialDialog(Context context) {
        super(context);
        // Must run before any content is set; it removes the dialog's own title bar so the card's
        // title view is the only title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = ScreenUtils.dip2px(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 20 dp on the top and the sides, 10 dp under the buttons.
        root.setPadding(padding, padding, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dip2px(8));
        root.setBackground(background);
        // Keeps the card at least 280 dp wide even when its texts are short.
        root.setMinimumWidth(ScreenUtils.dip2px(280));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.GONE);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setPadding(0, padding / 2, 0, 0);
        mMessage.setVisibility(View.GONE);
        mContent = new FrameLayout(context);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Negative is added first, so with END gravity the positive button ends up rightmost.
        mNegative = newButton(context, Color.DKGRAY);
        mPositive = newButton(context, Color.rgb(0x00, 0x78, 0xD7));
        buttons.addView(mNegative);
        buttons.addView(mPositive);

        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The base method is needed here, because this class's setContentView would put the card
        // inside its own content frame.
        super.setContentView(root);
        if (getWindow() != null) {
            // A GradientDrawable with no colour set replaces the window's default background, so
            // only the rounded white card shows.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    private static Button newButton(Context context, int textColor) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(textColor);
        button.setVisibility(View.GONE);
        return button;
    }

    /**
     * The view goes between the message and the buttons.
     */
    @Override
    public void setContentView(View view) {
        // Holds one caller view at a time; a second call replaces the first.
        mContent.removeAllViews();
        mContent.addView(view);
    }

    @Override
    public void setTitle(int titleId) {
        // Text is taken by resource id only; once shown, the title stays visible, since nothing
        // here hides it again.
        mTitle.setText(titleId);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        mMessage.setText(messageId);
        mMessage.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        mPositive.setText(textId);
        mPositive.setOnClickListener(listener);
        mPositive.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        mNegative.setText(textId);
        mNegative.setOnClickListener(listener);
        mNegative.setVisibility(View.VISIBLE);
    }
}
