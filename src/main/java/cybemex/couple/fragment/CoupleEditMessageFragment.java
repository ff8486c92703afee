/*
 * Runs one editor screen in one of two modes, chosen by the TYPE argument: leaving a comment, or
 * editing the couple motto. A text watcher updates a character counter on every change, and
 * updateContentLimit enables or disables saving against a 200 or 20 character cap. While the user
 * types, the watcher also collapses repeated line breaks. On save, the text goes to
 * CoupleApiManager. A success either posts a RefreshCommentListEvent, which
 * CoupleCommentListFragment turns into a reload, or emits an UpdateCoupleMottoEvent, and then the
 * activity closes. CoupleInputFilter is a separate InputFilter that caps length and drops a lone
 * newline.
 */
package cybemex.couple.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garteria.ToastToolKit;
import com.mirezo.action.ApiResult;
import com.mirezo.event.EventDispatcher;

import cybemex.couple.MyCoupleView;
import cybemex.couple.R;
import cybemex.couple.api.CoupleApiManager;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.common.activity.SafeFragment;

import org.greenrobot.eventbus.EventBus;

public class CoupleEditMessageFragment extends SafeFragment implements ApiResult<String> {

    private EditText mEditText;
    private TextView mLimit, mLimitDefault;
    private CoupleLaunchData mLaunchData;
    /**
     * The argument key for the mode. Any value other than TYPE_LEAVE_MESSAGE, including a missing
     * one, gives the motto mode.
     */
    public static final String TYPE = "edit_type";
    public static final String TYPE_EDIT_MOTTO = "type_edit_motto";
    public static final String TYPE_LEAVE_MESSAGE = "type_leave_message";

    private Button mSave;

    /**
     * These are shown next to the live count, so 37 typed characters read as "37" and "/200".
     */
    public static final String LEAVE_MESSAGE = "/200";
    public static final String EDIT_MOTTO = "/20";

