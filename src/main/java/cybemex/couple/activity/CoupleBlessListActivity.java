/*
 * Shows a couple's profile header (both avatars with frames, ring decoration, today's happiness
 * value and motto) above a ViewPager2 of record, photo and, optionally, achievement pages. Launch
 * passes the CoupleInfoResult through TransportHelper and the CoupleLaunchData as a Parcelable
 * extra, both under TAG, and onCreate finishes at once if either is missing. initData fills the
 * header from the passed result, then fills it again when refreshCoupleInfo's request returns;
 * each pass also rebinds the record fragment. When isSelf is true, the motto opens an edit dialog
 * and a gift button lets the user change the ring. Motto edits come back through EventDispatcher
 * under TAG, registered in initData and removed in onDestroy.
 */
package cybemex.couple.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.garteria.PicassoUtils;
import com.garteria.transport.TransportHelper;
import com.safedk.android.utils.Logger;
import com.mirezo.event.EventDispatcher;
import com.mirezo.event.EventHandler;

import java.util.ArrayList;

import cybemex.couple.MyCoupleView;
import cybemex.couple.R;
import cybemex.couple.adapter.FragmentViewPagerAdapter;
import cybemex.couple.api.CoupleApiManager;
import cybemex.couple.dialog.CoupleMotoEditDialog;
import cybemex.couple.dialog.CoupleSetGiftDialog;
import cybemex.couple.fragment.CoupleAchievementFragment;
import cybemex.couple.fragment.CoupleBlessingListFragment;
import cybemex.couple.fragment.CouplePhotoPleFragment;
import cybemex.couple.fragment.CoupleRecordFragment;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.RingDecorView;

public class CoupleBlessListActivity extends SafeActivity {

    private static final String TAG = "CoupleBlessListActivity";

    /**
     * Latest couple data. refreshCoupleInfo replaces it, and the motto event handler updates its
     * oath field in place.
     */
    private CoupleInfoResult mCoupleInfoResult;
    private CoupleLaunchData mCoupleData;

    private HeadDecorView mLeftHead, mRightHead;
    private RingDecorView mRing;

    private TextView mTodayHappy;
    private TextView mMotto;
    private View mMoreBlessContainer;
    private View mSetGift;
    /**
     * Kept in its own field because the gift button and handleMoreBless call it directly, and
     * initData rebinds it with fresh data.
     */
    private CoupleRecordFragment mCoupleRecordFragment;

    private ViewPager2 coupleListVp;
    private TextView ltRecord;
    private TextView ltvPhotograph;
    private TextView ltvAchievement;

    /**
     * Set once the pager is built, so a repeated initViewPager call does nothing and fragments is
     * not filled twice.
     */
    private boolean viewPagerInit = false;

    /**
     * Pager pages in tab order: record at 0, photos at 1, and achievement at 2 only when it is
     * shown. The tab click listeners rely on these indexes.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    private ImageView mMoreBlessBack;

    /**
     * The result goes through TransportHelper under TAG rather than in the Intent, while the
     * launch data goes as a Parcelable extra. onCreate reads both with the same key.
     */
    public static void Launch(Context context, CoupleInfoResult mCoupleInfoResult, CoupleLaunchData mCoupleLaunchData) {
        Intent intent = new Intent(context, CoupleBlessListActivity.class);
        TransportHelper.putTransportable(TAG, mCoupleInfoResult);
        intent.putExtra(TAG, mCoupleLaunchData);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_couple_activity_bless_list);
        Utils.setWindowStatusBarColor(this, R.color.color_F3596E);
        mCoupleInfoResult = (CoupleInfoResult) TransportHelper.getTransport(TAG);
        mCoupleData = getIntent().getParcelableExtra(TAG);

        // Everything below reads both values, so the screen closes instead of showing partial
        // data.
        if (mCoupleInfoResult == null || mCoupleData == null) {
            finish();
            return;
        }

        View back = findViewById(R.id.back);

        mSetGift = findViewById(R.id.set_gift);

