/*
 * Number pad built from an inflated layout: each key gets a tag and this view as its click
 * listener, and handleClick turns the clicked key code into calls on the shared input listener.
 * Digit keys carry String tags while the letter-switch, hide, delete and done keys carry integer
 * codes. handleClick first gives the base class a chance and handles only the switch (63) and
 * delete codes itself. Long pressing delete clears all text instead of removing one character.
 */
package com.garteria.view.keyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.sytarex.widget.R;

import com.garteria.view.MaterialButton;

public class NumberKeyBoardView extends BasicKeyBoardView {

    private Context mContext;

    public NumberKeyBoardView(ViewGroup parent,
                              IKeyBoardInputListener listener) {
        super(parent, listener);
        // mKeyBoardView must be set before initKeyBoardView, which inflates into its context and
        // adds the key layout to it.
        mContext = parent.getContext();
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        mKeyBoardView = layout;
        initKeyBoardView();
    }

    @Override
    public void release() {

    }

    @Override
    public void originalState() {
        // do nothing
    }

    private void initKeyBoardView() {
        View view = View.inflate(mKeyBoardView.getContext(), R.layout.layout_number_keyboard, null);
        MaterialButton button7 = view.findViewById(R.id.keyboard_7);
        button7.setTag("7");
        button7.setOnClickListener(this);

        MaterialButton button8 = view.findViewById(R.id.keyboard_8);
        button8.setTag("8");
        button8.setOnClickListener(this);


        MaterialButton button9 = view.findViewById(R.id.keyboard_9);
        button9.setTag("9");
        button9.setOnClickListener(this);

        MaterialButton buttonLetter = view.findViewById(R.id.keyboard_abc);
        // 63 has no meaning outside this class; handleClick matches it to switch to the alphabet
        // keyboard.
        buttonLetter.setTag(63);
        buttonLetter.setOnClickListener(this);

        MaterialButton button4 = view.findViewById(R.id.keyboard_4);
        button4.setTag("4");
        button4.setOnClickListener(this);

        MaterialButton button5 = view.findViewById(R.id.keyboard_5);
        button5.setTag("5");
        button5.setOnClickListener(this);

        MaterialButton button6 = view.findViewById(R.id.keyboard_6);
        button6.setTag("6");
        button6.setOnClickListener(this);

        MaterialButton buttonHide = view.findViewById(R.id.keyboard_hide);
        // The hide and done keys use KeyEvent codes that handleClick here does not match, so they
        // rely on the base class.
        buttonHide.setTag(KeyEvent.KEYCODE_BACK);
        buttonHide.setOnClickListener(this);

        MaterialButton button1 = view.findViewById(R.id.keyboard_1);
        button1.setTag("1");
        button1.setOnClickListener(this);

        MaterialButton button2 = view.findViewById(R.id.keyboard_2);
        button2.setTag("2");
        button2.setOnClickListener(this);

        MaterialButton button3 = view.findViewById(R.id.keyboard_3);
        button3.setTag("3");
        button3.setOnClickListener(this);

        MaterialButton buttonDelete = view.findViewById(R.id.keyboard_delete);
        buttonDelete.setTag(KeyEvent.KEYCODE_DEL);
        buttonDelete.setOnClickListener(this);
        // 设置长点击，自动删除全部文字
        buttonDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mListener.deleteAll();
                return true;
            }
        });
        MaterialButton button0 = view.findViewById(R.id.keyboard_0);
        button0.setTag("0");
        button0.setOnClickListener(this);

        MaterialButton buttonDone = view.findViewById(R.id.keyboard_done);
        buttonDone.setTag(KeyEvent.KEYCODE_ENTER);
        buttonDone.setOnClickListener(this);

        // The key layout fills the full keyboard width and the height computed by KeyBoardUtil.
        mKeyBoardView.addView(view, KeyBoardUtil.getLinearLayoutParams());
    }

    @Override
    public boolean handleClick(View v, int primaryCode) {
        // Codes the base class already handled skip the switch and still return true.
        if (!super.handleClick(v, primaryCode)) {
            switch (primaryCode) {
                case 63:
                    // 切换到字母键盘
                    mListener.switchType(CustomKeyboardContants.TYPE_ALPHABET);
                    break;
                case KeyEvent.KEYCODE_DEL:
                    mListener.delete();
                    break;
                default:
                    // Any other code, including back and enter when the base class did not take
                    // them, reports the click as unhandled.
                    return false;
            }
        }
        return true;
    }
}
