/*
 * Shows a full-screen dialog where the user sets a diamond amount, a packet count and a short pass
 * phrase, then sends a word red packet over the room socket. Limits come from the red-packet
 * config at construction. Text watchers on the two number fields keep mDiamondNum and mPacketNum
 * in step with the text, clean up the text and refresh the tip views on every edit. The plus and
 * minus buttons re-read a field, step its value and write it back, which runs that field's watcher
 * again. Send goes out only when neither tip check fires and the phrase is not blank; the other
 * buttons open sibling dialogs or dismiss.
 */
package cybemex.redpacket.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.cybemex.redpacket.R;
import com.mirezo.ClickProtector;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.OvalNavigationView;
import cybemex.redpacket.IRedPacketContext;
import cybemex.redpacket.adapter.RedPacketCoverAdapter;

public class RedPacketWordDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "RedPacketDialog";
    /**
     * Step sizes for the plus and minus buttons: one packet or ten diamonds per tap.
     */
    private static final int PACKET_CHANGE_NUM = 1;
    private static final int DIAMOND_CHANGE_NUM = 10;

    private Context mContext;
    /**
     * Passed unchanged to sendWordRedPackage; nothing in this class assigns it after the
     * empty-string start.
     */
    private String mSpecialType = "";

    private EditText mInputDiamondEditText;//钻石数编辑框
    private EditText mInputPacketEditText;//红包数编辑框
    private EditText mInputPacketWish;//口令
    private TextView mTipsDiamond;//钻石提示
    private TextView mTipsRedPacketFirst;//红包提示
    private TextView mTipsRedPacketSecond;
    private TextView mTipsWord;//口令提示
    private View mRedPacketSend;//恭喜发财跳转
    private View mRedPacketHistory;//领取记录
    private View mDiamondNumPlus;//增加钻石数
    private View mDiamondNumMinus;//减少钻石数
    private View mPacketNumPlus;//增加红包数
    private View mPacketNumMinus;//减少红包数
    private View mClose;//关闭
    /**
     * Numeric mirrors of the two number fields, kept in step by the watchers; text too large to
     * parse is held as Long.MAX_VALUE, so the max-limit tips still fire for it.
     */
    private long mDiamondNum;
    private long mPacketNum;
    private View mSend;//发送
    private View mCancel;//取消发送


    private IRedPacketContext mRedPacketContext;
    /**
     * Limits are copied from the config once, in the constructor, and are not re-read while the
     * dialog is open.
     */
    private int mInputMinDiamondNum;
    private int mInputMaxDiamondNum;
    private int mInputMinPacketNum;
    private int mInputMaxPacketNum;

    private RedPacketCoverAdapter mCoverAdapter;
    private View mRedCoverBg;
    private ViewPager2 mCoverVp;
    private AppCompatImageView mCoverBackIv;
    private OvalNavigationView mCoverRnv;
    private ConstraintLayout mRedPacketCl;
    private AppCompatImageView mRedPacketCoverIv;
    private Group mCoverGroup;

    /**
     * Handed on to the send and history dialogs opened from this one. It is set by the public
     * constructor after the listeners exist, which works because the lambdas read the field at
     * click time.
     */
    private Action<String> openProfile;

    private RedPacketWordDialog(Context context, IRedPacketContext redPacketContext, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.mRedPacketContext = redPacketContext;
        // The limits must be read before initData, which seeds both fields and both mirrors from
        // the minimums.
        mInputMinDiamondNum = mRedPacketContext.getRedPacketConfig().getConfig().red_packet.min_money;
        mInputMinPacketNum = mRedPacketContext.getRedPacketConfig().getConfig().red_packet.min_user;
        mInputMaxPacketNum = mRedPacketContext.getRedPacketConfig().getConfig().red_packet.max_user;
        mInputMaxDiamondNum = mRedPacketContext.getRedPacketConfig().getConfig().red_packet.max_money;

        initData();
        // Listeners are attached after initData's initial setText calls, so seeding the fields
        // runs neither the watchers nor the tips.
        initListeners();
    }

    public RedPacketWordDialog(Context context, IRedPacketContext iRedPacketContext, Action<String> openProfile) {
        this(context, iRedPacketContext, R.style.DarkDialog);
        this.mContext = context;
        this.openProfile = openProfile;
    }

    private void initData() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_redpacket_word, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mRedPacketSend = view.findViewById(R.id.red_packet_send);
        mRedPacketHistory = view.findViewById(R.id.red_packet_history);
        mInputDiamondEditText = view.findViewById(R.id.input_text_diamond_num_et);
        mInputPacketEditText = view.findViewById(R.id.input_text_packet_num_et);
        mInputPacketWish = view.findViewById(R.id.input_redpacket_text);
        mInputDiamondEditText.setText(String.valueOf(mInputMinDiamondNum));
        mInputPacketEditText.setText(String.valueOf(mInputMinPacketNum));
        mDiamondNum = mInputMinDiamondNum;
        mPacketNum = mInputMinPacketNum;

        mDiamondNumPlus = view.findViewById(R.id.plus_diamond);
        mDiamondNumMinus = view.findViewById(R.id.minus_diamond);
        mPacketNumPlus = view.findViewById(R.id.plus_red_packet);
        mPacketNumMinus = view.findViewById(R.id.minus_red_packet);
        mTipsDiamond = view.findViewById(R.id.tips1);
        mTipsRedPacketFirst = view.findViewById(R.id.tips2);
        mTipsRedPacketSecond = view.findViewById(R.id.tips3);
        mTipsWord = view.findViewById(R.id.tips5);
        mRedCoverBg = view.findViewById(R.id.red_cover_bg);
        mCoverVp = view.findViewById(R.id.cover_vp);
        mCoverBackIv = view.findViewById(R.id.cover_back_iv);
        mCoverRnv = view.findViewById(R.id.cover_rnv);
        mRedPacketCl = view.findViewById(R.id.red_packet_cl);
        mRedPacketCoverIv = view.findViewById(R.id.red_packet_cover_iv);
        mCoverGroup = view.findViewById(R.id.cover_group);
        mCancel = view.findViewById(R.id.btn_cancel);
        mSend = view.findViewById(R.id.btn_send);
        mClose = view.findViewById(R.id.red_packet_close);
        setContentView(view);
        // Touches outside the content do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        // getWindow can return null, so the full-screen layout call is guarded.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        Utils.setWindowStatusBarColor(this, R.color.color_00000000);

    }


    private void initListeners() {
        mInputDiamondEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text becomes 0 and is written back as "0", which re-enters this watcher
                // once; that pass parses cleanly and stops there.
                String input = s.toString();
                if (input.equals("")) {
                    mDiamondNum = 0L;
                    updateDiamondInputText();
                } else {
                    try {
                        mDiamondNum = Long.parseLong(input);
                        // Leading zeros are stripped by writing back the parsed value, e.g. "007"
                        // parses to 7 and the field becomes "7"; a lone "0" is exempt so the
                        // rewrite does not repeat.
                        if(!input.equals("0") && (input.charAt(0) == '0')){
                            updateDiamondInputText();
                        }
                    } catch (NumberFormatException e) {
                        mDiamondNum = Long.MAX_VALUE;
                        updateDiamondInputText();
                    }
                }
                PLog.d(TAG, "input diamondNum = " + mDiamondNum);
                // Both checks run because the packet tips also compare the packet count against
                // the diamond count.
                showDiamondTips();
                showRedpacketTips();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mInputPacketEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();

                if (input.equals("")) {
                    mPacketNum = 0L;
                    updatePacketInputText();
                } else {
                    try {
                        mPacketNum = Long.parseLong(input);
                        if(!input.equals("0") && (input.charAt(0) == '0')){
                            updatePacketInputText();
                        }
                    } catch (NumberFormatException e) {
                        mPacketNum = Long.MAX_VALUE;
                        updatePacketInputText();
                    }
                }
                PLog.d(TAG, "input packetNum = " + mPacketNum);
                // Only the packet tips depend on this field, so the diamond tip is left as it is.
                showRedpacketTips();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mInputPacketWish.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                if (!TextUtils.isEmpty(input)) {
                    // Caps the phrase at ten characters: an eleven-character paste keeps the first
                    // ten and the cursor moves to the end. The setText call re-enters this watcher
                    // with the shortened text.
                    if (input.length() > 10) {
                        String temp = input.substring(0, 10);
                        mInputPacketWish.setText(temp);
                        mInputPacketWish.setSelection(temp.length());
                        input = temp;
                    }
                    // Leading or trailing whitespace is stripped at once, so a space typed at the
                    // end is removed immediately; input already holds the truncated text, so the
                    // trim acts on that.
                    if (input.length() != input.trim().length()) {
                        mInputPacketWish.setText(input.trim());
                        mInputPacketWish.setSelection(input.trim().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mInputPacketWish.setLongClickable(false);

        // Switches to the other red packet dialog with the same context, red packet context and
        // profile action, then closes this one.
        mRedPacketSend.setOnClickListener((v) -> {
            new RedPacketDialog(mContext, mRedPacketContext, openProfile).show();
            dismiss();
        });
        mRedPacketHistory.setOnClickListener(v -> {
            new RedPacketHistoryDialog(mContext, mRedPacketContext, openProfile).show();
            dismiss();
        });
        mDiamondNumPlus.setOnClickListener((v) -> {
            // Reads the field rather than mDiamondNum; the watcher rewrites empty or unparseable
            // text, so the field parses here.
            mDiamondNum = Long.parseLong(mInputDiamondEditText.getText().toString());
            // Overflow guard.
            if(mDiamondNum <= ( Long.MAX_VALUE - DIAMOND_CHANGE_NUM)){
                mDiamondNum += DIAMOND_CHANGE_NUM;
            }else {
                // Clamps instead of wrapping, e.g. a field at Long.MAX_VALUE minus 5 becomes
                // Long.MAX_VALUE rather than a negative number.
                mDiamondNum = Long.MAX_VALUE;
            }
            updateDiamondInputText();
        });
        mDiamondNumMinus.setOnClickListener((v) -> {
            mDiamondNum = Long.parseLong(mInputDiamondEditText.getText().toString());
            // Floors at zero: 25 becomes 15, while 10 or 7 becomes 0, never a negative amount.
            if (mDiamondNum > DIAMOND_CHANGE_NUM) {
                mDiamondNum -= DIAMOND_CHANGE_NUM;
            } else {
                mDiamondNum = 0;
            }
            updateDiamondInputText();
        });
        mPacketNumPlus.setOnClickListener((v) -> {
            mPacketNum = Long.parseLong(mInputPacketEditText.getText().toString());
            // Overflow guard.
            if(mPacketNum <= (Long.MAX_VALUE - PACKET_CHANGE_NUM)){
                mPacketNum += PACKET_CHANGE_NUM;
            }else {
                mPacketNum = Long.MAX_VALUE;
            }
            updatePacketInputText();
        });
        mPacketNumMinus.setOnClickListener((v) -> {
            mPacketNum = Long.parseLong(mInputPacketEditText.getText().toString());
            // Same floor for packets: 3 becomes 2, while 1 becomes 0.
            if (mPacketNum > PACKET_CHANGE_NUM) {
                mPacketNum -= PACKET_CHANGE_NUM;
            } else {
                mPacketNum = 0;
            }
            updatePacketInputText();
        });
        ClickProtector protector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View clickView) {
                String wish;
                // The && short-circuits, so when the diamond tip fires the packet tips are not
                // re-evaluated here; the watchers have already refreshed them on the last edit.
                boolean noTips = !showDiamondTips() && !showRedpacketTips();//没有提示
                if (noTips) {
                    wish = mInputPacketWish.getText().toString().trim();
                    if (TextUtils.isEmpty(wish)) {
                        animationWordTips();
                    } else {
                        // Dismisses right after starting the send, without waiting for its result:
                        // success only reports the send event, and failure shows the returned
                        // message as a long toast.
                        RoomSocketEngineHelper.sendWordRedPackage(mDiamondNum, mPacketNum, wish, mSpecialType, (eventName, json) -> ReportEventUtils.reportSendRedpacket(), (e, m) -> ToastToolKit.showLong(m));
                        dismiss();
                    }
                } else {
                    animationForTips();
                }
            }
        };
        // A 500 ms ClickTimeIntercept is added to the protector before it is attached to the send
        // button.
        protector.addIntercept(new ClickProtector.ClickTimeIntercept(500L));
        mSend.setOnClickListener(protector);
        // Leaving the cover picker shows the packet layout again and hides the cover group.
        mCoverBackIv.setOnClickListener(v -> {
            mRedPacketCl.setVisibility(View.VISIBLE);
            mCoverGroup.setVisibility(View.GONE);
        });
        mCancel.setOnClickListener((v) -> {
            dismiss();
        });
        mClose.setOnClickListener(v -> dismiss());
    }

    private boolean showDiamondTips() {
        // Below the minimum shows tip1 with the minimum, above the maximum shows tip6 with the
        // maximum, otherwise the tip is cleared; the return value says whether a tip is showing.
        if (mDiamondNum < mInputMinDiamondNum) {
            mTipsDiamond.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_tip1), mInputMinDiamondNum));
            return true;
        } else if (mDiamondNum > mInputMaxDiamondNum) {
            mTipsDiamond.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_tip6), mInputMaxDiamondNum));
            return true;
        } else {
            mTipsDiamond.setText("");
            return false;
        }
    }

    private boolean showRedpacketTips() {
        boolean isShow = false;
        // The range check comes first and takes the first tip slot when it fails.
        if (mPacketNum > mInputMaxPacketNum) {
            mTipsRedPacketFirst.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_tip2), mInputMaxPacketNum));
            isShow = true;
        } else if (mPacketNum < mInputMinPacketNum) {
            mTipsRedPacketFirst.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_tip7), mInputMinPacketNum));
            isShow = true;
        } else {
            mTipsRedPacketFirst.setText("");
        }

        // More packets than diamonds, e.g. 5 packets for 3 diamonds, puts tip3 in the first slot
        // when that slot is free, or in the second slot under a range tip; returns true if any
        // packet tip is showing.
        if (mPacketNum > mDiamondNum) {
            if (!isShow) {
                mTipsRedPacketFirst.setText(R.string.str_red_packet_tip3);
                mTipsRedPacketSecond.setText("");
            } else {
                mTipsRedPacketSecond.setText(R.string.str_red_packet_tip3);
            }
            isShow = true;
        } else {
            if (!isShow) {
                mTipsRedPacketFirst.setText("");
                mTipsRedPacketSecond.setText("");
            } else {
                mTipsRedPacketSecond.setText("");
            }
        }
        return isShow;
    }

    private void updateDiamondInputText() {
        // setText re-runs the diamond watcher with a clean number, so the tips refresh; the cursor
        // then goes to the end, e.g. index 4 after 1234.
        mInputDiamondEditText.setText(String.valueOf(mDiamondNum));
        mInputDiamondEditText.setSelection(String.valueOf(mDiamondNum).length());
    }

    private void updatePacketInputText() {
        // Same write-back for packets, which re-runs the packet watcher and its tips.
        mInputPacketEditText.setText(String.valueOf(mPacketNum));
        mInputPacketEditText.setSelection(String.valueOf(mPacketNum).length());
    }


    private void animationForTips() {
        // Returns early if any tip view is missing; otherwise fades all three tip views in from
        // invisible over 500 ms so the current tips stand out on a blocked send.
        if (mTipsDiamond == null || mTipsRedPacketFirst == null || mTipsRedPacketSecond == null) {
            return;
        }
        mTipsDiamond.setAlpha(0);
        mTipsDiamond.animate().alpha(1).setDuration(500);
        mTipsRedPacketFirst.setAlpha(0);
        mTipsRedPacketFirst.animate().alpha(1).setDuration(500);
        mTipsRedPacketSecond.setAlpha(0);
        mTipsRedPacketSecond.animate().alpha(1).setDuration(500);
    }

    private void animationWordTips() {
        // Makes the phrase tip visible and fades it in over 500 ms; nothing in this class hides it
        // again.
        if (mTipsWord != null) {
            mTipsWord.setVisibility(View.VISIBLE);
            mTipsWord.setAlpha(0);
            mTipsWord.animate().alpha(1).setDuration(500);
        }
    }


    @Override
    protected void release() {

    }

    @Override
    public void destroy() {

    }
}