        mLeftHead = (HeadDecorView) findViewById(R.id.head_left);
        mRightHead = (HeadDecorView) findViewById(R.id.head_right);
        mRing = (RingDecorView) findViewById(R.id.couple_blessing_heart);

        mTodayHappy = (TextView) findViewById(R.id.couple_blessing_value);

        mMotto = (TextView) findViewById(R.id.couple_edit);

        mMoreBlessContainer = findViewById(R.id.bless_list_more);

        mMoreBlessBack = (ImageView) findViewById(R.id.more_back);

        back.setOnClickListener((v) -> {
            finish();
        });

        // The pager is built before initData so mCoupleRecordFragment exists when initData rebinds
        // it. refreshCoupleInfo then fetches newer data asynchronously.
        initViewPager();
        initData();
        refreshCoupleInfo();
    }

    private void initViewPager() {
        if (viewPagerInit) {
            return;
        }
        coupleListVp = findViewById(R.id.couple_list_vp);
        ltRecord = findViewById(R.id.lt_record);
        ltvPhotograph = findViewById(R.id.ltv_photograph);
        ltvAchievement = findViewById(R.id.ltv_achievement);

        mCoupleRecordFragment = new CoupleRecordFragment();
        mCoupleRecordFragment.initData(mCoupleInfoResult, mCoupleData);
        fragments.add(mCoupleRecordFragment);
        ltRecord.setOnClickListener(v -> {
            coupleListVp.setCurrentItem(0);
        });

        CouplePhotoPleFragment photoPleFragment = new CouplePhotoPleFragment();
        photoPleFragment.setCoupleId(mCoupleData.coupleId, mCoupleData.isSelf());
        fragments.add(photoPleFragment);
        ltvPhotograph.setOnClickListener(v -> {
            coupleListVp.setCurrentItem(1);
        });

        // The achievement tab and page are added only when is_close_achievement is false.
        // Otherwise the pager has two pages and the tab's visibility is left unchanged.
        if (!mCoupleInfoResult.is_close_achievement) {
            ltvAchievement.setVisibility(View.VISIBLE);
            CoupleAchievementFragment coupleAchievementFragment = new CoupleAchievementFragment();
            coupleAchievementFragment.setCoupleId(mCoupleData.coupleId, mCoupleData.isSelf());
            fragments.add(coupleAchievementFragment);
            ltvAchievement.setOnClickListener(v -> {
                coupleListVp.setCurrentItem(2);
            });
        }

        FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(
                this,
                fragments
        );

        viewPagerInit = true;
        coupleListVp.setAdapter(fragmentViewPagerAdapter);

        coupleListVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                switchToTab(position);
            }
        });
        // The limit equals the page count (2 or 3), so every page stays created alongside the
        // current one.
        coupleListVp.setOffscreenPageLimit(fragments.size());
    }

    /**
     * Chooses the tab by the page's fragment type, not by its index, so the right tab is marked
     * whether or not the achievement page exists. For example, position 1 holds a
     * CouplePhotoPleFragment, so ltvPhotograph gets the selected background and color_F9F9F9 text.
     */
    private void switchToTab(int position) {
        clearTitle();
        if (fragments.get(position) != null) {
            if (fragments.get(position) instanceof CoupleRecordFragment) {
                ltRecord.setBackgroundResource(R.drawable.ic_cp_title_bg_new_item);
                ltRecord.setTextColor(getResources().getColor(R.color.color_F9F9F9));
            } else if (fragments.get(position) instanceof CouplePhotoPleFragment) {
                ltvPhotograph.setBackgroundResource(R.drawable.ic_cp_title_bg_new_item);
                ltvPhotograph.setTextColor(getResources().getColor(R.color.color_F9F9F9));
            } else if (fragments.get(position) instanceof CoupleAchievementFragment) {
                ltvAchievement.setBackgroundResource(R.drawable.ic_cp_title_bg_new_item);
                ltvAchievement.setTextColor(getResources().getColor(R.color.color_F9F9F9));
            }
        }
    }

    /**
     * Resets all three tabs, including a hidden achievement tab, to no background and color_BE5A45
     * text before switchToTab marks one.
     */
    private void clearTitle() {
        ltRecord.setBackground(null);
        ltRecord.setTextColor(getResources().getColor(R.color.color_BE5A45));
        ltvPhotograph.setBackground(null);
        ltvPhotograph.setTextColor(getResources().getColor(R.color.color_BE5A45));
        ltvAchievement.setBackground(null);
        ltvAchievement.setTextColor(getResources().getColor(R.color.color_BE5A45));
    }


    /**
     * The callback body runs on the UI thread. A null info keeps the current data; otherwise the
     * header and the record fragment are filled again.
     */
    public void refreshCoupleInfo() {
        ApiManager.sGetCoupleInfo(mCoupleData.coupleId, mCoupleData.isSelf(), (info, ex) -> runOnUiThreadSafely(() -> {
            if (info != null) {
                mCoupleInfoResult = info;
                initData();
            }
        }));
    }

    /**
     * Any exception here is caught and only printed, so a failure skips the remaining steps
     * without closing the screen. Listeners and visibility are set again on every call, so the
     * same method serves the initial data and refreshed data.
     */
    private void initData() {
        try {
            if (mCoupleInfoResult != null) {
                if (mCoupleInfoResult.user_info != null) {
                    // Loads each avatar at 150 by 150 with default_head as the placeholder. The
                    // frame is set only when avatar_box is present.
                    PicassoUtils.loadImage(mLeftHead.getContext(), mCoupleInfoResult.user_info.image,
                            mLeftHead.getRealHeadImage(), 150, 150, R.mipmap.default_head);
                    if (mCoupleInfoResult.user_info.avatar_box != null) {
                        mLeftHead.setHeadDecorate(mCoupleInfoResult.user_info.avatar_box.avatar_box_type);
                    }
                }
                if (mCoupleInfoResult.target_info != null) {
                    PicassoUtils.loadImage(mRightHead.getContext(), mCoupleInfoResult.target_info.image,
                            mRightHead.getRealHeadImage(), 150, 150, R.mipmap.default_head);
                    if (mCoupleInfoResult.target_info.avatar_box != null) {
                        mRightHead.setHeadDecorate(mCoupleInfoResult.target_info.avatar_box.avatar_box_type);
                    }
                }
                mRing.setRingDecorate(mCoupleInfoResult.getGiftType());
                handleCoupleInfoHappyVal(mCoupleInfoResult.happy_val);
            }
            if (mCoupleData.isSelf()) {
                Drawable drawable = ContextCompat.getDrawable(mMotto.getContext(), R.drawable.ico_cp_edit);
                mMotto.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                mMotto.setOnClickListener((v) -> {
                    // Read at click time, so the dialog shows the motto as last updated by the
                    // event handler, or an empty string if there is no result.
                    final String oath = mCoupleInfoResult != null ? mCoupleInfoResult.oath : "";
                    new CoupleMotoEditDialog(mMotto.getContext(), mCoupleData, oath).show();
                });
                mSetGift.setVisibility(View.VISIBLE);
                mSetGift.setOnClickListener((v) -> {
                    // The dialog needs the record fragment's data. Until that data exists, a tap
                    // does nothing.
                    if (mCoupleRecordFragment == null || mCoupleRecordFragment.getData() == null) {
                        return;
                    }
                    CoupleSetGiftDialog dialog = new CoupleSetGiftDialog(mMotto.getContext(), mCoupleRecordFragment.getData());
                    // Preselects the ring type currently shown.
                    dialog.setGift(mRing.getmRingDecorAnimMeasureCheckType());
                    dialog.setOnCallBackListener((type) -> {
                        // On success the ring is cleared and redrawn with the chosen type, and the
                        // dialog closes. On error nothing changes and the dialog stays open. The
                        // listener always returns null.
                        CoupleApiManager.getProposeGiftType(mCoupleInfoResult._id, type, (info, ex) -> {
                            if (ex == null) {
                                runOnUiThreadSafely(() -> {
                                    mRing.clearRingDecorateInner();
                                    mRing.setRingDecorate(type);
                                    dialog.dismiss();
                                });
                            }
                        });
                        return null;
                    });
                    dialog.show();
                });
            } else {
                mSetGift.setVisibility(View.GONE);
            }

            // An empty motto hides the field for other viewers with INVISIBLE, which keeps its
            // space. For the couple's own user, the field keeps its current visibility.
            if (TextUtils.isEmpty(mCoupleInfoResult.oath)) {
                if (!mCoupleData.isSelf()) {
                    mMotto.setVisibility(View.INVISIBLE);
                }
            } else {
                mMotto.setVisibility(View.VISIBLE);
                mMotto.setText(mCoupleInfoResult.oath);
            }

            // Registered on every initData call under the same TAG, and onDestroy unregisters by
            // that key. Events for another couple id are ignored. A match updates both the cached
            // oath, so the next edit dialog opens with it, and the shown text.
            EventDispatcher.INSTANCE.register(TAG, new EventHandler<MyCoupleView.UpdateCoupleMottoEvent>
                    (MyCoupleView.UpdateCoupleMottoEvent.class) {
                @Override
                public void onEvent(MyCoupleView.UpdateCoupleMottoEvent event) {
                    if (TextUtils.equals(event.getCoupleId(), mCoupleData.coupleId)) {
                        mCoupleInfoResult.oath = event.getNewMotto();
                        updateMotto(event.getNewMotto());
                    }
                }
            });

            // Passes the current result and launch data on to the record page.
            if (mCoupleRecordFragment != null) {
                mCoupleRecordFragment.initData(mCoupleInfoResult, mCoupleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats couple_happyness_today_value with the current value as decimal text: curr_val 1234
     * gives "1234", and a missing value shows "0".
     */
    private void handleCoupleInfoHappyVal(CoupleInfoResult.CoupleHappyVal happyVal) {
        if (happyVal == null) {
            mTodayHappy.setText(MessageUtils.getString(R.string.couple_happyness_today_value, "0"));
        } else {
            mTodayHappy.setText(MessageUtils.getString(R.string.couple_happyness_today_value, Long.toString(happyVal.curr_val)));
        }
    }

    /**
     * Delegates to the record fragment, which initViewPager sets. onCreate runs initViewPager
     * unless it finished early.
     */
    public void handleMoreBless() {
        mCoupleRecordFragment.handleMoreBless();
    }

    /**
     * Reuses the fragment found by tag, creating it with the launch data under COUPLE_LAUNCH only
     * when none exists, and adds it to bless_list_more_container just once. The back button only
     * hides the container, so the fragment stays added and the next call simply shows it again.
     */
    public void handleFragmentMoreBless() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CoupleBlessingListFragment");
        if (fragment == null) {
            fragment = new CoupleBlessingListFragment();
            Bundle args = new Bundle();
            args.putParcelable("COUPLE_LAUNCH", mCoupleData);
            fragment.setArguments(args);
        }
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bless_list_more_container, fragment, "CoupleBlessingListFragment")
                    .commit();
        }
        mMoreBlessContainer.setVisibility(View.VISIBLE);
        mMoreBlessBack.setOnClickListener((v) -> {
            mMoreBlessContainer.setVisibility(View.GONE);
        });
    }


    /**
     * An empty motto shows the couple_no_oath_self text instead of a blank field.
     */
    private void updateMotto(String newMotto) {
        if (TextUtils.isEmpty(newMotto)) {
            mMotto.setText(R.string.couple_no_oath_self);
        } else {
            mMotto.setText(newMotto);
        }
    }

    /**
     * Starts the activity after writing a fixed debug log line. A null intent is ignored and
     * nothing is started.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the motto handler that initData registered under TAG.
        EventDispatcher.INSTANCE.unregister(TAG);
    }

}
