/*
 * A keyboard that is shown for one EditText, can be hidden or cleared, and reports when input
 * ends.
 */
package com.garteria.view.keyboard;

import android.widget.EditText;

public interface IKeyBoard {
    void show(EditText editText);

    void hide();

    boolean isShowing();

    void clear();

    void setInputFinsh(KeyBoard.IInputFinish inputFinish);
}
