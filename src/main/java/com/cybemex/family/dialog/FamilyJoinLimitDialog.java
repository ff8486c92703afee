/*
 * Lets the user set a family's join threshold of a pop value and a level, each shown as a number
 * or as the no-limit text, and submits it through FamilyApiManager.EditFamilyJoinPolicy. mPop and
 * mLevel hold the state. The text watchers keep them in step with what is typed, the plus and
 * minus buttons change them in fixed steps, and the focus listeners swap the no-limit text for an
 * editable number and back. On success a FamilyJoinInfoEvent with the values is posted, and the
 * dialog closes after every response.
 */
package com.cybemex.family.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garteria.ToastToolKit;
import com.cybemex.family.R;
import com.cybemex.family.event.FamilyJoinInfoEvent;
import com.mirezo.action.Destroyable;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.family.FamilyConstant;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.utils.MessageUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 族群入族门槛对话框
 */

public class FamilyJoinLimitDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "FamilyJoinLimitDialog";
    /**
     * Step sizes for the plus and minus buttons.
     */
    private static final int LEVEL_CHANGE_NUM = 10;
    private static final int POP_CHANGE_NUM = 1000;

    /**
     * Upper bounds for typed or stepped values; larger input is clamped to these.
     */
    private static final int LEVEL_MAX_NUM = 9999;
    private static final int POP_MAX_NUM = 9999999;

    private TextView mSure;
    private EditText mPopEditText;
    private EditText mLevelEditText;

    //族群入群条件 pop
    private long mPop;
    //族群入群条件 level
    private int mLevel;

    private View mLevelPlus;
    private View mLevelMinus;
    private View mPopPlus;
    private View mPopMinus;

    private Context mContext;

    public FamilyJoinLimitDialog(Context context, long pop, int level) {
        this(context, R.style.DarkDialog, pop, level);
    }

    /**
     * updatePopLevelInfo runs after the watchers are attached, so its setText calls pass through
     * them. A pop of 0 or below shows the no-limit text and the watcher sets mPop to 0, and a
     * level of 1 or below does the same with mLevel set to 1.
     */
    private FamilyJoinLimitDialog(Context context, int themeResId, long pop, int level) {
        super(context, themeResId);
        mContext = context;
        mPop = pop;
        mLevel = level;
        initView();
        initListeners();
        updatePopLevelInfo();
        AppDecorateKt.decorateDialog(getWindow());
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_family_join_limit, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mSure = (TextView) view.findViewById(R.id.btn_sure);
        mPopEditText = (EditText) view.findViewById(R.id.input_pop);
        mLevelEditText = (EditText) view.findViewById(R.id.input_level);
        //加减按钮
        mLevelPlus = view.findViewById(R.id.family_level_plus);
        mLevelMinus = view.findViewById(R.id.family_level_minus);
        mPopPlus = view.findViewById(R.id.family_pop_plus);
        mPopMinus = view.findViewById(R.id.family_pop_minus);
        setContentView(view);
    }

    private void initListeners() {
        mSure.setOnClickListener(v -> {
            // Policy 3 is sent only when level is at most 1 and pop is 0. Anything else sends
            // policy 4 with the same values.
            if(mLevel <=1 && mPop ==0){
                // The two branches differ only in the policy constant; in each, the callback reads
                // mLevel and mPop when the response arrives, and the dialog closes whatever the
                // result.
                FamilyApiManager.EditFamilyJoinPolicy(FamilyConstant.SETTING_JOIN_POLICY_UNLIMIT, mLevel, mPop, ((o, err) -> runSafely(() -> {
                    if (err != null) {
                        //设置失败
                        ToastToolKit.showShort(err.getMessage());
                    } else {
                        //设置成功
                        ToastToolKit.showShort(MessageUtils.getString(R.string.string_action_success));
                        EventBus.getDefault().post(new FamilyJoinInfoEvent(mLevel,mPop));
                    }
                    dismiss();
                })));
            }else{
                FamilyApiManager.EditFamilyJoinPolicy(FamilyConstant.SETTING_JOIN_POLICY_LIMIT,mLevel,mPop,((o, err) -> runSafely(()->{
                    if(err!=null){
                        //设置失败
                        ToastToolKit.showShort(err.getMessage());
                    }else{
                        //设置成功
                        ToastToolKit.showShort(MessageUtils.getString(R.string.string_action_success));
                        EventBus.getDefault().post(new FamilyJoinInfoEvent(mLevel,mPop));
                    }
                    dismiss();
                })));
            }
        });

        //pop全局焦点监听
        mPopEditText.setOnFocusChangeListener(((v, hasFocus) -> {
            // Focusing a field that shows the no-limit text turns it into "0" so a number can be
            // typed; leaving it while mPop is 0 restores the no-limit text.
            if (hasFocus) {
                if (TextUtils.equals(MessageUtils.getString(R.string.no_level_limit),mPopEditText.getText())) {
                    mPop = 0;
                    updatePopInputText();
                }
            } else {
                if (mPop == 0) {
                    updatePopInputNoLimit();
                }
            }
        }));

        //pop监听
        mPopEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs again for every setText below, including updatePopInputNoLimit. That second
                // pass lands in the no-limit branch and only sets mPop to 0, so the rewrite does
                // not loop.
                String value = s.toString();
                if (value.equals("")) {
                    mPop = 0;
                    updatePopInputNoLimit();
                } else if (TextUtils.equals(MessageUtils.getString(R.string.no_level_limit),mPopEditText.getText())) {
                    mPop = 0;
                } else {
                    // "007" parses to 7 and is rewritten as "7", and "12345678" is clamped to
                    // 9999999. A string Long.parseLong rejects, such as a number too long for a
                    // long, also becomes 9999999.
                    try{
                        mPop = Long.parseLong(value);
                        if (!value.equals("0") && value.charAt(0) == '0') {
                            updatePopInputText();
                        }
                        if(mPop>POP_MAX_NUM){
                            mPop = POP_MAX_NUM;
                            updatePopInputText();
                        }
                    }catch (NumberFormatException e){
                        mPop = POP_MAX_NUM;
                        updatePopInputText();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //pop加减监听
        mPopPlus.setOnClickListener((v) -> {
            // Starts from the shown text, so no-limit counts as 0 and the first press gives 1000.
            // Near the top it clamps: 9998500 becomes 9999500, and 9999500 becomes 9999999 since
            // it exceeds 9998999.
            String text = mPopEditText.getText().toString();
            if (TextUtils.equals(MessageUtils.getString(R.string.no_level_limit),text)) {
                mPop = 0;
            } else {
                mPop = Long.valueOf(text);
            }
            ///临界值限制
            if (mPop <= POP_MAX_NUM - POP_CHANGE_NUM) {
                mPop += POP_CHANGE_NUM;
            } else {
                mPop = POP_MAX_NUM;
            }
            updatePopInputText();
        });

        mPopMinus.setOnClickListener((v) -> {
            // Does nothing while no-limit is shown. 2500 steps down to 1500, but 1000 or less
            // drops to 0 and switches back to the no-limit text.
            String text = mPopEditText.getText().toString();
            if (!TextUtils.equals(MessageUtils.getString(R.string.no_level_limit),text)) {
                mPop = Long.valueOf(text);
                if (mPop > POP_CHANGE_NUM) {
                    mPop -= POP_CHANGE_NUM;
                    updatePopInputText();
                } else {
                    mPop = 0;
                    updatePopInputNoLimit();
                }
            }
        });

        //level焦点监听
        mLevelEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Same swap as for pop, but the editable starting value is 1. Typing "1" and leaving
            // keeps "1" shown, since only a level below 1 restores the no-limit text.
            if (hasFocus) {
                if (TextUtils.equals(MessageUtils.getString(R.string.no_level_limit),mLevelEditText.getText())) {
                    mLevel = 1;
                    updateLevelInputText();
                }
            } else {
                if (mLevel < 1) {
                    updateLevelInputNoLimit();
                }
            }
        });


        //level内容监听
        mLevelEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text and "0" both set mLevel to 1, but only empty text swaps to the
                // no-limit text, while "0" stays visible. "05" becomes 5 shown as "5", and
                // anything above 9999 or not parseable as an int becomes 9999.
                String value = s.toString();
                if (value.equals("")) {
                    mLevel = 1;
                    updateLevelInputNoLimit();
                } else if (TextUtils.equals(MessageUtils.getString(R.string.no_level_limit),mLevelEditText.getText())||value.equals("0")) {
                    mLevel = 1;
                } else {
                    try{
                        mLevel = Integer.parseInt(value);
                        if (!value.equals("0") && value.charAt(0) == '0') {
                            updateLevelInputText();
                        }
                        if(mLevel>LEVEL_MAX_NUM){
                            mLevel = LEVEL_MAX_NUM;
                            updateLevelInputText();
                        }
                    }catch (NumberFormatException e){
                        mLevel = LEVEL_MAX_NUM;
                        updateLevelInputText();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //level加减监听
        mLevelPlus.setOnClickListener((v) -> {
            // No-limit counts as 1, so the first press gives 11. Near the top it clamps: 9985
            // becomes 9995, and 9990 becomes 9999 since it exceeds 9989.
            String text = mLevelEditText.getText().toString();
            if (TextUtils.equals(MessageUtils.getString(R.string.no_level_limit),text)) {
                mLevel = 1;
            } else {
                mLevel = Integer.valueOf(text);
            }
            ///临界值限制
            if (mLevel <= LEVEL_MAX_NUM - LEVEL_CHANGE_NUM) {
                mLevel += LEVEL_CHANGE_NUM;
            } else {
                mLevel = LEVEL_MAX_NUM;
            }
            updateLevelInputText();
        });

        mLevelMinus.setOnClickListener((v) -> {
            // Keeps the level at 1 or above: 25 becomes 15, while 11 or less becomes 1 and shows
            // the no-limit text.
            String text = mLevelEditText.getText().toString();
            if (!TextUtils.equals(MessageUtils.getString(R.string.no_level_limit),text)) {
                mLevel = Integer.valueOf(text);
                if (mLevel > LEVEL_CHANGE_NUM + 1) {
                    mLevel -= LEVEL_CHANGE_NUM;
                    updateLevelInputText();
                } else {
                    mLevel = 1;
                    updateLevelInputNoLimit();
                }
            }
        });
    }

    /**
     * Chooses the initial display from the constructor values; a pop above 0 and a level above 1
     * count as real limits.
     */
    private void updatePopLevelInfo() {
        if (mPop > 0) {
            updatePopInputText();
        } else {
            updatePopInputNoLimit();
        }

        if (mLevel > 1) {
            updateLevelInputText();
        } else {
            updateLevelInputNoLimit();
        }
    }

    private void updatePopInputNoLimit() {
        // Focus is cleared before the text changes, which also runs this field's focus listener if
        // it had focus.
        mPopEditText.clearFocus();
        mPopEditText.setText(MessageUtils.getString(R.string.no_level_limit));
    }

    private void updateLevelInputNoLimit() {
        mLevelEditText.clearFocus();
        mLevelEditText.setText(MessageUtils.getString(R.string.no_level_limit));
    }

    private void updatePopInputText() {
        // Moves the cursor to the end after the rewrite. The setText re-enters the watcher, which
        // parses the same value and makes no further change, because the text has no leading zero
        // and is within the maximum.
        mPopEditText.setText(String.valueOf(mPop));
        mPopEditText.setSelection(String.valueOf(mPop).length());
    }

    private void updateLevelInputText() {
        mLevelEditText.setText(String.valueOf(mLevel));
        mLevelEditText.setSelection(String.valueOf(mLevel).length());
    }


    @Override
    public void destroy() {

    }

    @Override
    protected void release() {

    }
}
