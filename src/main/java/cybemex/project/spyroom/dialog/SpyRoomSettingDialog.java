/*
 * Room settings dialog that edits an optional four-character password and two game options: the
 * spy count (one or two) and whether spies may guess. It starts from the values in SpyRoomConfig,
 * mirrors typed characters into four single-character text views, and keeps the chosen options in
 * spyNumber and canBoom. On confirm it checks the password length, then sends only what differs
 * from SpyRoomConfig: a password change through RoomSocketEngineHelper and a settings update
 * through SpyRoomSocketHelper. Construction runs initView, initWindow and initListener in that
 * order, because the listeners and the initial password state need the views found first.
 */
package cybemex.project.spyroom.dialog;

import android.content.Context;
import android.os.IBinder;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.spyroom.SpyRoomConfig;
import cybemex.project.spyroom.api.SpyRoomSocketHelper;

public class SpyRoomSettingDialog extends SafeDialog {
    private final static String TAG = "RoomPasswordDialog";

    private Context mContext;
    private CheckBox passwordSwitch;
    private View passwordContainer;
    private EditText editText;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView tvSwitch;
    private TextView tvPswTip;

    private View btnSure;
    private View btnCancel;

    private RadioButton rbSpyNum1;
    private RadioButton rbSpyNum2;
    private RadioButton rbSpyCanBoom;
    private RadioButton rbSpyNoBoom;

    private View ivClose;

    /**
     * Password read from SpyRoomConfig at construction; when empty, the switch starts off.
     */
    private String password;

    /**
     * Current choices, set by oneSpy/twoSpy and canBoom/noBoom and compared with SpyRoomConfig on
     * confirm.
     */
    private int spyNumber = 1;
    private boolean canBoom = false;

    public SpyRoomSettingDialog(Context context) {
        super(context, R.style.radius_dialog);
        mContext = context;
        password = SpyRoomConfig.INSTANCE.getPassword();
        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
    }


    @Override
    protected void release() {

    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_spy_dialog_room_setting, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        // Back closes the dialog and is consumed; initWindow makes the dialog non-cancelable, so
        // this listener is what lets Back close it.
        this.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        this.setContentView(contentView);
        editText = (EditText) contentView.findViewById(R.id.editText);
        passwordContainer = contentView.findViewById(R.id.password_container);
        passwordSwitch = (CheckBox) contentView.findViewById(R.id.password_switch);
        text1 = (TextView) contentView.findViewById(R.id.text1);
        text2 = (TextView) contentView.findViewById(R.id.text2);
        text3 = (TextView) contentView.findViewById(R.id.text3);
        text4 = (TextView) contentView.findViewById(R.id.text4);
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);
        tvSwitch = (TextView) contentView.findViewById(R.id.tv_switch);
        tvPswTip = (TextView) contentView.findViewById(R.id.tv_psw_tip);

        rbSpyNum1 = (RadioButton) contentView.findViewById(R.id.rb_spy_num_1);
        rbSpyNum2 = (RadioButton) contentView.findViewById(R.id.rb_spy_num_2);
        rbSpyCanBoom = (RadioButton) contentView.findViewById(R.id.rb_spy_can_boom);
        rbSpyNoBoom = (RadioButton) contentView.findViewById(R.id.rb_spy_no_boom);

        ivClose = contentView.findViewById(R.id.iv_spy_room_close);

        // The radio listeners are not attached yet, so these calls only set the buttons and fields
        // from SpyRoomConfig; any count other than 2 shows as one spy.
        if (SpyRoomConfig.INSTANCE.getSpyNumber() == 2) {
            twoSpy();
        } else {
            oneSpy();
        }

        if (SpyRoomConfig.INSTANCE.getCanGuessWord()) {
            canBoom();
        } else {
            noBoom();
        }

