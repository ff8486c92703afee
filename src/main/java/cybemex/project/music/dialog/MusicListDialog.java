/*
 * Shows a dialog for typing a music list name, capped at MAX_SIZE characters with a live
 * "count/max" label that the text watcher keeps current. Callers chain the builder methods, and
 * isEdit must come before setName because setName reads mEdit to choose between showing the given
 * name and generating a free one. In create mode a name already in mAllLists gets a numeric
 * suffix. The confirm handler rejects blank or taken names before it runs the caller's runnable.
 * release resets the suffix counter and the known names.
 */
package cybemex.project.music.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.MessageUtils;

public class MusicListDialog extends SafeDialog {

    /**
     * Upper bound on the name length; the text watcher cuts longer input down to this.
     */
    private static final int MAX_SIZE = 10;
    private TextView mTitle;
    private TextView mNumber;
    private EditText mListName;
    private Button mConfirm;
    private Button mCancel;
    /**
     * True when an existing list is renamed; it changes how setName fills the field and how
     * confirm treats an existing name.
     */
    private boolean mEdit;
    /**
     * Names of existing lists; setName adds to it and release empties it.
     */
    private List<String> mAllLists = new ArrayList<>();
    /**
     * Suffix counter for generated names; it keeps growing across setName calls until release
     * resets it.
     */
    private int mMusicListNameNum = 0;
    private String mName = "";

    public MusicListDialog(Context context) {
        super(context, R.style.DarkDialog);
        init();
    }

    @Override
    public void onAttachedToWindow() {
        // Focus and select-all make the first keystroke replace the proposed name.
        mListName.requestFocus();
        mListName.selectAll();

        // The keyboard request is posted with a 100 delay through runSafely rather than called at
        // once.
        runSafely(() -> {
            showKeyBoard(mListName);
        }, 100);

    }

    private void init() {
        initView();
        initWindow();
    }

    private void initView() {
        setContentView(R.layout.layout_music_list_dialog);
        mTitle = findViewById(R.id.tv_title);
        mListName = findViewById(R.id.music_list_name);
        mNumber = findViewById(R.id.music_list_num);
        mConfirm = findViewById(R.id.btn_sure);
        mCancel = findViewById(R.id.btn_cancel);

        mListName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int length = text.length();
                // Pasting 12 characters cuts the text to its first 10 and puts the cursor at the
                // end; the setText call re-enters this method with length 10, which shows "10/10"
                // again.
                if (length > MAX_SIZE) {
                    mNumber.setText(MessageUtils.getString(R.string.str_new_music_list_num, MAX_SIZE, MAX_SIZE));
                    mListName.setText(text.substring(0, MAX_SIZE));
                    mListName.setSelection(MAX_SIZE);
                } else {
                    mNumber.setText(MessageUtils.getString(R.string.str_new_music_list_num, length, MAX_SIZE));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initWindow() {
        int width = ScreenUtils.dip2px(380);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Worked case: if 380dp is 760px, a 1080px screen gives minPadding 270 and a margin of
        // 320, so the width is 760; a 900px screen gives a margin of 140, not above 225, so the
        // width is 855 (95%).
        int minPadding = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if ((ScreenUtils.getScreenWidth() - width) > minPadding) {
            layoutParams.width = width;
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(layoutParams);
    }

    public MusicListDialog setTitles(int title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public MusicListDialog isEdit(boolean edit) {
        mEdit = edit;
        return this;
    }

    public MusicListDialog setName(String name, List<String> lists) {
        // mName is also the stem for generated names and the original name that confirm accepts in
        // edit mode.
        mName = name;
        if (mAllLists == null) {
            mAllLists = new ArrayList<>();
        }
        // Names add up over repeated calls; only release clears them.
        if (!ToolKit.isEmpty(lists)) {
            mAllLists.addAll(lists);
        }
        if (mEdit) {
            mListName.setText(mName);
        } else {
            setListNameInner(mName);
        }
        return this;
    }

    public String getListName() {
        return mListName.getText().toString();
    }

    /**
     * Tries name, then mName plus the incremented counter, until a candidate is not taken; with
     * "List" and existing ["List","List1"] it tries List1 and then settles on List2.
     */
    private void setListNameInner(String name) {
        if (!mAllLists.contains(name)) {
            mListName.setText(name);
        } else {
            mMusicListNameNum++;
            setListNameInner(mName + mMusicListNameNum);
        }
    }

    public MusicListDialog setConfirm(int title, Runnable runnable) {
        // A null runnable returns early and leaves the button untouched.
        if (runnable == null) {
            return this;
        }
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setText(title);
        mConfirm.setOnClickListener((view) -> {
            // Blank or whitespace-only names show a toast and keep the dialog open.
            if (TextUtils.isEmpty(mListName.getText().toString().trim())) {
                ToastToolKit.showShort(R.string.str_music_empty_list_name);
                return;
            }
            if (mAllLists.contains(mListName.getText().toString()) && !mEdit) {
                ToastToolKit.showShort(R.string.str_music_exist_list_name);
                return;
            }
            // In edit mode a name that is already taken passes only if it equals the original
            // name, so saving without a change is accepted.
            if (mAllLists.contains(mListName.getText().toString()) && mEdit) {
                if (!TextUtils.equals(mListName.getText().toString(), mName)) {
                    ToastToolKit.showShort(R.string.str_music_exist_list_name);
                    return;
                }
            }
            // The dialog is not dismissed here; the runnable decides what happens next.
            runnable.run();
        });
        return this;
    }

    public MusicListDialog setCancel(int title, Runnable runnable) {
        if (runnable == null) {
            return this;
        }
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText(title);
        mCancel.setOnClickListener((view) -> {
            runnable.run();
        });
        return this;
    }

    protected void showKeyBoard(View focus) {
        try {
            Context context = focus.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            int flags = 0;
            // SHOW_FORCED is passed to toggleSoftInput with no hide flags; any exception is caught
            // and printed so the dialog still opens.
            int showFlags = InputMethodManager.SHOW_FORCED;
            imm.toggleSoftInput(showFlags, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void release() {
        mMusicListNameNum = 0;
        mAllLists.clear();
    }
}
