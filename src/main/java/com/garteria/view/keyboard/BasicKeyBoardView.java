package com.garteria.view.keyboard;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One keyboard page. A key whose tag is a String types its first character; a key whose tag is
 * an Integer key code goes to handleClick.
 */
public abstract class BasicKeyBoardView implements View.OnClickListener {
    protected LinearLayout mKeyBoardView;
    protected IKeyBoardInputListener mListener;
    protected ViewGroup mParent;

    public BasicKeyBoardView(ViewGroup parent, IKeyBoardInputListener listener) {
        mParent = parent;
        mListener = listener;
    }

    public View getKeyBoardView() {
        return mKeyBoardView;
    }

    public abstract void release();

    /**
     * Back to the state the page shows when it opens.
     */
    public abstract void originalState();

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof String && !((String) tag).isEmpty()) {
            mListener.input(((String) tag).charAt(0));
        } else if (tag instanceof Integer) {
            handleClick(v, (Integer) tag);
        }
    }

    /**
     * The keys every page shares: done, hide, delete and space. Returns false for other codes so
     * the page can handle them.
     */
    public boolean handleClick(View v, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                mListener.done();
                return true;
            case KeyEvent.KEYCODE_BACK:
                mListener.cancel();
                return true;
            case KeyEvent.KEYCODE_DEL:
                mListener.delete();
                return true;
            case KeyEvent.KEYCODE_SPACE:
                mListener.input(' ');
                return true;
            default:
                return false;
        }
    }
}