        initEditText(editText);
    }

    private void initWindow() {
        // Width is dip2px(360) when more than a quarter of the screen width would remain beside
        // it, else 95% of the screen; e.g. with 1080 from dip2px on a 1080 screen, 0 remains, so
        // the width becomes 1026.
        int width = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        int space = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if ((ScreenUtils.getScreenWidth() - width) > space) {
            attributes.width = width;
        } else {
            attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        this.getWindow().setAttributes(attributes);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        btnSure.setOnClickListener(v -> {
            String input = editText.getText().toString();
            // With the switch on, fewer than four characters is rejected with a toast and the
            // dialog stays open; with it off, any length passes.
            if (passwordSwitch.isChecked() && input.length() < 4) {
                ToastToolKit.showShort(R.string.string_room_password_illegal);
                return;
            }
            // A change is sent only when the text differs from the stored password; turning the
            // switch off clears the text, so a stored password is then replaced by an empty
            // string.
            boolean sendPsw = !TextUtils.equals(input, SpyRoomConfig.INSTANCE.getPassword());

            if (sendPsw) RoomSocketEngineHelper.sendChangePassword(input);

            //spy number   can boom
            if (spyNumber != SpyRoomConfig.INSTANCE.getSpyNumber() || canBoom != SpyRoomConfig.INSTANCE.getCanGuessWord()) {
                // One update carries both options and is sent when either differs; the first
                // argument is true exactly when two spies are chosen.
                SpyRoomSocketHelper.INSTANCE.sendSpySettingUpdate(spyNumber == 2, spyNumber, canBoom);
            }
            // The keyboard is hidden while the edit text is still attached and has its window
            // token.
            hideKeyboard();
            dismiss();
        });
        btnCancel.setOnClickListener(v -> dismiss());


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input beyond four characters is cut to the first four and put back with setText;
                // that fires this watcher again with four characters, so the cut happens only
                // once.
                if (s == null) return;

                String input = s.toString();
                Editable editable = editText.getText();
                int len = input.length();
                if (len > 4) {
                    // The cursor end is saved before setText and clamped to the new length; e.g.
                    // typing a fifth character leaves it at 5, which becomes 4.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    input = str.substring(0, 4);
                    editText.setText(input);
                    editable = editText.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
                // Redraws the four boxes from the text, already cut to four characters if it was
                // longer.
                handleInput(input);
                PLog.i(TAG, "onTextChanged: length " + input.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                PLog.i(TAG, "afterTextChanged: ");
            }
        });

        // Toggling either way clears the text and the boxes, so a password must be typed again
        // after turning it on.
        passwordSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                openSwitch();
            } else {
                closeSwitch();
            }
            handleInput("");
            editText.setText("");
        });

        passwordContainer.setOnClickListener(v -> {
            editText.requestFocus();
            showKeyboard();
        });
        // This runs after the switch listener is attached, and openSwitch's setChecked(true) fires
        // that listener when the box was off, clearing the text; setting the stored password after
        // openSwitch keeps it from being wiped.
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

        // oneSpy/twoSpy call setChecked(true) on a button that is already checked, which fires no
        // new event, so these listeners do not call each other in a loop.
        rbSpyNum1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                oneSpy();
            }
        });
        rbSpyNum2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                twoSpy();
            }
        });

        rbSpyCanBoom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                canBoom();
            }
        });
        rbSpyNoBoom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                noBoom();
            }
        });

        ivClose.setOnClickListener(view -> dismiss());

    }

    private void openSwitch() {
        // When the box was off, this fires the checked listener, which clears the text and the
        // boxes.
        passwordSwitch.setChecked(true);
        tvSwitch.setText(R.string.str_open_password);
        passwordContainer.setVisibility(View.VISIBLE);
        tvPswTip.setVisibility(View.VISIBLE);

    }

    private void closeSwitch() {
        passwordSwitch.setChecked(false);
        tvSwitch.setText(R.string.str_close_psw);
        passwordContainer.setVisibility(View.GONE);
        // INVISIBLE keeps the tip's space in the layout, unlike the GONE container.
        tvPswTip.setVisibility(View.INVISIBLE);
    }


    private void clearInput() {
        text1.setText("");
        text2.setText("");
        text3.setText("");
        text4.setText("");
    }

    /**
     * Each box gets one character; a shorter string makes substring throw at the first missing
     * index, and the exception is caught, so e.g. "12" fills the first two boxes and leaves the
     * last two as clearInput left them.
     */
    private void handleInputInner(String input) {
        try {
            text1.setText(input.substring(0, 1));
            text2.setText(input.substring(1, 2));
            text3.setText(input.substring(2, 3));
            text4.setText(input.substring(3, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boxes are cleared first so deleted characters disappear; longer input shows only its
     * first four characters.
     */
    private void handleInput(String input) {
        clearInput();
        if (!TextUtils.isEmpty(input)) {
            if (input.length() > 4) {
                input = input.substring(0, 4);
                handleInputInner(input);
            } else {
                handleInputInner(input);
            }
        }
    }

    /**
     * 初始化editText
     */
    private void initEditText(EditText editText) {
        // Returning false from onCreateActionMode keeps the copy/paste selection menu from
        // opening.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        //禁用长按事件
        editText.setLongClickable(false);
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard() {
        // Failures while hiding are logged and swallowed, so confirm still reaches dismiss.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = editText.getWindowToken();
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            PLog.e(TAG, "hide keyboard without not open it!");
            e.printStackTrace();
        }
    }

    //设置卧底数量为一个
    private void oneSpy() {
        // Both buttons are set, so exactly one of the pair is checked.
        rbSpyNum1.setChecked(true);
        rbSpyNum2.setChecked(false);
        spyNumber = 1;
    }

    //设置卧底数量为两个
    private void twoSpy() {
        rbSpyNum1.setChecked(false);
        rbSpyNum2.setChecked(true);
        spyNumber = 2;
    }

    //卧底可以猜词
    private void canBoom() {
        // Both buttons are set, so exactly one of the pair is checked.
        rbSpyCanBoom.setChecked(true);
        rbSpyNoBoom.setChecked(false);
        canBoom = true;
    }

    //卧底不可猜词
    private void noBoom() {
        rbSpyCanBoom.setChecked(false);
        rbSpyNoBoom.setChecked(true);
        canBoom = false;
    }
}
