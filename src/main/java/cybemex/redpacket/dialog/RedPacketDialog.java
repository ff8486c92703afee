/*
 * Full-screen dialog for sending a red packet. The sender enters a total diamond amount and a
 * number of packets, each bounded by a min and max read from the room's red packet config, plus an
 * optional wish. Plus/minus buttons step the two numbers by 10 and 1. Each edit updates
 * mDiamondNum or mPacketNum through a TextWatcher, then showDiamondTips and showRedpacketTips
 * write the error text and report whether the input is invalid. Send is refused with a fade-in of
 * the tips while either check fails. Otherwise it calls RoomSocketEngineHelper.sendRedPackage and
 * closes. The history and word buttons open their own dialogs and close this one.
 */
package cybemex.redpacket.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.cybemex.redpacket.R;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.OvalNavigationView;
import cybemex.redpacket.IRedPacketContext;
import cybemex.redpacket.adapter.RedPacketCoverAdapter;

/**
 * 红包发包弹窗
 */

public class RedPacketDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "RedPacketDialog";
    /**
     * Step sizes for the plus/minus buttons: 10 diamonds and 1 packet per tap.
     */
    private static final int DIAMOND_CHANGE_NUM = 10;
    private static final int PACKET_CHANGE_NUM = 1;

    private Context mContext;
    private IRedPacketContext mRedPacketContext;
    private View mRedPacketHistory;
    private View mRedPacketWord;
    private EditText mInputDiamondEditText;
    private EditText mInputPacketEditText;
    private EditText mInputPacketWish;
    private View mDiamondNumPlus;
    private View mDiamondNumMinus;
    private View mPacketNumPlus;
    private View mPacketNumMinus;
    private TextView mTipsDiamond;
    private TextView mTipsRedPacketFirst;
    private TextView mTipsRedPacketSecond;
    private View mCancel;
    private View mSend;
    private View mClose;


    private View mRedCoverBg;
    private ViewPager2 mCoverVp;
    private AppCompatImageView mCoverBackIv;
    private OvalNavigationView mCoverRnv;
    private ConstraintLayout mRedPacketCl;
    private AppCompatImageView mRedPacketCoverIv;
    private AppCompatTextView mRedPacketCoverTv;
    private Group mCoverGroup;


    /**
     * Limits are read from the config once, when the dialog is built. They are ints compared
     * against long inputs, so the comparisons widen to long.
     */
    private int mInputMinDiamondNum;
    private int mInputMinPacketNum;
    private int mInputMaxPacketNum;
    private int mInputMaxDiamondNum;
    /**
     * These are longs so any typed value that fits in a long can be held. Values beyond that are
     * clamped to Long.MAX_VALUE by the watchers.
     */
    private long mDiamondNum;
    private long mPacketNum;
    private String mSpecialType = "";

    private Action<String> openProfile;

    private RedPacketCoverAdapter mCoverAdapter;

    /**
     * The limits are read before initData, because initData seeds both fields with the minimums.
     * initListeners runs after initData, so the initial setText calls do not fire the watchers,
     * and initData sets both numbers itself.
     */
    private RedPacketDialog(Context context, IRedPacketContext redPacketContext, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mRedPacketContext = redPacketContext;
        mInputMinDiamondNum = mRedPacketContext.getRedPacketConfig().getConfig().red_packet.min_money;
        mInputMinPacketNum = mRedPacketContext.getRedPacketConfig().getConfig().red_packet.min_user;
        mInputMaxPacketNum = mRedPacketContext.getRedPacketConfig().getConfig().red_packet.max_user;
        mInputMaxDiamondNum = mRedPacketContext.getRedPacketConfig().getConfig().red_packet.max_money;
        initData();
        initListeners();
    }


    /**
     * Uses the DarkDialog theme. openProfile is only passed on to the history and word dialogs.
     */
    public RedPacketDialog(Context context, IRedPacketContext redPacketContext, Action<String> openProfile) {
        this(context, redPacketContext, R.style.DarkDialog);
        this.mContext = context;
        this.openProfile = openProfile;
    }

    private void initData() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_redpacket, null);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mRedPacketHistory = view.findViewById(R.id.red_packet_history);
        mRedPacketWord = view.findViewById(R.id.red_packet_word);
        mInputDiamondEditText = (EditText) view.findViewById(R.id.input_text_diamond_num_et);
        mInputPacketEditText = (EditText) view.findViewById(R.id.input_text_packet_num_et);
        mInputPacketWish = (EditText) view.findViewById(R.id.input_redpacket_text);

        // The fields are filled before any watcher exists, so the numbers must be assigned
        // directly on the next lines.
        mInputDiamondEditText.setText(String.valueOf(mInputMinDiamondNum));
        mInputPacketEditText.setText(String.valueOf(mInputMinPacketNum));
        mDiamondNum = mInputMinDiamondNum;
        mPacketNum = mInputMinPacketNum;

        mDiamondNumPlus = view.findViewById(R.id.plus_diamond);
        mDiamondNumMinus = view.findViewById(R.id.minus_diamond);
        mPacketNumPlus = view.findViewById(R.id.plus_red_packet);
        mPacketNumMinus = view.findViewById(R.id.minus_red_packet);
        mTipsDiamond = (TextView) view.findViewById(R.id.tips1);
        mTipsRedPacketFirst = (TextView) view.findViewById(R.id.tips2);
        mTipsRedPacketSecond = (TextView) view.findViewById(R.id.tips3);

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
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Stretches the dialog window to fill the screen in both directions.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
                // An empty field becomes 0 and "0" is written back. That setText runs this watcher
                // again with "0", so the field never stays empty. After every change the packet
                // tips are rechecked as well, because their packets-versus-diamonds rule depends
                // on this value.
                String numStr = s.toString();
                if (numStr.equals("")) {
                    mDiamondNum = 0;
                    updateDiamondInputText();
                } else {
                    try {
                        long diamond = Long.parseLong(numStr);
                        mDiamondNum = diamond;
                        // "0" on its own is kept, but any longer text with a leading zero is
                        // rewritten, so "007" parses to 7 and the field becomes "7".
                        if (!numStr.equals("0") && numStr.charAt(0) == '0') {
                            updateDiamondInputText();
                        }
                    } catch (NumberFormatException e) {
                        // Text that Long.parseLong rejects, such as a value beyond the long range,
                        // is clamped to Long.MAX_VALUE and written back. The diamond tip then
                        // reports the max.
                        mDiamondNum = Long.MAX_VALUE;
                        updateDiamondInputText();
                    }
                }
                PLog.d(TAG, "input diamondNum = " + mDiamondNum);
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
                String numStr = s.toString();
                if (numStr.equals("")) {
                    mPacketNum = 0;
                    updatePacketInputText();
                } else {
                    try {
                        long packet = Long.parseLong(numStr);
                        mPacketNum = packet;
                        if (!numStr.equals("0") && numStr.charAt(0) == '0') {
                            updatePacketInputText();
                        }
                    } catch (NumberFormatException e) {
                        mPacketNum = Long.MAX_VALUE;
                        updatePacketInputText();
                    }
                }
                PLog.d(TAG, "input packetNum = " + mPacketNum);
                // Only the packet tips are rechecked, since the diamond range check does not
                // depend on the packet count.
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
                // Leading whitespace is stripped as it is typed. Trailing whitespace stays so words
                // can be separated, and is trimmed on send. The setText call runs the watcher again
                // on the stripped text, which then needs no change.
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    int lead = 0;
                    while (lead < content.length() && content.charAt(lead) <= ' ') {
                        lead++;
                    }
                    if (lead > 0) {
                        // The cursor moves left by the number of characters stripped. "  hi" with
                        // the cursor at 4 becomes "hi" with the cursor at 2, and Math.max keeps
                        // the cursor from going below 0.
                        int cursor = Math.max(0, mInputPacketWish.getSelectionEnd() - lead);
                        mInputPacketWish.setText(content.substring(lead));
                        mInputPacketWish.setSelection(cursor);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRedPacketHistory.setOnClickListener(v -> {
            // The next dialog is shown before this one is dismissed, and it gets the same room
            // context and profile action.
            new RedPacketHistoryDialog(mContext, mRedPacketContext, openProfile).show();
            this.dismiss();
        });

        mRedPacketWord.setOnClickListener(v -> {
            new RedPacketWordDialog(mContext, mRedPacketContext, openProfile).show();
            dismiss();
        });

        mDiamondNumPlus.setOnClickListener(v -> {
            // Reads the field text rather than mDiamondNum. The watcher always leaves the field
            // holding parseable text, because empty text becomes "0" and rejected text becomes the
            // max.
            mDiamondNum = Long.parseLong(mInputDiamondEditText.getText().toString());
            // Guards against long overflow. Long.MAX_VALUE-5 plus 10 is clamped to Long.MAX_VALUE
            // instead of wrapping to a negative value.
            if (mDiamondNum <= Long.MAX_VALUE - DIAMOND_CHANGE_NUM) {
                mDiamondNum += DIAMOND_CHANGE_NUM;
            } else {
                mDiamondNum = Long.MAX_VALUE;
            }
            // The setText call fires the watcher, which parses the text again and refreshes the
            // tips.
            updateDiamondInputText();
        });

        mDiamondNumMinus.setOnClickListener(v -> {
            mDiamondNum = Long.parseLong(mInputDiamondEditText.getText().toString());
            // Floors at 0: 15 becomes 5, but 8 becomes 0 rather than -2.
            if (mDiamondNum > DIAMOND_CHANGE_NUM) {
                mDiamondNum -= DIAMOND_CHANGE_NUM;
            } else {
                mDiamondNum = 0;
            }
            updateDiamondInputText();
        });

        mPacketNumPlus.setOnClickListener(v -> {
            mPacketNum = Long.parseLong(mInputPacketEditText.getText().toString());
            if (mPacketNum <= Long.MAX_VALUE - PACKET_CHANGE_NUM) {
                mPacketNum += PACKET_CHANGE_NUM;
            } else {
                mPacketNum = Long.MAX_VALUE;
            }
            updatePacketInputText();
        });

        mPacketNumMinus.setOnClickListener(v -> {
            mPacketNum = Long.parseLong(mInputPacketEditText.getText().toString());
            // Floors at 0, so 1 becomes 0 and the minimum-packet tip then shows.
            if (mPacketNum > PACKET_CHANGE_NUM) {
                mPacketNum -= PACKET_CHANGE_NUM;
            } else {
                mPacketNum = 0;
            }
            updatePacketInputText();
        });

        mSend.setOnClickListener(v -> {
            // || stops once the diamond check fails, so the packet tips keep whatever text the
            // last edit wrote.
            if (showDiamondTips() || showRedpacketTips()) {
                animationForTips();
                return;
            }
            // The send handler is removed before sending, so repeated taps before the dialog
            // closes cannot send twice.
            mSend.setOnClickListener(null);
            // Surrounding whitespace is trimmed. A wish that ends up empty is replaced by the
            // default wish string.
            String wish = mInputPacketWish.getText().toString().trim();
            if (wish.equals("")) {
                wish = mContext.getResources().getString(R.string.str_red_packet_wish_default);
            }
            // On success a send event is reported, and on failure the server's message is shown as
            // a long toast. The dialog is dismissed at once without waiting for either callback.
            RoomSocketEngineHelper.sendRedPackage(mDiamondNum, mPacketNum, wish, mSpecialType, (code, message) -> {
                ReportEventUtils.reportSendRedpacket();
            }, (errorCode, message) -> {
                ToastToolKit.showLong(message);
            });
            dismiss();
        });


        // Leaving the cover picker shows the main packet layout again and hides the cover views.
        mCoverBackIv.setOnClickListener(v -> {
            mRedPacketCl.setVisibility(View.VISIBLE);
            mCoverGroup.setVisibility(View.GONE);
        });


        mCancel.setOnClickListener(v -> {
            dismiss();
        });

        mClose.setOnClickListener(v -> {
            dismiss();
        });

        mCoverVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the page indicator on the page the pager has selected.
                mCoverRnv.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Returns true when the diamond total falls outside [min, max] and fills the tip with the
     * bound that was broken. With min 100 and max 10000, an input of 50 shows the min tip with
     * 100, and 20000 shows the max tip with 10000.
     */
    private boolean showDiamondTips() {
        boolean result = false;
        if (mDiamondNum < mInputMinDiamondNum) {
            mTipsDiamond.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_tip1), mInputMinDiamondNum));
            result = true;
        } else if (mDiamondNum > mInputMaxDiamondNum) {
            mTipsDiamond.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_tip6), mInputMaxDiamondNum));
            result = true;
        } else {
            mTipsDiamond.setText("");
        }

        return result;
    }

    /**
     * Uses two tip lines. The first line takes the packet range error if there is one. The
     * packets-above-diamonds error then goes in the second line, or in the first line if the range
     * was fine. With packets 1..100, 150 packets and 100 diamonds put the max tip in line one and
     * tip3 in line two. 5 packets and 3 diamonds put tip3 in line one and clear line two.
     */
    private boolean showRedpacketTips() {
        boolean result = false;
        if (mPacketNum > mInputMaxPacketNum) {
            mTipsRedPacketFirst.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_tip2), mInputMaxPacketNum));
            result = true;
        } else if (mPacketNum < mInputMinPacketNum) {
            mTipsRedPacketFirst.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_tip7), mInputMinPacketNum));
            result = true;
        } else {
            mTipsRedPacketFirst.setText("");
        }

        if (mPacketNum > mDiamondNum) {
            if (!result) {
                mTipsRedPacketFirst.setText(R.string.str_red_packet_tip3);
                mTipsRedPacketSecond.setText("");
            } else {
                mTipsRedPacketSecond.setText(R.string.str_red_packet_tip3);
            }
            result = true;
        } else {
            if (!result) {
                mTipsRedPacketFirst.setText("");
                mTipsRedPacketSecond.setText("");
            } else {
                mTipsRedPacketSecond.setText("");
            }
        }

        return result;
    }


    /**
     * Places the cursor at the end of the new text. The setText call fires the watcher again with
     * the same value.
     */
    private void updateDiamondInputText() {
        mInputDiamondEditText.setText(String.valueOf(mDiamondNum));
        mInputDiamondEditText.setSelection(String.valueOf(mDiamondNum).length());
    }

    private void updatePacketInputText() {
        mInputPacketEditText.setText(String.valueOf(mPacketNum));
        mInputPacketEditText.setSelection(String.valueOf(mPacketNum).length());
    }

    /**
     * All three tip lines fade in from invisible over 500 ms, including any that are empty, so a
     * failed send draws the eye to whatever errors are shown.
     */
    private void animationForTips() {
        if (mTipsDiamond == null || mTipsRedPacketFirst == null || mTipsRedPacketSecond == null)
            return;
        mTipsDiamond.setAlpha(0f);
        mTipsDiamond.animate().alpha(1f).setDuration(500);

        mTipsRedPacketFirst.setAlpha(0f);
        mTipsRedPacketFirst.animate().alpha(1f).setDuration(500);

        mTipsRedPacketSecond.setAlpha(0f);
        mTipsRedPacketSecond.animate().alpha(1f).setDuration(500);
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void release() {

    }
}
