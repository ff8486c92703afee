/*
 * Shows the signed-in user's block list in pages of ten, with pull-to-refresh, loading more on
 * scroll, and a swipe menu that unblocks a user. onRefresh resets the offset to 0, arms a timeout
 * that cancels a stalled load, and fetches the first page. Reaching the end of the list while
 * scrolling fetches the page at the current offset. Each response is applied on the UI thread only
 * if the offset has not changed since its request. The first page clears the adapter before adding
 * rows. Refresh and unblock also update the app-wide block list manager held by
 * AppLifecycleDataStore.
 */
package cybemex.project.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.safedk.android.utils.Logger;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.model.BlockListResult;
import cybemex.project.common.model.FriendItem;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.RecycleViewDivider;
import cybemex.project.common.view.TitleView;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.optimize.AppLifecycleDataStore;

public class BlackListActivity extends SafeActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "BlackListActivity";

    private TitleView titleView;
    private SwipeRefreshLayout blackListContainer;
    private SwipeMenuRecyclerView blackList;
    /**
     * True while a top refresh is in progress. clearTopFresh stops the spinner only when this is
     * set, and the timeout in onRefresh acts only while it is set.
     */
    private boolean mTopIsRefreshing = false;
    private BlackListAdapter adapter;
    private RequestTask mRequestTask = null;
    private WrapContentLinearLayoutManager layoutManger = new WrapContentLinearLayoutManager(this);
    /**
     * Position of the last visible row, updated in onScrolled and read when scrolling stops.
     */
    private int lastVisibleItem;
    private SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Incremented by each onRefresh so that only the latest refresh's timeout can cancel anything.
     */
    private int mRefreshSeq = 0;

    /**
     * Offset of the next page to request. It is reset to 0 by a refresh and advanced by limit only
     * when a page returns at least one user.
     */
    private int skip = 0;
    private final int limit = 10;

    public static void Start(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        // The helper logs a debug line and then starts the activity. A null intent is ignored.
        safedk_Context_startActivity(context, intent);
    }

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        Utils.setWindowStatusBarColor(this, R.color.color_C283FF);
        initView();
        // The first page is loaded right away through the same path as a pull-to-refresh.
        initData();
    }

    private void initData() {
        onRefresh();
    }

    private void clearRequest() {
        // Only a task that is still executing is cancelled, so a finished or absent task is left
        // as it is.
        if (null != mRequestTask && mRequestTask.isExecuting()) {
            mRequestTask.cancel();
        }
    }

    private void getBlockList() {
        // The offset is captured so the callback can tell whether a refresh or another page change
        // happened while the request was in flight.
        final int requestSkip = skip;
        mRequestTask = RequestTask.create()
                .isGet(true)
                .request("/block/list/withInfo" + "?skip=" + skip + "&limit=" + limit)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        runOnUiThreadSafely(() -> {
                            // Drops stale responses. For example, if a skip=10 load is in flight
                            // and the user refreshes (skip becomes 0), the late response has
                            // requestSkip 10, which differs from 0, so it is ignored and the new
                            // first page is not polluted.
                            if (requestSkip != skip) {
                                return;
                            }
                            // skip still 0 here means this response answers a refresh, so the old
                            // rows are replaced instead of appended to.
                            if (isFirstPage()) {
                                adapter.clear();
                            }
                            BlockListResult blockListResult = GsonHelper.getGson().fromJson(result, BlockListResult.class);
                            // An empty or unparsable page leaves skip unchanged, so the next
                            // scroll to the end requests the same offset again.
                            if (blockListResult != null && blockListResult.users != null && blockListResult.users.size() > 0) {
                                adapter.addList(blockListResult.users);
                                addPage();
                            }
                            clearTopFresh();
                        });
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // Failures only show a toast. The refresh flag is not cleared here, so the
                        // spinner is left for the onRefresh timeout to stop.
                        ToastToolKit.showShort(error);
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.network_is_unavailable));
                    }
                }).build();
        mRequestTask.execute();
    }

    private void addPage() {
        // With limit 10, the offsets go 0, 10, 20 and so on as each non-empty page arrives.
        this.skip += limit;
    }

    private void freshPage() {
        this.skip = 0;
    }

    private boolean isFirstPage() {
        return this.skip == 0;
    }

    private void clearTopFresh() {
        if (mTopIsRefreshing) {
            mTopIsRefreshing = false;
            blackListContainer.setRefreshing(false);
        }
    }

    private void startTopFresh() {
        // This only marks the refresh as started. When the refresh comes from onCreate, no spinner
        // is shown.
        if (!mTopIsRefreshing) {
            mTopIsRefreshing = true;
        }
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.black_list_title);
        blackListContainer = (SwipeRefreshLayout) findViewById(R.id.black_list_container);
        blackList = (SwipeMenuRecyclerView) findViewById(R.id.black_list);
        blackList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more when scrolling stops with the final row visible. For example, with 10
                // rows and lastVisibleItem 9, 9 + 1 == 10 triggers a request at skip=10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    getBlockList();
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManger.findLastVisibleItemPosition();
            }
        });
        blackList.setLayoutManager(layoutManger);
        blackListContainer.setOnRefreshListener(this);
        blackList.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL,
                ScreenUtils.dip2px(1),
                Color.parseColor("#c9c9c9")));

        blackList.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            rightMenu.addMenuItem(new SwipeMenuItem(BlackListActivity.this).setWidth(ScreenUtils.dip2px(70))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setText(MessageUtils.getString(R.string.delete))
                    .setTextColor(Color.WHITE)
                    .setBackgroundColorResource(android.R.color.holo_red_light));
        });

        blackList.setSwipeMenuItemClickListener(menuBridge -> {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            Log.i(TAG, "initView: " + direction + ",position=" + adapterPosition);
            // Only a click reported with direction -1 unblocks. The delete item is built only in
            // the right menu.
            if (direction == -1) {
                delete(adapterPosition);
            }
        });
        adapter = new BlackListAdapter();
        blackList.setAdapter(adapter);
        titleView.setTitle(MessageUtils.getString(R.string.black_list_title));
        titleView.setActionBack(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static class BlackListItemHolder extends RecyclerView.ViewHolder {
        private UserHeadView userHeadView;
        private TextView userName;
        private TextView userTime;

        public BlackListItemHolder(View itemView) {
            super(itemView);
            userHeadView = (UserHeadView) itemView.findViewById(R.id.user_head);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userTime = (TextView) itemView.findViewById(R.id.user_time);
        }

        public void setUrl(String url) {
            userHeadView.setUserHeadImageUrl(url);
        }

        public void setSex(int sex) {
            userHeadView.setUserSex(sex);
        }

        public void setName(String userNameStr) {
            // An empty name is ignored, so the view keeps whatever text it already shows.
            if (TextUtils.isEmpty(userNameStr)) {
                return;
            }
            userName.setText(userNameStr);
        }

        public void setTime(long time) {
            userTime.setText(Utils.formatTime(time));
        }
    }

    public static class BlackListAdapter extends RecyclerView.Adapter<BlackListItemHolder> implements Destroyable {
        /**
         * Backing list for the rows. delete() searches it by item to find the row to remove.
         */
        private List<FriendItem> testList = new ArrayList<>();

        public FriendItem getItem(int position) {
            FriendItem friendItem = null;
            // An out-of-range position returns null instead of throwing, which delete() treats as
            // nothing to do.
            try {
                friendItem = testList.get(position);
            } catch (Exception e) {

            }
            return friendItem;
        }

        public void addList(List<FriendItem> list) {
            if (ToolKit.isEmpty(list)) {
                return;
            }
            // A page whose items are all already listed, as judged by FriendItem equality, is
            // skipped whole. A page that only partly overlaps is added in full, including its
            // repeated items.
            if (this.testList.containsAll(list)) {
                return;
            }
            this.testList.addAll(list);
            notifyDataSetChanged();
        }

        public void clear() {
            testList.clear();
            notifyDataSetChanged();
        }

        public void remove(int position) {
            // Out-of-range positions, including the -1 that indexOf returns for a missing item,
            // are ignored.
            if (position >= 0 && position < testList.size()) {
                testList.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public BlackListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.layout_blacklist_item, null);
            return new BlackListItemHolder(view);
        }

        @Override
        public void onBindViewHolder(BlackListItemHolder holder, int position) {
            // Fields are written directly here rather than through the holder's setters, so an
            // empty name is still set.
            FriendItem item = testList.get(position);

            holder.userName.setText(item.name);
            holder.userTime.setText(Utils.formatTime(item.created_at));
            holder.userHeadView.setUserHeadImageUrl(item.image);
            holder.userHeadView.setUserSex(item.sex);
        }

        @Override
        public int getItemCount() {
            return testList.size();
        }

        @Override
        public void destroy() {

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels any list request still executing, so its callback finds no work after the screen
        // closes.
        clearRequest();
        adapter.destroy();
    }

    @Override
    public void onRefresh() {
        startTopFresh();
        freshPage();
        // For example, refresh #1 takes seq 1. If the user refreshes again, mRefreshSeq becomes 2.
        // When #1's timeout fires, 1 != 2, so only #2's timeout can cancel its own load.
        final int seq = ++mRefreshSeq;
        runOnUiThreadSafely(() -> {
            if (mTopIsRefreshing && seq == mRefreshSeq) {
                clearRequest();
                clearTopFresh();
            }
        }, 10 * 1000L);
        getBlockList();

        // The app-wide block list manager is refreshed alongside this screen's own list.
        AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().refresh();
    }

    /**
     * Unblocks the user at adapterPosition and does nothing when that position has no item. On
     * success it removes the saved item's row if still listed, then removes the saved item's id
     * from the shared manager.
     */
    public void delete(int adapterPosition) {
        FriendItem friendItem = null;
        if (adapter != null) {
            // The item is looked up now and saved, because the rows may shift before the server
            // replies.
            friendItem = adapter.getItem(adapterPosition);
        }
        if (friendItem == null) {
            return;
        }
        final FriendItem finalItem = friendItem;
        RequestTask task = RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request("/block/remove/" + friendItem.id)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        mSafeHandler.postSafely(() -> {
                            if (adapter != null) {
                                // The row is found again by item rather than by the original
                                // position, since a refresh or page load may have moved it. If the
                                // item is gone, indexOf gives -1 and remove does nothing.
                                adapter.remove(adapter.testList.indexOf(finalItem));
                            }

                            AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().remove(finalItem.id);
                        });

                    }

                    @Override
                    public void onFailed(int code, String error) {
                        ToastToolKit.showShort(error);
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.network_is_unavailable));
                    }
                }).build();
        task.execute();
    }
}
