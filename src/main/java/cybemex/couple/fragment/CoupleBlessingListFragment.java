/*
 * Lists the blessings a couple has received, 20 per page, with pull-to-refresh and load-more on
 * scroll. The couple id comes from the "COUPLE_LAUNCH" fragment argument. The fragment itself is
 * the ApiResult callback, so every request ends in onResult, which replaces or appends rows
 * depending on mCurPage. refreshPage and nextPage both check mIsLoading, so at most one request is
 * in flight. The nested Adapter holds the rows and binds each one's avatar, name, gift icon,
 * formatted popularity and creation time.
 */
package cybemex.couple.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.mirezo.ToolKit;
import com.mirezo.action.ApiResult;

import java.util.ArrayList;
import java.util.List;

import cybemex.couple.R;
import cybemex.couple.api.CoupleApiManager;
import cybemex.couple.model.CoupleBlessingListItem;
import cybemex.couple.model.CoupleBlessingListResult;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.SafeFragment;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.helper.RecyclerLinearBottomScrollHelper;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;

public class CoupleBlessingListFragment extends SafeFragment implements SwipeRefreshLayout.OnRefreshListener, ApiResult<CoupleBlessingListResult> {
    public static final String TAG = "CoupleBlessingListFragment";
    private TextView mPlaceHolder;
    private CoupleLaunchData mLaunchData;
    private Adapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private boolean mIsLoading = false;
    private int mCurPage = 0;
    private final int mPageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            // Without the "COUPLE_LAUNCH" argument mLaunchData stays null, and updatePageData then
            // sends nothing.
            mLaunchData = getArguments().getParcelable("COUPLE_LAUNCH");
        }
        View root = inflater.inflate(R.layout.layout_couple_fragment_list, null);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.couple_recycler);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(recyclerView.getContext()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.couple_list_refresh);
        mPlaceHolder = (TextView) root.findViewById(R.id.placeholder);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new Adapter(getContext());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerLinearBottomScrollHelper(20) {
            @Override
            public void onScrollToBottom() {
                nextPage();
            }
        });
        // The first load runs while the view is created, after the spinner, placeholder and
        // adapter are assigned, since onResult uses all three.
        initData();
        return root;
    }


    private void initData() {
        // setRefreshing(true) does not call onRefresh, so the spinner is shown here and the load
        // is started directly.
        mSwipeRefreshLayout.setRefreshing(true);
        refreshPage();
    }

    @Override
    public void onRefresh() {
        refreshPage();
    }

    private void refreshPage() {
        if (!mIsLoading) {
            mCurPage = 0;
            updatePageData(mCurPage);
        }
    }

    /**
     * The page is advanced before the request and stepped back in onResult if the request fails or
     * the page comes back empty, so the next bottom scroll retries the same offset.
     */
    private void nextPage() {
        if (!mIsLoading) {
            mCurPage++;
            updatePageData(mCurPage);
        }
    }

    private void updatePageData(final int page) {
        mIsLoading = true;
        if (mLaunchData != null) {
            // The offset is page * 20, so page 3 asks for rows 60 to 79; the answer comes back
            // through this fragment's onResult.
            CoupleApiManager.sGetBlessingList(mLaunchData.coupleId, page * mPageSize, mPageSize, this);
        }
    }

    @Override
    public void onResult(CoupleBlessingListResult result, Exception e) {
        post(() -> {
            // The spinner and the loading flag are cleared first, whatever the outcome.
            mSwipeRefreshLayout.setRefreshing(false);
            mIsLoading = false;
            if (e != null) {
                ToastToolKit.showShort(e.getMessage());
                // On error the message is toasted; the guard keeps a failed first page at page 0.
                if (mCurPage > 0) {
                    mCurPage--;
                }
            } else {
                ArrayList<CoupleBlessingListItem> re = result.datas;
                if (mCurPage == 0) {
                    // Page 0 means a refresh, so the adapter takes the new list in place of its
                    // old rows; a null list is ignored and the old rows stay.
                    mAdapter.update(re);
                } else {
                    mAdapter.add(re);
                }
                //If there has no data, the page no need to increase page
                if (ToolKit.isEmpty(re)) {
                    if (mCurPage > 0) {
                        mCurPage--;
                    }
                }
                // The placeholder depends on the adapter's total count after the update, not on
                // this page's size, so an empty later page keeps the list shown.
                if (mAdapter.getItemCount() == 0) {
                    mPlaceHolder.setVisibility(View.VISIBLE);
                } else {
                    mPlaceHolder.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Holds each row's views, looked up once when the row layout is inflated, so binding does not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 用户头像、礼物类型、用户名字
        public ImageView userHead, userBlessType;
        public TextView userName, userTime, userBlessValue;

        public ViewHolder(View itemView) {
            super(itemView);
            userHead = (ImageView) itemView.findViewById(R.id.item_user_head);
            userBlessType = (ImageView) itemView.findViewById(R.id.item_bless_gift_type);
            userName = (TextView) itemView.findViewById(R.id.item_user_name);
            userTime = (TextView) itemView.findViewById(R.id.item_user_time);
            userBlessValue = (TextView) itemView.findViewById(R.id.item_bless_value);
        }
    }

    /**
     * Starts with an empty list. update swaps in a whole new list with a full refresh, while add
     * appends rows and reports only the inserted range.
     */
    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private final Context mContext;
        private List<CoupleBlessingListItem> mDataItemList;

        public Adapter(Context context) {
            mContext = context;
            mDataItemList = new ArrayList<>();
        }

        public void update(List<CoupleBlessingListItem> data) {
            if (data == null) {
                return;
            }
            // The given list itself is kept, so later add calls append to that same list object.
            mDataItemList = data;
            notifyDataSetChanged();
        }

        public void add(List<CoupleBlessingListItem> data) {
            if (data == null) {
                return;
            }
            if (data.isEmpty()) {
                return;
            }
            // With 20 rows shown and 20 arriving, this reports an insert at position 20 of 20
            // items; null or empty batches return before any notify.
            int last = mDataItemList.size();
            mDataItemList.addAll(data);
            notifyItemRangeInserted(last, data.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mContext, R.layout.layout_couple_item_bless, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // getDataItemList is used instead of the field so a null list is replaced by an empty
            // one first.
            CoupleBlessingListItem data = getDataItemList().get(position);
            PicassoUtils.loadImage(holder.userHead.getContext(), data.user_info.image, holder.userHead,
                    150, 150, AppDecorateKt.getDefaultUserHead(data.user_info.sex));
            holder.userName.setText(data.user_info.name);
            EffectsManager.FillGiftImageView(data.gift_type, holder.userBlessType);
            holder.userBlessValue.setText(EffectsManager.FormatGiftPopular(data.popular));
            holder.userTime.setText(data.created_at);
        }

        public List<CoupleBlessingListItem> getDataItemList() {
            // Substitutes an empty list for a null one and refreshes the adapter, so getItemCount
            // and binding never see null.
            if (mDataItemList == null) {
                mDataItemList = new ArrayList<>();
                notifyDataSetChanged();
            }
            return mDataItemList;
        }

        @Override
        public int getItemCount() {
            return getDataItemList().size();
        }
    }
}
