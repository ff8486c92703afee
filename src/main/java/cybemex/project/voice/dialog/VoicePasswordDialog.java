/*
 * Lets the user turn a four-character room password on or off and sends the result through the
 * room socket. The constructor inflates the layout, sizes the window and wires the listeners, in
 * that order, and then seeds the switch and field from the password passed in. A hidden EditText
 * holds the real text. Each change to it is cut to four characters and mirrored into four
 * TextViews, one character per box. Toggling the switch clears both the field and the boxes, and
 * confirming sends the text only when it is empty or exactly four characters long.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;

public class VoicePasswordDialog extends SafeDialog {

    private static final String TAG = "RoomPasswordDialog";
    private Context mContext;

    private String password;// current room password

    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;

    private View btnCancel;
    private View btnSure;

    private EditText editText;
    private View passwordContainer;
    private Switch passwordSwitch;

    private TextView tvSwitch;
    private TextView tvPswTip;

    public VoicePasswordDialog(Context context, String password) {
        super(context, R.style.radius_dialog);
        mContext = context;
        this.password = password;
        init();
    }

    private void init() {
        initView();
        initWindow();
        // initListener must run after initView because it uses the views found there; it also sets
        // the starting state, which already goes through the text watcher and switch listener it
        // has just added.
        initListener();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_password, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener((v, _keyCode, _event) -> {
            if (_keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        setContentView(contentView);

        editText = contentView.findViewById(R.id.editText);
        passwordContainer = contentView.findViewById(R.id.password_container);
        passwordSwitch = contentView.findViewById(R.id.password_switch);

        text1 = contentView.findViewById(R.id.text1);
        text2 = contentView.findViewById(R.id.text2);
        text3 = contentView.findViewById(R.id.text3);
        text4 = contentView.findViewById(R.id.text4);

        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        tvSwitch = contentView.findViewById(R.id.tv_switch);
        tvPswTip = contentView.findViewById(R.id.tv_psw_tip);

        initEditText(editText);
    }

    private void initWindow() {
        // Uses a fixed 360dp width when that leaves more than a quarter of the screen width free,
        // otherwise 95% of the screen width. Example: if 360dp is 900px on a 1440px screen,
        // 1440-900=540 > 360, so the width is 900; on a 1080px screen, 180 > 270 fails and the
        // width is 1026.
        int flagWidth = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        float flagPercentage = 0.25f;
        int flagPx = (int) (ScreenUtils.getScreenWidth() * flagPercentage);
        if (ScreenUtils.getScreenWidth() - flagWidth > flagPx) {
            params.width = flagWidth;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    private void initListener() {
        btnSure.setOnClickListener((v) -> {
            // send service request,set password;
            String password = editText.getText().toString();
            // Empty text is sent as an empty password, which is what confirming does after the
            // switch is turned off, since toggling clears the field. Lengths 1 to 3 only show a
            // toast and keep the dialog open.
            if (TextUtils.isEmpty(password) || password.length() == 4) {
                RoomSocketEngineHelper.sendChangePassword(password);
                hideKeyboard();
                dismiss();
            } else {
                ToastToolKit.showShort(R.string.string_room_password_illegal);
            }
        });

        btnCancel.setOnClickListener((v) -> dismiss());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) return;
                String str = s.toString();
                Editable editable = editText.getText();
                // Cuts anything past four characters. setText re-enters this watcher with the
                // four-character text, which passes this check and updates the boxes, and the
                // outer call then carries on with the same truncated str. The old caret is clamped
                // to the new length, so a caret at 5 after typing a fifth character becomes 4.
                if (str.length() > 4) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    str = editable.toString().substring(0, 4);
                    editText.setText(str);
                    editable = editText.getText();
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    int newSelEndIndex = selEndIndex > newLen ? newLen : selEndIndex;
                    Selection.setSelection(editable, newSelEndIndex);
                }
                handleInput(str);
                PLog.i(TAG, "onTextChanged: " + str.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                PLog.i(TAG, "afterTextChanged: ");
            }
        });

        // Any toggle starts a fresh entry: the boxes and the field are cleared after the switch
        // label and visibility are updated. Inside this listener, openSwitch and closeSwitch set
        // the value the switch already has, so they do not fire it again.
        passwordSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                openSwitch();
            } else {
                closeSwitch();
            }
            handleInput("");
            editText.setText("");
        });

        passwordContainer.setOnClickListener((v) -> {
            editText.requestFocus();
            showKeyboard();
        });

        // Starting state. openSwitch can fire the switch listener, which clears the field, so the
        // saved password is written into the boxes and the field only after it.
        if (TextUtils.isEmpty(password)) {
            closeSwitch();
            editText.setText("");
            handleInput("");
        } else {
            openSwitch();
            handleInput(password);
            editText.setText(password);
        }

        editText.requestFocus();

    }

    private void openSwitch() {
        passwordSwitch.setChecked(true);
        tvSwitch.setText(R.string.str_open_password);
        passwordContainer.setVisibility(View.VISIBLE);
        tvPswTip.setVisibility(View.VISIBLE);
    }

    private void closeSwitch() {
        passwordSwitch.setChecked(false);
        tvSwitch.setText(R.string.str_close_psw);
        passwordContainer.setVisibility(View.GONE);
        tvPswTip.setVisibility(View.INVISIBLE);
    }

    private void clearInput() {
        text1.setText("");
        text2.setText("");
        text3.setText("");
        text4.setText("");
    }

    /**
     * Fills the boxes in order until the text runs out. For "12", boxes 1 and 2 get "1" and "2",
     * then substring(2, 3) throws and the catch ends the fill, leaving boxes 3 and 4 empty from
     * clearInput.
     */
    private void handleInputInner(String contains) {
        try {
            text1.setText(contains.substring(0, 1));
            text2.setText(contains.substring(1, 2));
            text3.setText(contains.substring(2, 3));
            text4.setText(contains.substring(3, 4));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears all four boxes first so characters from a longer earlier entry do not linger, then
     * shows at most the first four characters; null or empty text leaves every box blank.
     */
    private void handleInput(String contains) {
        clearInput();
        if (!TextUtils.isEmpty(contains)) {
            if (contains.length() > 4) {
                handleInputInner(contains.substring(0, 4));
            } else {
                handleInputInner(contains);
            }
        }
    }

    private void initEditText(EditText editText) {
        // Returning false from onCreateActionMode keeps the selection menu from appearing;
        // together with long click turned off, the field offers no copy, cut or paste menu.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        editText.setLongClickable(false);
    }

    @Override
    protected void release() {

    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown,
            // so a second tap on the boxes can close it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void hideKeyboard() {
        // If the input method service is missing, imm is null and the call throws; the catch logs
        // it, so the confirm handler still goes on to dismiss the dialog.
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception ex) {
            PLog.e(TAG, "hide keyboard without not open it!");
            ex.printStackTrace();
        }
    }
}
