/*
 * Builds the symbols page in code as a vertical pad of four equal-height rows of MaterialButtons.
 * Each symbol key carries its character as a String tag, so the base onClick types it. The bottom
 * keys carry Integer key codes and go to handleClick, which lets the base class try the shared
 * keys first and then switches to the alphabet page on the ABC code. release and originalState are
 * empty.
 */
package com.garteria.view.keyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.sytarex.widget.R;

import com.garteria.view.MaterialButton;

/**
 * Symbol keys in three rows, then a row with ABC (back to letters), space, delete and done.
 */
public class SymbolsKeyBoardView extends BasicKeyBoardView {
    /**
     * Each row string gives 10 keys of weight 1; the bottom row's weights 2 + 4 + 2 + 2 also add
     * up to 10.
     */
    private static final String[] ROWS = {"1234567890", "-/:;()$&@\"", ".,?!'#%*+="};
    /**
     * Must differ from the codes the base handleClick accepts, or super.handleClick would take
     * this key first.
     */
    private static final int KEYCODE_ABC = 63;

    public SymbolsKeyBoardView(ViewGroup parent, IKeyBoardInputListener listener) {
        super(parent, listener);
        Context context = parent.getContext();
        LinearLayout keyView = new LinearLayout(context);
        keyView.setOrientation(LinearLayout.VERTICAL);
        mKeyBoardView = keyView;
        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(LinearLayout.VERTICAL);
        for (String row : ROWS) {
            LinearLayout line = newRow(pad);
            for (int i = 0; i < row.length(); i++) {
                // Label and tag are the same one-character String.
                addKey(line, String.valueOf(row.charAt(i)), String.valueOf(row.charAt(i)), 1);
            }
        }
        LinearLayout last = newRow(pad);
        // These tags are Integers, so the clicks reach handleClick rather than being typed.
        addKey(last, context.getString(R.string.key_abc), KEYCODE_ABC, 2);
        addKey(last, context.getString(R.string.key_space), KeyEvent.KEYCODE_SPACE, 4);
        addKey(last, context.getString(R.string.key_delete), KeyEvent.KEYCODE_DEL, 2);
        addKey(last, context.getString(R.string.key_done), KeyEvent.KEYCODE_ENTER, 2);
        mKeyBoardView.addView(pad, KeyBoardUtil.getLinearLayoutParams());
    }

    private LinearLayout newRow(LinearLayout pad) {
        LinearLayout row = new LinearLayout(pad.getContext());
        // Height 0 with weight 1 splits the pad's height equally among the rows.
        pad.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    private void addKey(LinearLayout row, String text, Object tag, float weight) {
        MaterialButton button = new MaterialButton(row.getContext());
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(this);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
    }

    @Override
    public void release() {
    }

    @Override
    public void originalState() {
    }

    @Override
    public boolean handleClick(android.view.View v, int keyCode) {
        if (super.handleClick(v, keyCode)) {
            return true;
        }
        if (keyCode == KEYCODE_ABC) {
            mListener.switchType(CustomKeyboardContants.TYPE_ALPHABET);
            return true;
        }
        return false;
    }
}
