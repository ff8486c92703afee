/*
 * Shows a couple's blessing ranking, fetched from CoupleApiManager.sGetBlessRankList 20 rows at a
 * time into one shared list. When coupleData.isSelf() is false, a bottom bar also shows the
 * signed-in user's own rank and score. initView reads CoupleLaunchData from the host activity's
 * intent, wires the views and starts the first load. Pull-to-refresh reloads page 0 and reaching
 * the bottom appends the next page. mIsLoading and mCurPage are shared by refreshPage, nextPage
 * and the result callback, which clears the flag inside post. A SendBlessEvent from EventBus plays
 * a gift animation and then reloads; the subscription lives from initView to onDestroyView.
 */
package cybemex.couple.fragment;

import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.couple.R;
import cybemex.couple.adapter.CoupleBlessRankAdapter;
import cybemex.couple.api.CoupleApiManager;
import cybemex.couple.model.CoupleBlessRankModel;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.common.base.BaseFragment;
import cybemex.project.common.effect.AnimationEvent;
import cybemex.project.common.effect.AnimationViewGroup;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.event.CoupleEvent;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.helper.RecyclerLinearBottomScrollHelper;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoupleBlessRankFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CoupleBlessRankAdapter adapter;
    /**
     * The adapter gets this same list instance in initView, so the callback clears and appends to
     * it in place and then notifies the adapter.
     */
    private final List<CoupleBlessRankModel.CoupleBlessRankData> data;

    private TextView mPlaceHolder;
    private TextView mNumber;
    private TextView mRankSelf;
    private ImageView mUserIcon;
    private TextView mUserName;
    private TextView mBlessValue;
    private View flMsgListContainer;
    private ConstraintLayout clBottomLayout;

    private static final String DATA = "data";
    private CoupleLaunchData coupleData;
    /**
     * mIsLoading blocks a second request while one is running; mCurPage is zero-based and becomes
     * the offset page * mPageSize, so page 2 asks for offset 40, count 20.
     */
    private boolean mIsLoading = false;
    private int mCurPage = 0;
    private final int mPageSize = 20;
    private AnimationViewGroup mAnimationViewGroup;

    {
        data = new ArrayList<>();
    }

    private void initData() {
        // setRefreshing(true) from code does not fire onRefresh, so the spinner is shown here and
        // the load is started by hand.
        mSwipeRefreshLayout.setRefreshing(true);
        refreshPage();
    }


    @Override
    public void onRefresh() {
        refreshPage();
    }

    private void refreshPage() {
        // A refresh asked for during a running request is dropped; the spinner stays until that
        // request's callback stops it.
        if (!mIsLoading) {
            mCurPage = 0;
            updatePageData(mCurPage);
        }
    }

    private void nextPage() {
        if (!mIsLoading) {
            // The page is advanced before the request. If that page fails or comes back empty, the
            // callback steps it back, so the next scroll to the bottom asks for the same offset again.
            mCurPage++;
            updatePageData(mCurPage);
        }
    }

    private void updatePageData(final int page) {
        mIsLoading = true;
        if (coupleData != null) {
            CoupleApiManager.sGetBlessRankList(coupleData.coupleId, page * mPageSize, mPageSize, (result, e) -> {
                post(() -> {
                    // The spinner and the loading flag are reset before branching, on success and
                    // on error alike.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                    if (e != null) {
                        ToastToolKit.showShort(e.getMessage());
                        // The guard keeps the page at zero when a first-page load fails.
                        if (mCurPage > 0) {
                            mCurPage--;
                        }
                    } else {
                        // Success results are applied only while the fragment is attached; the
                        // error branch above has no such check.
                        if (isAdded()) {
                            // The self bar is redrawn from every page's response, so it always
                            // reflects the latest rank and score.
                            initSelfData(result.myRankIndex, result.myRankScore);
                            // This reads mCurPage rather than the page argument; page 0 means a
                            // refresh, so old rows are replaced instead of appended to.
                            if (mCurPage == 0) {
                                data.clear();
                            }
                            data.addAll(result.data);
                            adapter.notifyDataSetChanged();
                            // An empty page adds no rows, so only the page counter needs
                            // correcting.
                            if (ToolKit.isEmpty(result.data)) {
                                if (mCurPage > 0) {
                                    mCurPage--;
                                }
                            }
                            // The placeholder shows only when the whole list is empty, for example
                            // when a refresh returns no rows.
                            if (adapter.getItemCount() == 0) {
                                mPlaceHolder.setVisibility(View.VISIBLE);
                                mPlaceHolder.setText(R.string.couple_no_blessing);
                            } else {
                                mPlaceHolder.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            });
        }
    }

    /**
     * Takes the user's zero-based rank index and score from the latest response. For another
     * couple's ranking it fills and shows the bottom bar and removes the list's bottom margin. For
     * the user's own couple it leaves the bar alone and sets a 10dp margin.
     */
    private void initSelfData(int myRankIndex, int score) {
        if (!coupleData.isSelf()) {
            clBottomLayout.setVisibility(View.VISIBLE);
            // The cast requires the list container's parent to be a ConstraintLayout; otherwise it
            // throws ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flMsgListContainer.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = 0;
                // requestLayout is needed for the changed margin to take effect.
                flMsgListContainer.requestLayout();
            }
            GlobalUserState globalUserState = GlobalUserState.getGlobalState();
            PicassoUtils.loadImage(getActivity(), globalUserState.getUserIcon(), mUserIcon, R.mipmap.default_head);
            mUserName.setText(globalUserState.getUserName());
            // With a score of 35 the text reads as the localized label, a space, then 35.
            mBlessValue.setText(new StringBuilder(getString(R.string.couple_bless_rank_value)).append(" ").append(score));
            // A negative index means the user has no place in the ranking, so the self text
            // replaces the number; index 0 is shown as 1.
            if (myRankIndex < 0) {
                mNumber.setVisibility(View.GONE);
                mRankSelf.setVisibility(View.VISIBLE);
            } else {
                mNumber.setVisibility(View.VISIBLE);
                mRankSelf.setVisibility(View.GONE);
                mNumber.setText("" + (myRankIndex + 1));
            }
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flMsgListContainer.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = ScreenUtils.dip2px(10.0f);
                flMsgListContainer.requestLayout();
            }
        }
    }

    /**
     * Builds an 80x80dp animation centred on the real screen and raised by 25dp, plays it, then
     * reloads the ranking from page 0. For example, on a 1080x2340 screen at density 3, 80dp is
     * 240px and 25dp is 75px, so the start point is (420, 975).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendBlessEvent(CoupleEvent.SendBlessEvent event) {
        post(() -> {
            int containerWidth = ScreenUtils.getRealScreenWidth();
            int containerHeight = ScreenUtils.getRealScreenHeight();
            int animWidth = ScreenUtils.dip2px(80.0f);
            int animHeight = ScreenUtils.dip2px(80.0f);
            PointF startPoint = new PointF(containerWidth / 2.0f - animWidth / 2.0f, containerHeight / 2.0f - animHeight / 2.0f);
            startPoint.set(startPoint.x, startPoint.y - ScreenUtils.dip2px(25.0f));
            AnimationEvent.CreateAnimationEvent createAnimationEvent = EffectsManager.CreateAnimEvent(getActivity(), "GIFT_FROM_TYPE_VOICE", event.getGiftType(),
                    new PointF(containerWidth, containerHeight), startPoint, 0, 1, animWidth, animHeight,
                    12, 0);
            // The view group can be null here; the animation is then skipped but the reload below
            // still runs.
            if (mAnimationViewGroup != null) {
                mAnimationViewGroup.addAnimationForce(createAnimationEvent);
            }
            // If a load is already running, refreshPage drops this reload; the spinner still turns
            // on and is turned off by that load's callback.
            initData();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the registration made in initView, so events stop reaching this fragment
        // once its views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_couple_bless_activity_rank;
    }

    @Override
    protected void initView(View view) {
        // EventBus register throws if the class has no @Subscribe method, so onSendBlessEvent must
        // stay.
        EventBus.getDefault().register(this);
        if (this.getActivity() != null) {
            Intent intent = this.getActivity().getIntent();
            if (intent != null) {
                // The launch data comes from the activity's intent extra "data", not from fragment
                // arguments; if it is absent, coupleData stays null and no request is sent.
                coupleData = intent.getParcelableExtra(DATA);
            }
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mPlaceHolder = (TextView) view.findViewById(R.id.placeholder);
        mNumber = (TextView) view.findViewById(R.id.tv_couple_bless_rank_number);
        mRankSelf = (TextView) view.findViewById(R.id.tv_couple_bless_rank_self);
        mUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        mUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mBlessValue = (TextView) view.findViewById(R.id.tv_couple_bless_value);
        View blessingV = view.findViewById(R.id.blessing_v);
        clBottomLayout = (ConstraintLayout) view.findViewById(R.id.bottom_cl);
        flMsgListContainer = view.findViewById(R.id.list_container);
        mAnimationViewGroup = (AnimationViewGroup) view.findViewById(R.id.animationViewGroup);
        mAnimationViewGroup.setDontNeedEventForAnim(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        blessingV.setOnClickListener(v -> {
            // The button opens ExhibitionsActivity for this couple's id and records a tracking
            // event.
            ExhibitionsActivity.startActivityFromCouple(getActivity(), coupleData.coupleId);
            ApplicationReporter.trackEvent("8x2ct2");
        });
        adapter = new CoupleBlessRankAdapter(getActivity(), data);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        // Reaching the bottom asks for the next page; nextPage ignores the call while a load is
        // running.
        mRecyclerView.addOnScrollListener(new RecyclerLinearBottomScrollHelper(20) {
            @Override
            public void onScrollToBottom() {
                nextPage();
            }
        });
        // The first load starts last because its callback uses the adapter, placeholder and
        // spinner assigned above.
        initData();

    }

}
