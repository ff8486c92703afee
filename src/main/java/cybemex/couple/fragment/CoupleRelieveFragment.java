/*
 * Shows the divorce screen for a couple and switches between a married layout with a single
 * request button and a divorcing layout with a countdown and buttons that depend on which partner
 * asked. bindCoupleInfo must be called before onCreateView, because handleCoupleInfo runs there
 * and does nothing while the stored info is null. While divorcing, a runnable that reposts itself
 * lowers the remaining seconds once per second, redraws six digit views and finishes the activity
 * once the count drops below zero. Each button sends a CoupleApiManager request and handles the
 * callback through post, either finishing the activity or showing the error message.
 */
package cybemex.couple.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.couple.R;
import cybemex.couple.api.CoupleApiManager;
import cybemex.couple.utils.CoupleUtils;
import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.SafeFragment;
import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.model.RefreshCpInfo;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.utils.Utils;

/**
 * 选择离婚
 */
public class CoupleRelieveFragment extends SafeFragment {
    private static final String TAG = "CoupleRelieveFragment";
    /**
     * Set true when the info reports a divorce or a divorce request succeeds, and false in the
     * married branch.
     */
    private boolean isDivorcing = false;
    private View mWantRelieveBtn;
    private View mBeRelievingContainer;

    private View mBeRelievingDoneBtn;
    private View mRelievingGoOnBtn;
    private View mRelievingGoOnDim;
    private View mRelievingWithdrawBtn;
    private View mRelievingWithdrawDim;

    /** count down time */
    private TextView mHour1;
    private TextView mHour2;
    private TextView mMinute1;
    private TextView mMinute2;
    private TextView mSecond1;
    private TextView mSecond2;

    private CircleImageView mLeftHead;
    private CircleImageView mRightHead;
    private TextView mLeftName;
    private TextView mRightName;
    private TextView HoneyMoonValue;
    private TextView HoneyMoonTime;

    private CoupleInfoResult mCoupleInfoResult;
    /**
     * Remaining seconds, loaded from left_divorced_time and lowered by one on each tick of
     * mCountDownRunnable.
     */
    private long mCountDownTime = 0;
    /**
     * Unit sizes in seconds, used by showCountDownTime to split mCountDownTime into hours, minutes
     * and seconds.
     */
    private static final long HOURS = 1 * 60 * 60;
    private static final long MINUTE = 1 * 60;
    private static final long SECOND = 1;
    /**
     * The runnable subtracts before it checks, so 00:00:00 stays on screen for one tick before the
     * screen closes. For example, starting at 2 the ticks show 1, then 0, and on the third tick
     * the value is -1, so the toast shows and the activity finishes without reposting.
     */
    private final Runnable mCountDownRunnable = () -> {
        mCountDownTime -= 1;
        if (mCountDownTime < 0) {
            ToastToolKit.showShort(R.string.couple_string_has_relieve);
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            showCountDownTime();
            startCountDown();
        }
    };

    private void initTitle(View rootView) {
        ImageView backIv = rootView.findViewById(R.id.title_back);
        backIv.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, which
     * is why the info is passed in through bindCoupleInfo.
     */
    public CoupleRelieveFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied against the container.
        View view = inflater.inflate(R.layout.layout_couple_fragment_relieve, null);
        initTitle(view);

        Log.i(TAG, "onCreateView: ");
        mLeftHead = view.findViewById(R.id.head_left);
        mLeftName = view.findViewById(R.id.head_left_name);
        mRightHead = view.findViewById(R.id.head_right);
        mRightName = view.findViewById(R.id.head_right_name);
        HoneyMoonValue = view.findViewById(R.id.couple_blessing_value);
        HoneyMoonTime = view.findViewById(R.id.couple_time);
        mBeRelievingContainer = view.findViewById(R.id.couple_relieve_passivity);
        mWantRelieveBtn = view.findViewById(R.id.relieve);
        mBeRelievingDoneBtn = view.findViewById(R.id.relieve_passivity_force);
        mRelievingGoOnBtn = view.findViewById(R.id.relieve_force);
        mRelievingWithdrawBtn = view.findViewById(R.id.relieve_withdraw);
        mRelievingGoOnDim = view.findViewById(R.id.relieve_force_dim);
        mRelievingWithdrawDim = view.findViewById(R.id.relieve_withdraw_dim);

        mHour1 = view.findViewById(R.id.relieving_h1);
        mHour2 = view.findViewById(R.id.relieving_h2);
        mMinute1 = view.findViewById(R.id.relieving_m1);
        mMinute2 = view.findViewById(R.id.relieving_m2);
        mSecond1 = view.findViewById(R.id.relieving_s1);
        mSecond2 = view.findViewById(R.id.relieving_s2);

        // Runs after every findViewById above, because the handlers write to these view fields.
        handleCoupleInfo();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView: ");
    }