    /**
     * Blocks a second comment submission while one is in flight. It is reset only on failure,
     * because success closes the activity.
     */
    private Boolean repetition = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            mLaunchData = getArguments().getParcelable("COUPLE_LAUNCH");
        }

        View out = inflater.inflate(R.layout.layout_couple_fragment_leave_message, null);

        TextView titleContent = (TextView) out.findViewById(R.id.title_content);
        mEditText = (EditText) out.findViewById(R.id.edit_message);
        mSave = (Button) out.findViewById(R.id.save);
        mLimit = (TextView) out.findViewById(R.id.limit);
        mLimitDefault = (TextView) out.findViewById(R.id.limit_default);
        View back = out.findViewById(R.id.title_back);
        back.setOnClickListener((v -> finishActivity()));

        String type = getArguments().getString(TYPE);

        // The comment hint is set first, and the motto branch overwrites it.
        mEditText.setHint(R.string.couple_string_leave_messages_hint);

        if (TextUtils.equals(type, TYPE_LEAVE_MESSAGE)) {
            titleContent.setText(R.string.couple_string_leave_a_message);
            mSave.setOnClickListener((v -> handleSaveLeaveMessage()));
            updateContentLimit(0, type);
        } else {
            titleContent.setText(R.string.couple_string_motto_edit);
            String motto = getArguments().getString("COUPLE_MOTTO");
            if (motto != null && !TextUtils.isEmpty(motto)) {
                // The saved motto is filled in before the text watcher is added below, so the
                // prefill does not run through it. The counter is set directly instead.
                mEditText.setText(motto);
                updateContentLimit(motto.length(), type);
            } else {
                updateContentLimit(0, type);
            }
            mEditText.setHint(R.string.couple_string_motto_hint);
            mSave.setOnClickListener((v -> handleSaveEditMotto()));
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is first set from the untrimmed text. If trimming changes the text,
                // setText calls this method again with the trimmed text, which updates the counter
                // and finds nothing left to trim, so the nesting stops after one level. The cursor
                // is then moved to the end.
                String msg = s.toString();
                updateContentLimit(msg.length(), type);
                //重新设置进入EditText中
                String newMsg = trimMsgs(msg);
                if (!TextUtils.equals(msg, newMsg)) {
                    mEditText.setText(newMsg);
                    mEditText.setSelection(newMsg.length());
                    mEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });

        return out;
    }

    /**
     * Collapses runs of "\r" or "\n" to one until the length no longer changes. For example,
     * "\n\n\n" becomes "\n\n" and then "\n".
     */
    private String trimMsgs(String msg) {
        int oldLen = msg.length();

        String newMsg = msg.replaceAll("\r\r", "\r")
                .replaceAll("\n\n", "\n");

        if (oldLen == newMsg.length()) {
            return newMsg;
        } else {
            return trimMsgs(newMsg);
        }
    }

    //这里用于限制一下发送的content
    private void updateContentLimit(int length, String type) {
        mLimit.setText(String.valueOf(length));
        // A leave-message is capped at 200 characters and a motto at 20. Over the cap, the save
        // button is disabled and greyed, and the count turns red.
        if (TextUtils.equals(type, TYPE_LEAVE_MESSAGE)) {
            mLimitDefault.setText(LEAVE_MESSAGE);
            if (length > 200) {
                mLimit.setTextColor(Color.parseColor("#f5576c"));
                mSave.setEnabled(false);
                mSave.setBackgroundResource(R.drawable.drawable_common_898989_20dp);
            } else {
                mLimit.setTextColor(Color.parseColor("#898989"));
                mSave.setEnabled(true);
                mSave.setBackgroundResource(R.drawable.drawable_common_f5576c_20dp);
            }
        } else {
            mLimitDefault.setText(EDIT_MOTTO);
            if (length > 20) {
                mLimit.setTextColor(Color.parseColor("#f5576c"));
                mSave.setEnabled(false);
                mSave.setBackgroundResource(R.drawable.drawable_common_898989_20dp);
            } else {
                mLimit.setTextColor(Color.parseColor("#898989"));
                mSave.setEnabled(true);
                mSave.setBackgroundResource(R.drawable.drawable_common_f5576c_20dp);
            }
        }
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Does nothing without launch data. Empty text is rejected before the duplicate-submit guard,
     * so it never sets repetition; text of only spaces is not empty and passes.
     */
    private void handleSaveLeaveMessage() {
        if (mLaunchData != null) {
            //提交一个REST请求判断处理。
            String msg = mEditText.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                ToastToolKit.showShort(R.string.couple_message_is_empty);
                return;
            }
            //防止重复提交
            if (repetition) {
                return;
            }
            repetition = true;
            CoupleApiManager.sAddComment(mLaunchData.coupleId, msg, (result, e) -> {
                post(() -> {
                    if (e == null) {
                        // CoupleCommentListFragment subscribes to this event on the main thread
                        // and reloads its list from page 0.
                        EventBus.getDefault().post(new MyCoupleView.RefreshCommentListEvent());
                        hideKeyBoard(mEditText);
                        finishActivity();
                    } else {
                        ToastToolKit.showShort(e.getMessage());
                        repetition = false;
                    }
                });
            });
        }
    }

    private void handleSaveEditMotto() {
        if (mLaunchData != null) {
            //提交一个REST请求判断处理。
            String msg = mEditText.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                ToastToolKit.showShort(R.string.couple_oath_is_empty);
                return;
            }
            //修改宣言
            CoupleApiManager.sUpdateOath(msg, (result, e) -> {
                post(() -> {
                    if (e == null) {
                        // The motto update is sent through EventDispatcher, not EventBus, and
                        // carries the server's result string together with the couple id.
                        EventDispatcher.INSTANCE.emitEvent(new MyCoupleView.UpdateCoupleMottoEvent(result, mLaunchData.coupleId));
                        hideKeyBoard(mEditText);
                        finishActivity();
                    } else {
                        ToastToolKit.showShort(e.getMessage());
                    }
                });
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResult(String result, Exception e) {
        // Shows whatever string the reply carries as a short toast.
        ToastToolKit.showShort(result);
    }

    public static class CoupleInputFilter implements InputFilter {

        private final int mMax;

        public CoupleInputFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //这里的回车是去掉。
            if (TextUtils.equals(source, "\n")) {
                return "";
            }

            // keep is the room left once the selected range [dstart, dend) is replaced. For
            // example, with max 20, 18 characters already present and nothing selected, a
            // 5-character paste gives keep 2, so only its first 2 characters are inserted.
            int keep = mMax - (dest.length() - (dend - dstart));

            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                // Under the InputFilter contract, returning null accepts the input unchanged,
                // while "" rejects all of it.
                return null; // keep original
            } else {
                keep += start;
                // If the cut would leave a high surrogate without its pair, one more char is
                // dropped. If that leaves nothing, the whole insert is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

        public int getMax() {
            return mMax;
        }

    }
}
