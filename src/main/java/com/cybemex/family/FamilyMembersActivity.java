/*
 * Shows a paginated list of a family's members, either to browse member details (mode 0) or to
 * pick a new family head (mode 1); the mode and a click-block flag travel in the launching Intent.
 * onCreate reads the extras and builds the list, adapter and page helper. Once the window is drawn
 * it locks the screen and fetches offset 0. Each non-empty response is added to the adapter and at
 * once asks for the next page, so pages load one after another until an empty one arrives. Success
 * and failure both unlock the screen, and event subscriptions reload, trim or close the list.
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sytarex.support.GsonHelper;

import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.cybemex.family.adapter.FamilyMembersAdapter;
import com.cybemex.family.event.FamilyEvent;
import com.safedk.android.utils.Logger;

import cybemex.project.common.activity.LockAbleActivity;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.model.FamilyMembersApiResult;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.tool.RecycleViewPageHelper;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FamilyMembersActivity extends LockAbleActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecycleViewPageHelper.RecycleViewPageHelperAction {


    /**
     * Opens the screen in member-details mode (0). unityBlock is stored as FAMILY_CLICK_BLOCK and
     * later makes taps on the approval icon do nothing and skips setting the request-count icon.
     */
    public static void LaunchForMemberDetails(Context context, String famiId,boolean unityBlock) {
        Intent intent = new Intent(context, FamilyMembersActivity.class);
        intent.putExtra("FAMILY_ID", famiId);
        intent.putExtra("FAMILY_MEMBERS_INTENT", 0);
        intent.putExtra("FAMILY_CLICK_BLOCK",unityBlock);
        safedk_Context_startActivity(context,intent);
    }

    /**
     * Opens the screen in mode 1 for handing over the head role. No click-block extra is put, so
     * mUnityBlock reads false.
     */
    public static void LaunchForTransferBoss(Context context, String famiId) {
        Intent intent = new Intent(context, FamilyMembersActivity.class);
        intent.putExtra("FAMILY_ID", famiId);
        intent.putExtra("FAMILY_MEMBERS_INTENT", 1);
        safedk_Context_startActivity(context,intent);
    }

    //todo 应该用uuid
    private String mFamilyActivityKey = hashCode() + "123";
    /**
     * Sent as the request limit and also used to turn a page index into a skip offset, so it must
     * match the helper's pageSize(mLimit).
     */
    private final int mLimit = 30;
    private String mFamilyId = "";
    /**
     * Launch mode read from FAMILY_MEMBERS_INTENT: 0 for member details, 1 for head transfer. Only
     * mode 0 gets the approval icon in handleNotice.
     */
    private int mIntent = 0;
    /**
     * Sort key appended to every request URL; it never changes, so every page asks for the same
     * server ordering.
     */
    private final String mRule = "online";

    /**
     * When true, taps on the approval icon are ignored and handleNotice is skipped, so that icon
     * is never set.
     */
    private boolean mUnityBlock = false;
    private TitleView mTitleView;
    private RecyclerView mFamilyMembersList;
    private FamilyMembersAdapter mFamilyMembersAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecycleViewPageHelper mRecycleViewPageHelper;
    /**
     * The single current member request. refreshRequestTaskAndExecute cancels it before starting
     * another, and finish and onDestroy cancel it if it is still running.
     */
    private RequestTask mRequestTask;


    private View mFamilyLiveTitle;
    private View mFamilyLoginTitle;
    private TextView mMFamilyAmount;

    /**
     * Right-hand title icon action: opens the pending-approval list unless clicks are blocked.
     */
    private View.OnClickListener turnApply = view -> {
        if(mUnityBlock) return;
        FamilyApproveListActivity.Launch(FamilyMembersActivity.this);
    };

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView because the adapter is built from mFamilyId and
        // mIntent; the block flag is read before initView for the same reason. Exceptions during
        // setup are only printed, so a failure leaves a partly built screen.
        try {
            initData();
            setContentView(R.layout.layout_activity_family_members);
            mUnityBlock = getIntent().getBooleanExtra("FAMILY_CLICK_BLOCK",false);
            initWindow();
            initView();
            // The first load waits until the window is drawn. The title stays tappable while
            // everything else is locked, and the callback that ends the request releases the lock.
            executeActivityDrawFinish(() -> {
                addUnLockViewRect(mTitleView);
                requestAllLock();
                initRequest();
            });
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered outside the try, so the ApproveEvent subscription exists even if setup threw,
        // matching the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    private void initWindow() {
        try {
            // Lets the layout draw under a transparent status bar; the status_bar view is made
            // visible to fill that strip.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            View v = findViewById(R.id.status_bar);
            v.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An approval changes membership, so the list reloads through the page helper, but only for
     * the user's own family. If the helper does not exist yet, it falls back to a direct request
     * at offset 0.
     */
    @Subscribe
    public void onEvent(FamilyEvent.ApproveEvent approveEvent) {
        if (FamilyMemo.IsMyFamily(mFamilyId)) {
            if (mRecycleViewPageHelper != null) {
                mRecycleViewPageHelper.refreshPage();
            } else {
                initRequest();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the unregister and cancel done in finish, covering destruction that does not
        // pass through finish.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(mFamilyActivityKey);
        if (mRequestTask != null && mRequestTask.isExecuting()) {
            mRequestTask.cancel();
        }
    }

    private void initListener() {
        // All four subscriptions share mFamilyActivityKey, so one UnRegister call removes them
        // together. A kick-out removes just that user's row on the UI thread; transfer, quit and
        // go-to-square events close the screen.
        RxToolKit.Build(mFamilyActivityKey, FamilyEvent.KickOutEvent.class)
                .action(event -> runOnUiThreadSafely(() -> {
                    if (mFamilyMembersAdapter != null) {
                        mFamilyMembersAdapter.remove(event.getUserId());
                    }
                }))
                .register();
        RxToolKit.Build(mFamilyActivityKey, FamilyEvent.TransferEvent.class)
                .action(event -> finish())
                .register();
        RxToolKit.Build(mFamilyActivityKey, FamilyEvent.QuitFamilyEvent.class)
                .action(event -> finish())
                .register();
        RxToolKit.Build(mFamilyActivityKey, ActivityEvent.GotoSquareEvent.class)
                .action(event -> finish())
                .register();
    }

    private void initData() {
        // A missing FAMILY_ID leaves mFamilyId null, and refreshRequestTaskAndExecute then sends
        // nothing.
        mFamilyId = getIntent().getStringExtra("FAMILY_ID");
        // The default is the field's initial 0, so a missing extra means member-details mode.
        mIntent = getIntent().getIntExtra("FAMILY_MEMBERS_INTENT", mIntent);
    }

    private void initRequest() {
        // Starts at offset 0, which makes the success handler clear the adapter before filling it.
        refreshRequestTaskAndExecute(mFamilyId, 0, mRule, mFamilyMembersAdapter);
    }


    /**
     * Builds and runs one GET for a page of members, replacing any request still running. skip is
     * an item offset, not a page number: skip 60 gives
     * /group/members/<familyId>?skip=60&limit=30&sort=online. The adapter comes from initRequest
     * or the page helper and is cast to FamilyMembersAdapter on success.
     */
    private void refreshRequestTaskAndExecute(String familyId, int skip, String sort, RecyclerView.Adapter adapter) {
        if (mRequestTask != null && mRequestTask.isExecuting()) {
            mRequestTask.cancel();
            mRequestTask = null;
        }
        // Checked after cancelling, so an empty or null family id still stops an earlier request
        // but starts no new one.
        if (TextUtils.isEmpty(mFamilyId)) return;
        String params = "?skip=" + skip + "&limit=" + mLimit + "&sort=" + sort;
        String url = "/group/members/" + familyId + params;
        mRequestTask = RequestTask.create()
                .request(url)
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        // Parsed on the callback's thread; only the UI updates below move to the
                        // main thread.
                        FamilyMembersApiResult familyMembersApiResult = GsonHelper.getGson().fromJson(result, FamilyMembersApiResult.class);
                        runOnUiThreadSafely(() -> {
                            FamilyMembersAdapter familyMembersAdapter = (FamilyMembersAdapter) adapter;
                            if (familyMembersAdapter != null) {
                                // Offset 0 means a fresh load, so old rows are cleared first. Any
                                // other offset appends and ends the helper's load-more state.
                                if (skip == 0) {
                                    familyMembersAdapter.clear();
                                    familyMembersAdapter.updateData(familyMembersApiResult.datas);
                                } else {
                                    familyMembersAdapter.add(familyMembersApiResult.datas);
                                    mRecycleViewPageHelper.loadMoreFinish();
                                }
                            }
                            // The helper's current page, read after addPage, goes to onNextPage,
                            // which turns it into the next skip. Each non-empty page therefore
                            // starts the next request at once, and the chain stops at the first
                            // empty page.
                            mRecycleViewPageHelper.addPage();
                            if (familyMembersApiResult.datas.size() > 0) {
                                onNextPage(mRecycleViewPageHelper.getCurPage(), mRecycleViewPageHelper.getPageSize(), mRecycleViewPageHelper.getAdapter());
                            }
                            // Every successful page stops the spinner and unlocks, so the lock
                            // taken in onCreate ends with the first response rather than the whole
                            // chain.
                            mSwipeRefreshLayout.setRefreshing(false);
                            if(!mUnityBlock){
                                handleNotice(familyMembersApiResult);
                            }
                            requestAllUnLock();
                        });
                    }

                    // The failure and error paths both stop the spinner, end load-more and unlock,
                    // so a failed request does not leave the screen locked. A failure shows the
                    // server's message; an exception shows a generic network text.
                    @Override
                    public void onFailed(int code, String error) {
                        runOnUiThreadSafely(() -> {
                            ToastToolKit.showShort(error);
                            mSwipeRefreshLayout.setRefreshing(false);
                            mRecycleViewPageHelper.loadMoreFinish();
                            requestAllUnLock();
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        runOnUiThreadSafely(() -> {
                            ToastToolKit.showShort(MessageUtils.getString(com.R.string.network_is_unavailable));
                            mSwipeRefreshLayout.setRefreshing(false);
                            mRecycleViewPageHelper.loadMoreFinish();
                            requestAllUnLock();
                        });
                    }
                })
                .build();
        mRequestTask.execute();
    }

    /**
     * Only mode 0 sets the approval icon. A count above 0 gives the red-marked icon, 0 gives the
     * plain one, and a null count leaves the right side of the title unset. Both icons open the
     * approval list through turnApply.
     */
    private void handleNotice(FamilyMembersApiResult familyMembersApiResult) {
        try {
            if (mIntent == 0) {
                if (familyMembersApiResult.require_count == null) return;
                if (familyMembersApiResult.require_count > 0) {
                    mTitleView.initRight(R.mipmap.ico_family_members_notice_with_red, turnApply);
                } else {
                    mTitleView.initRight(R.mipmap.ico_family_members_notice, turnApply);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Direction flags for the two sort headers; false means the next tap sorts ascending.
     */
    private boolean mIsWeekup = false;

    private boolean mIsSumup = false;

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.id_family_members_title);
        mTitleView.setActionBack((view) -> finish());
        mTitleView.setContainerBackground(R.color.color_00000000);

        mTitleView.setTitle(R.string.string_family_info_members_text);

        mFamilyMembersList = (RecyclerView) findViewById(R.id.id_family_members_detail_list);
        mFamilyMembersList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Built after initData and the block-flag read, so it receives the real family id, mode
        // and block flag.
        mFamilyMembersAdapter = new FamilyMembersAdapter(mFamilyId, mIntent, mUnityBlock);
        mFamilyMembersList.setAdapter(mFamilyMembersAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_family_members_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The page size matches mLimit and paging starts at index 0, the same origin initRequest
        // uses. This activity receives the helper's refresh and next-page callbacks.
        RecycleViewPageHelper.RecycleViewPageHelperConfig config = new RecycleViewPageHelper.RecycleViewPageHelperConfig.Builder()
                .nextPageEnable(true)
                .pageSize(mLimit)
                .pageIndex(0)
                .action(this)
                .build();
        mRecycleViewPageHelper = new RecycleViewPageHelper(mFamilyMembersList, mFamilyMembersAdapter, config);


        mFamilyLiveTitle = findViewById(R.id.textView19);
        mFamilyLoginTitle = findViewById(R.id.textView20);
        ImageView liv_19 = findViewById(R.id.liv_19);
        ImageView liv_20 = findViewById(R.id.liv_20);
        mMFamilyAmount = findViewById(R.id.textView16);

        // The sort headers appear only for the user's own family.
        if (!FamilyMemo.IsMyFamily(mFamilyId)){
            mFamilyLiveTitle.setVisibility(View.GONE);
            mFamilyLoginTitle.setVisibility(View.GONE);
        } else {
            mFamilyLiveTitle.setVisibility(View.VISIBLE);
            mFamilyLoginTitle.setVisibility(View.VISIBLE);
        }
        // A tap resets the other header's arrow to neutral and toggles this one: the first tap
        // sorts up, the next down, and so on.
        mFamilyLiveTitle.setOnClickListener((view)->{
            liv_20.setImageResource(R.drawable.ic_family_sort);
            if(mIsWeekup){
                mIsWeekup = !mIsWeekup;
                liv_19.setImageResource(R.drawable.ic_family_sort_fall);
                mFamilyMembersAdapter.setWeekFall();

            }else{
                mIsWeekup = !mIsWeekup;
                liv_19.setImageResource(R.drawable.ic_family_sort_up);
                mFamilyMembersAdapter.setWeekUp();

            }
        });
        // The same toggle for the second header, which resets the first header's arrow.
        mFamilyLoginTitle.setOnClickListener((view)->{
            liv_19.setImageResource(R.drawable.ic_family_sort);
            if(mIsSumup){
                mIsSumup = !mIsSumup;
                liv_20.setImageResource(R.drawable.ic_family_sort_fall);
                mFamilyMembersAdapter.setSumFall();

            }else{
                mIsSumup = !mIsSumup;
                liv_20.setImageResource(R.drawable.ic_family_sort_up);
                mFamilyMembersAdapter.setSumUp();

            }
        });
        initCount();
    }

    /**
     * Fetches group info apart from the member list to show member count against capacity; for
     * example 12 and 50 fill the members string with those two numbers. A null result or a count
     * of 0 or less leaves the text as it was, and an error shows its message.
     */
    private void initCount(){
        FamilyApiManager.GetFamilyGroupInfo(mFamilyId,(result,e)->{
            runOnUiThreadSafely(()-> {
                if(e!=null){
                    ToastToolKit.showShort(e.getMessage());
                }else{
                    if(result == null) return;
                    if(result.group.member_count <= 0) return;
                    int count =result.group.member_count;
                    int max = result.group.max_members;
                    mMFamilyAmount.setText(MessageUtils.getString(R.string.string_family_members,count,max));
                }
            });
        });
    }


    @Override
    public void finish() {
        super.finish();
        RxToolKit.UnRegister(mFamilyActivityKey);
        if (mRecycleViewPageHelper != null) {
            mRecycleViewPageHelper.destroy();
        }
        if (mRequestTask != null && mRequestTask.isExecuting()) {
            mRequestTask.cancel();
        }
        if (mFamilyMembersAdapter != null) {
            mFamilyMembersAdapter.destroy();
        }
    }

    @Override
    public void onRefresh() {
        if (mRecycleViewPageHelper != null) {
            mRecycleViewPageHelper.refreshPage();
        }
        runOnUiThreadSafely(() -> {
            if (mRequestTask != null && mRequestTask.isExecuting()) {
                mRequestTask.cancel();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }, 30000L);
    }

    @Override
    public void onRefresh(int page, int pageSize, RecyclerView.Adapter adapter) {
        refreshRequestTaskAndExecute(mFamilyId, page * mLimit, mRule, adapter);
    }

    @Override
    public void onNextPage(int page, int pageSize, RecyclerView.Adapter adapter) {
        refreshRequestTaskAndExecute(mFamilyId, page * mLimit, mRule, adapter);
    }

    /**
     * Starts the activity unless the intent is null, logging a fixed debug line first.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