    public void bindCoupleInfo(CoupleInfoResult result) {
        mCoupleInfoResult = result;
    }

    /**
     * Picks the layout from isDivorcing() and also runs again after a successful divorce request
     * with freshly fetched info. The countdown starts only when left_divorced_time is above zero;
     * at zero or below, the digits keep their layout text and no tick is scheduled. The popular
     * value is written in both branches, but the married date is set only in the married branch.
     */
    private void handleCoupleInfo() {
        if (mCoupleInfoResult != null) {
            if (mCoupleInfoResult.isDivorcing()) {
                this.isDivorcing = true;
                handleCoupleInfoInDivorcing();
                mCountDownTime = mCoupleInfoResult.left_divorced_time;
                if (mCountDownTime > 0) {
                    // Clears any pending tick first, so a second call does not leave two chains
                    // running and lowering the count twice per second.
                    removeCallbacks(mCountDownRunnable);
                    showCountDownTime();
                    startCountDown();
                }
            } else {
                this.isDivorcing = false;
                handleCoupleInfoInMarried();
            }
            HoneyMoonValue.setText(Long.toString(mCoupleInfoResult.popular));
        }
    }

    /**
     * Schedules one tick 1000 ms ahead; the runnable calls this again, so the ticks form a chain
     * rather than a repeating timer.
     */
    private void startCountDown() {
        post(mCountDownRunnable, 1000);
    }

    private void showCountDownTime() {
        if (mCoupleInfoResult != null) {
            // Example: 3725 s gives 3725 / 3600 = 1 hour, 3725 % 3600 = 125, 125 / 60 = 2 minutes
            // and 125 % 60 = 5 seconds, shown as 01:02:05. Taking % HOURS before % MINUTE gives
            // the same result as % MINUTE alone.
            int hours = (int) (mCountDownTime / (HOURS));
            int minute = (int) ((mCountDownTime % HOURS) / MINUTE);
            int second = (int) (((mCountDownTime % HOURS) % MINUTE));
            // Values under 10 get a literal "0" as the tens digit. From 100 hours up, hours / 10
            // has two digits, so 123 hours shows "12" in mHour1 and "3" in mHour2.
            if (hours < 10) {
                mHour1.setText("0");
                mHour2.setText(String.valueOf(hours));
            } else {
                mHour1.setText(String.valueOf(hours / 10));
                mHour2.setText(String.valueOf(hours % 10));
            }
            if (minute < 10) {
                mMinute1.setText("0");
                mMinute2.setText(String.valueOf(minute));
            } else {
                mMinute1.setText(String.valueOf(minute / 10));
                mMinute2.setText(String.valueOf(minute % 10));
            }
            if (second < 10) {
                mSecond1.setText("0");
                mSecond2.setText(String.valueOf(second));
            } else {
                mSecond1.setText(String.valueOf(second / 10));
                mSecond2.setText(String.valueOf(second % 10));
            }
        }
    }

    /**
     * Loads both avatars at 150x150 with a default head chosen by sex, shortens names through
     * Utils.filterUserName with 10, sets the married date, and then shows only the request button.
     */
    private void handleCoupleInfoInMarried() {
        CoupleInfoResult.CoupleUserInfo selfInfo = mCoupleInfoResult.user_info;
        CoupleInfoResult.CoupleUserInfo targetInfo = mCoupleInfoResult.target_info;
        if (selfInfo != null) {
            PicassoUtils.loadImage(mLeftHead.getContext(), selfInfo.image, mLeftHead, 150, 150, AppDecorateKt.getDefaultUserHead(selfInfo.sex));
            mLeftName.setText(Utils.filterUserName(selfInfo.name, 10));
        }
        if (targetInfo != null) {
            PicassoUtils.loadImage(mRightHead.getContext(), targetInfo.image, mRightHead, 150, 150, AppDecorateKt.getDefaultUserHead(targetInfo.sex));
            mRightName.setText(Utils.filterUserName(targetInfo.name, 10));
        }
        HoneyMoonTime.setText(Utils.sGetCoupleMarriedDate(mCoupleInfoResult.married_at));
        turnIntoWantRelieve();
    }


    /**
     * Same avatar loading as the married branch, but names are set unshortened. The button set is
     * then chosen by selfIsDivorcingAsker: the asker gets continue and withdraw buttons, and the
     * other partner gets accept.
     */
    private void handleCoupleInfoInDivorcing() {
        mBeRelievingContainer.setVisibility(View.VISIBLE);
        CoupleInfoResult.CoupleUserInfo selfInfo = mCoupleInfoResult.user_info;
        CoupleInfoResult.CoupleUserInfo targetInfo = mCoupleInfoResult.target_info;
        if (selfInfo != null) {
            PicassoUtils.loadImage(mLeftHead.getContext(), selfInfo.image, mLeftHead, 150, 150, AppDecorateKt.getDefaultUserHead(selfInfo.sex));
            mLeftName.setText(selfInfo.name);
        }
        if (targetInfo != null) {
            PicassoUtils.loadImage(mRightHead.getContext(), targetInfo.image, mRightHead, 150, 150, AppDecorateKt.getDefaultUserHead(targetInfo.sex));
            mRightName.setText(targetInfo.name);
        }
        if (mCoupleInfoResult.selfIsDivorcingAsker()) {
            turnIntoRelieving();
        } else {
            turnIntoBeRelieved();
        }
    }

