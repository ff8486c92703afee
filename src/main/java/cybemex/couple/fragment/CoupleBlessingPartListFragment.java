/*
 * Shows a short preview of a couple's blessings, asking CoupleApiManager.sGetBlessingList for
 * three rows per page. The couple id comes from the "COUPLE_LAUNCH" argument. The pull gesture is
 * disabled and the first page is requested when the view is created. The fragment receives the
 * result as its own ApiResult and fills the nested Adapter. Once the list holds at least three
 * rows, it calls handleMoreBless on the host CoupleBlessListActivity. mIsLoading and mCurPage are
 * shared between the page requests and onResult, which clears the flag inside post.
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
import cybemex.couple.activity.CoupleBlessListActivity;
import cybemex.couple.api.CoupleApiManager;
import cybemex.couple.model.CoupleBlessingListItem;
import cybemex.couple.model.CoupleBlessingListResult;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.SafeFragment;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;

public class CoupleBlessingPartListFragment extends SafeFragment implements SwipeRefreshLayout.OnRefreshListener, ApiResult<CoupleBlessingListResult> {
    public static final String TAG = "CoupleBlessingPartListFragment";
    private TextView mPlaceHolder;
    private CoupleLaunchData mLaunchData;
    private Adapter mAdapter;

    private boolean mIsLoading = false;
    private int mCurPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            mLaunchData = getArguments().getParcelable("COUPLE_LAUNCH");
        }
        View root = inflater.inflate(R.layout.layout_couple_fragment_list, null);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.couple_recycler);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(recyclerView.getContext()));
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.couple_list_refresh);
        mPlaceHolder = (TextView) root.findViewById(R.id.placeholder);

        // The pull gesture is switched off, so SwipeRefreshLayout does not call onRefresh from a
        // swipe.
        swipeRefreshLayout.setEnabled(false);
        mAdapter = new Adapter(getContext());
        recyclerView.setAdapter(mAdapter);
        initData();
        return root;
    }


    /**
     * No spinner is shown here, because the swipe container is disabled.
     */
    private void initData() {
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

    private void nextPage() {
        if (!mIsLoading) {
            mCurPage++;
            updatePageData(mCurPage);
        }
    }

    private void updatePageData(final int page) {
        mIsLoading = true;
        if (mLaunchData != null) {
            // The page size is fixed at 3, so page 1 asks for offset 3 with count 3.
            CoupleApiManager.sGetBlessingList(mLaunchData.coupleId, page * 3, 3, this);
        }
    }

    @Override
    public void onResult(CoupleBlessingListResult result, Exception e) {
        post(() -> {
            // Only the loading flag is reset; on error a toast is shown and mCurPage is left
            // unchanged.
            mIsLoading = false;
            if (e != null) {
                ToastToolKit.showShort(e.getMessage());
            } else {
                ArrayList<CoupleBlessingListItem> re = result.datas;
                if (mCurPage == 0) {
                    // On page 0 the adapter takes the new list itself; a null list is ignored and
                    // the old rows stay.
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
                if (mAdapter.getItemCount() == 0) {
                    mPlaceHolder.setVisibility(View.VISIBLE);
                    mPlaceHolder.setText(R.string.couple_no_blessing);
                } else {
                    mPlaceHolder.setVisibility(View.GONE);
                    // With three or more rows the host is told there are more blessings; 2 rows
                    // make no call, and 3 rows, a full first page, do. The cast requires the host
                    // to be CoupleBlessListActivity, or it throws ClassCastException.
                    if (mAdapter.getItemCount() >= 3 && getActivity() != null) {
                        ((CoupleBlessListActivity) getActivity()).handleMoreBless();
                    }
                }
            }
        });
    }

    /**
     * Caches each row's views once per inflated layout_couple_item_bless row.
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
     * Starts empty. update replaces the whole list with a full refresh, while add appends and
     * reports only the new range.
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
            // Keeps the caller's list object itself, so later add calls grow that same list.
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
            // With 3 rows shown and 3 arriving, this reports an insert of 3 items at position 3;
            // null or empty batches return before any notify.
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
            CoupleBlessingListItem data = getDataItemList().get(position);
            // The avatar is loaded at 150x150, with a default head picked from the user's sex as
            // the placeholder.
            PicassoUtils.loadImage(holder.userHead.getContext(), data.user_info.image, holder.userHead,
                    150, 150, AppDecorateKt.getDefaultUserHead(data.user_info.sex));
            holder.userName.setText(data.user_info.name);
            EffectsManager.FillGiftImageView(data.gift_type, holder.userBlessType);
            holder.userBlessValue.setText(EffectsManager.FormatGiftPopular(data.popular));
            holder.userTime.setText(data.created_at);
        }

        public List<CoupleBlessingListItem> getDataItemList() {
            // Replaces a null list with an empty one and refreshes, so the count and binding never
            // see null.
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