    /**
     * Hides every divorcing control and shows only the request button. On success the click
     * fetches the couple info again and passes it back through handleCoupleInfo, which switches to
     * the divorcing layout and starts the countdown.
     */
    private void turnIntoWantRelieve() {
        mBeRelievingContainer.setVisibility(View.GONE);
        mWantRelieveBtn.setVisibility(View.VISIBLE);
        mRelievingGoOnBtn.setVisibility(View.GONE);
        mRelievingGoOnDim.setVisibility(View.GONE);
        mRelievingWithdrawBtn.setVisibility(View.GONE);
        mRelievingWithdrawDim.setVisibility(View.GONE);
        mBeRelievingDoneBtn.setVisibility(View.GONE);
        mWantRelieveBtn.setOnClickListener(v -> CoupleApiManager.sDivorceStart((result, ex) -> post(() -> {
            if (ex == null) {
                this.isDivorcing = true;
                ToastToolKit.showShort(R.string.couple_string_relieve_success);
                // If innerEx is set, its message is shown and the stored info is kept. If data is
                // null, handleCoupleInfo does nothing and the screen stays as it was.
                CoupleApiManager.sGetSelfCoupleInfo((data, innerEx) -> post(() -> {
                    if (innerEx != null) {
                        ToastToolKit.showShort(innerEx.getMessage());
                        return;
                    }
                    this.mCoupleInfoResult = data;
                    handleCoupleInfo();
                }));
            } else {
                // Only ApiFailedException messages are shown; any other failure leaves the screen
                // unchanged with no message.
                if (ex instanceof ApiFailedException) {
                    ToastToolKit.showShort(ex.getMessage());
                }
            }
        })));
    }

    /**
     * The asker sees the continue and withdraw buttons with their dim overlays. Forcing finishes
     * the activity and then emits RefreshCpInfo and a personal info refresh. Withdrawing finishes
     * with a toast but sends neither refresh.
     */
    private void turnIntoRelieving() {
        mWantRelieveBtn.setVisibility(View.GONE);
        mBeRelievingDoneBtn.setVisibility(View.GONE);
        mRelievingGoOnBtn.setVisibility(View.VISIBLE);
        mRelievingGoOnDim.setVisibility(View.VISIBLE);
        mRelievingWithdrawBtn.setVisibility(View.VISIBLE);
        mRelievingWithdrawDim.setVisibility(View.VISIBLE);
        mRelievingGoOnBtn.setOnClickListener(v -> CoupleApiManager.sDivorceForce((result, ex) -> post(() -> {
            if (ex == null) {
                this.isDivorcing = true;
                if (getActivity() != null) {
                    getActivity().finish();
                }
                // These calls still run after finish(), because finish only schedules the
                // activity's close.
                RxToolKit.Emit(new RefreshCpInfo());
                CoupleUtils.sPostRefreshPersonalUserInfo();
            } else {
                ToastToolKit.showShort(ex.getMessage());
            }
        })));

        mRelievingWithdrawBtn.setOnClickListener(v -> CoupleApiManager.sDivorceCancel((result, ex) -> post(() -> {
            if (ex == null) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                ToastToolKit.showShort(R.string.couple_string_relieve_withdraw_success);
            } else {
                ToastToolKit.showShort(ex.getMessage());
            }
        })));
    }

    /**
     * The partner who did not ask sees only the accept button. On success it finishes and sends
     * the same two refreshes as a forced divorce.
     */
    private void turnIntoBeRelieved() {
        mWantRelieveBtn.setVisibility(View.GONE);
        mBeRelievingDoneBtn.setVisibility(View.VISIBLE);
        mRelievingGoOnBtn.setVisibility(View.GONE);
        mRelievingGoOnDim.setVisibility(View.GONE);
        mRelievingWithdrawBtn.setVisibility(View.GONE);
        mRelievingWithdrawDim.setVisibility(View.GONE);
        mBeRelievingDoneBtn.setOnClickListener(v -> CoupleApiManager.sDivorceAccept((result, ex) -> post(() -> {
            if (ex == null) {
                this.isDivorcing = true;
                if (getActivity() != null) {
                    getActivity().finish();
                }
                RxToolKit.Emit(new RefreshCpInfo());
                CoupleUtils.sPostRefreshPersonalUserInfo();
            } else {
                ToastToolKit.showShort(ex.getMessage());
            }
        })));
    }
}
