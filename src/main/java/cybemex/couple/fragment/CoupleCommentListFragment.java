/*
 * Shows a couple's comments as a paged list with pull-to-refresh, where the user can delete and
 * pin entries. onCreateView wires the RecyclerView, registers this fragment on EventBus and calls
 * initData. Every load goes through updatePageData to CoupleApiManager, and onResult either
 * replaces the list for page 0 or appends later pages. Rows reach back to the fragment in two
 * ways: delete clicks post an OnDeleteCommentEvent, which onCommentDelete handles, and pin clicks
 * call the UpTopItemListener set in onCreateView. mCurPage, mIsLoading and isShowTop are shared by
 * these callbacks, and each server reply is applied inside post.
 */
package cybemex.couple.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.mirezo.ToolKit;
import com.mirezo.action.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cybemex.couple.MyCoupleView;
import cybemex.couple.R;
import cybemex.couple.api.CoupleApiManager;
import cybemex.couple.model.CoupleCommentListItem;
import cybemex.couple.model.CoupleCommentListResult;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.SafeFragment;
import cybemex.project.common.helper.RecyclerLinearBottomScrollHelper;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoupleCommentListFragment extends SafeFragment implements SwipeRefreshLayout.OnRefreshListener, ApiResult<CoupleCommentListResult> {
    private static final String TAG = "CoupleMessageListFragment";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CoupleLaunchData mLaunchData;
    private TextView mPlaceHolder;

    /**
     * Set true when a list request is sent and cleared in onResult. Only loadNextPage checks it,
     * so scrolling cannot stack a second next-page request on one in flight.
     */
    private boolean mIsLoading = false;

    /**
     * Zero-based page index. When the reply arrives, a value of 0 makes onResult replace the whole
     * list rather than append. It is stepped back again when a later page comes back empty or
     * fails.
     */
    int mCurPage = 0;

    /**
     * Used only by the pin and unpin path to work out which 20-item block to ask for. List loads
     * use Adapter.MIN_SIZE, which has the same value.
     */
    private final int mPageSize = 20;

    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private final Context mContext;

        /**
         * update swaps in the caller's list object itself, while add, setUpTopItem, resetItem and
         * removeData change this list in place.
         */
        private List<CoupleCommentListItem> mDataItemList;

        /**
         * Serves three roles: the item count of each list request, the argument to the
         * bottom-scroll helper, and the size at or below which removeData asks for another page.
         */
        private static final int MIN_SIZE = 20;
        /**
         * Assigned by the fragment through setUpTopOnClickListener in onCreateView, before
         * initData loads any rows to bind.
         */
        public UpTopItemListener upTopItemListener;

        public Adapter(Context context) {
            this.mContext = context;
            this.mDataItemList = new ArrayList<>();
        }

        /**
         * A null list is ignored and the old rows stay. An empty list clears the view.
         */
        public void update(List<CoupleCommentListItem> itemList) {
            if (itemList == null) {
                return;
            }
            this.mDataItemList = itemList;
            notifyDataSetChanged();
        }

        public void add(List<CoupleCommentListItem> itemList) {
            if (ToolKit.isEmpty(itemList)) {
                return;
            }
            int originLen = mDataItemList.size();
            mDataItemList.addAll(itemList);
            // The new items are inserted after the old ones, and the old last item is rebound, as
            // it is no longer last.
            notifyItemRangeInserted(originLen, itemList.size());
            notifyItemChanged(originLen - 1);
        }

        //置顶操作
        public void setUpTopItem(int position, CoupleCommentListItem listItem) {
            List<CoupleCommentListItem> listItems = new ArrayList<>();
            listItems.add(listItem);
            mDataItemList.remove(position);
            listItems.addAll(mDataItemList);
            mDataItemList.clear();
            mDataItemList.addAll(listItems);
            notifyDataSetChanged();
        }

        //重置数据操作
        public void resetItem(int position, int skip, ArrayList<CoupleCommentListItem> list) {
            List<CoupleCommentListItem> listItems = new ArrayList<>();
            mDataItemList.remove(position);
            if (skip != 0) {
                if (mDataItemList.size() >= skip) {
                    for (int i = 0; i < skip; i++) {
                        listItems.add(mDataItemList.get(i));
                    }
                }
                listItems.addAll(list);
                // This cast holds because listItems was created as an ArrayList above.
                list = (ArrayList<CoupleCommentListItem>) listItems;
            }
            mDataItemList.clear();
            mDataItemList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PLog.debug(TAG, "onCreateViewHolder: ");
            // The row is inflated with no parent, and viewType is not read, so every row uses the
            // same layout.
            View item = View.inflate(mContext, R.layout.layout_couple_item_msg, null);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            PLog.debug(TAG, "onBindViewHolder: position=" + position);
            CoupleCommentListItem data = getDataItemList().get(position);

            if (data.user_info != null) {
                PicassoUtils.loadImage(holder.userHead.getContext(), data.user_info.image, holder.userHead, 150, 150, AppDecorateKt.getDefaultUserHead(data.user_info.sex));
                holder.userName.setText(data.user_info.name);
            }
            holder.userMsg.setText(trimMsg(data.text));
            holder.userTime.setText(data.created_at);
            // The id comes from the item bound here, but the position is read at click time. The
            // event reaches onCommentDelete in the fragment, which removes the row only after the
            // server confirms.
            holder.msgDelete.setOnClickListener(v -> {
                //防止防快速移动导致正常删除的流程走不通。
                final int p = holder.getAdapterPosition();
                if (p < 0) {
                    return;
                }
                String id = data._id;
                PLog.debug(TAG, "onBindViewHolder: want delete " + p + " id = " + id);
                EventBus.getDefault().post(new MyCoupleView.OnDeleteCommentEvent(p, id));
            });

            //点击头像进入用户信息页面
            holder.userHead.setOnClickListener(view -> {
                PersonalInfoActivity.Launch(mContext, data.user_id);
            });
            // The divider is made visible again on every bind because holders are recycled. Only
            // the last row and a lone row hide it.
            holder.viewButton.setVisibility(View.VISIBLE);
            //设置背景和分隔线显示
            if (position == 0) {
                holder.cl_root.setBackgroundResource(R.drawable.drawable_couple_rank_start_bg);
            } else if (position == mDataItemList.size() - 1) {
                holder.cl_root.setBackgroundResource(R.drawable.drawable_couple_rank_end_bg);
                holder.viewButton.setVisibility(View.GONE);
            } else {
                holder.cl_root.setBackgroundResource(R.drawable.drawable_couple_rank_on_bg);
            }
            //点击置顶
            holder.itemUserUpTop.setOnClickListener(view -> {
                // Passes the position captured when this row was bound, not the holder's current
                // adapter position.
                upTopItemListener.setItem(position);
            });
            //判断是否已经置顶加载不同的图片
            if (data.top_time != null && !TextUtils.equals(data.top_time, "0")) {
                holder.itemUserUpTop.setImageResource(R.drawable.ic_cp_up_top_no);
                holder.tvUpTop.setVisibility(View.VISIBLE);
            } else {
                holder.itemUserUpTop.setImageResource(R.drawable.ic_cp_up_top);
                holder.tvUpTop.setVisibility(View.GONE);
            }
            //判断是否可以删除，可以删除在right边加载一个按钮
            if (data.canDelete) {
                holder.msgDelete.setVisibility(View.VISIBLE);
                holder.itemUserUpTop.setVisibility(View.VISIBLE);
            } else {
                holder.msgDelete.setVisibility(View.GONE);
                holder.itemUserUpTop.setVisibility(View.GONE);
            }

            //下面再加载营造出该item的唯一性
            if (getDataItemList().size() == 1) {
                holder.viewButton.setVisibility(View.GONE);
                holder.cl_root.setBackgroundResource(R.drawable.drawable_couple_rank_bg);
            }
        }

        public List<CoupleCommentListItem> getDataItemList() {
            return mDataItemList;
        }

        /**
         * An index at or past the end is ignored. The range rebind refreshes the rows that shifted
         * up, so their backgrounds and captured positions match their new indexes. For example, 21
         * rows with index 5 deleted leave 20 rows, rebind indexes 5 to 19 (15 rows), and, since 20
         * ≤ MIN_SIZE, post a next-page event.
         */
        public void removeData(int pos) {
            List<CoupleCommentListItem> dataItemList = getDataItemList();
            if (pos >= dataItemList.size()) {
                return;
            }
            dataItemList.remove(pos);
            notifyItemRemoved(pos);
            //notify之后，position内容发生了变化，动画是不会变化的。
            if (pos != dataItemList.size()) {
                notifyItemRangeChanged(pos, dataItemList.size() - pos);
            }

            //如果size 不够，我们会出发下一页
            if (dataItemList.size() <= MIN_SIZE) {
                EventBus.getDefault().post(new MyCoupleView.CommentListNextPageEvent());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Groups rows by text length in steps of 18 characters; for example, 40 characters
            // gives type 2. RecyclerView recycles holders only within one type, so a row is reused
            // only for text of a similar length.
            CoupleCommentListItem data = getDataItemList().get(position);
            //18 一行的字数，一个一个获取有点麻烦
            return data.text.length() / 18;
        }

        @Override
        public int getItemCount() {
            return getDataItemList().size();
        }

        public void setUpTopOnClickListener(UpTopItemListener upTopItemListener) {
            this.upTopItemListener = upTopItemListener;
        }

        /**
         * Collapses runs of "\r" or "\n" to one, repeating until the length stops changing.
         * "a\n\n\nb" becomes "a\n\nb" on the first pass and "a\nb" on the second. Alternating
         * "\r\n\r\n" is left as is.
         */
        private String trimMsg(String msg) {
            int oldLen = msg.length();

            String newMsg = msg.replaceAll("\r\r", "\r")
                    .replaceAll("\n\n", "\n");

            if (oldLen == newMsg.length()) {
                return newMsg;
            } else {
                return trimMsg(newMsg);
            }
        }
    }

    /**
     * Looks up each child view once when the row is inflated, so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView userHead;
        public TextView userName;
        public TextView userMsg;
        public TextView userTime;
        public View msgDelete;
        public View viewButton;
        public ConstraintLayout cl_root;
        public ImageView itemUserUpTop;
        public TextView tvUpTop;

        public ViewHolder(View itemView) {
            super(itemView);
            userHead = (ImageView) itemView.findViewById(R.id.item_user_head);
            userMsg = (TextView) itemView.findViewById(R.id.item_user_msg);
            userName = (TextView) itemView.findViewById(R.id.item_user_name);
            userTime = (TextView) itemView.findViewById(R.id.item_user_time);
            msgDelete = itemView.findViewById(R.id.item_user_delete);
            viewButton = itemView.findViewById(R.id.view);
            cl_root = itemView.findViewById(R.id.cl_root);
            itemUserUpTop = itemView.findViewById(R.id.item_user_up_top);
            tvUpTop = itemView.findViewById(R.id.tv_up_top);
        }
    }

    Adapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Paired with the unregister in onDestroyView. The three @Subscribe methods receive events
        // only between these two calls.
        EventBus.getDefault().register(this);

        // Without the "COUPLE_LAUNCH" argument, mLaunchData stays null and updatePageData sends no
        // request.
        if (getArguments() != null) {
            mLaunchData = getArguments().getParcelable("COUPLE_LAUNCH");
        }

        View out = inflater.inflate(R.layout.layout_couple_fragment_list, null);

        RecyclerView recyclerView = (RecyclerView) out.findViewById(R.id.couple_recycler);
        mPlaceHolder = (TextView) out.findViewById(R.id.placeholder);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(recyclerView.getContext()));

        mSwipeRefreshLayout = (SwipeRefreshLayout) out.findViewById(R.id.couple_list_refresh);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new Adapter(getContext());
        recyclerView.setAdapter(mAdapter);

        //智能滑动到最后一个页面的 helper
        recyclerView.addOnScrollListener(new RecyclerLinearBottomScrollHelper(Adapter.MIN_SIZE) {
            @Override
            public void onScrollToBottom() {
                loadNextPage();
            }
        });

        //置顶监听
        mAdapter.setUpTopOnClickListener(position -> {
            // isShowTop allows only one pin or unpin request at a time. Both reply paths clear it,
            // whether or not the call succeeded.
            if (isShowTop) {
                return;
            }
            isShowTop = true;
            CoupleCommentListItem item = mAdapter.getDataItemList().get(position);
            if (item.top_time != null && !TextUtils.equals(item.top_time, "0")) {
                // Unpinning refetches the 20-item block that holds the row. Integer division makes
                // position 47 give 47 / 20 = 2, so the block starts at 40. The result's skip is
                // then passed to resetItem.
                CoupleApiManager.resetCoupleMessageTop(item._id
                        , item.couple_info_id
                        , (int) Math.floor((position / mPageSize)) * mPageSize
                        , mPageSize
                        , mLaunchData.isSelf(), new ApiResult<CoupleCommentListResult>() {
                            @Override
                            public void onResult(CoupleCommentListResult result, Exception e) {
                                post(() -> {
                                    if (e == null) {
                                        mAdapter.resetItem(position, result.skip, result.datas);
                                        // Keeps the page index in line with the refetched block;
                                        // for example, skip 40 sets page 2.
                                        mCurPage = (int) Math.floor(result.skip / mPageSize);
                                        ToastToolKit.showShort(R.string.couple_message_board_top_cancel_success);
                                    }
                                    isShowTop = false;
                                });
                            }
                        });
            } else {
                CoupleApiManager.setCoupleMessageTop(item._id, (result, e) -> {
                    post(() -> {
                        if (e == null) {
                            // nextInt(900000000) gives 0 to 899999999, so the value always has
                            // nine digits, from 100000000 to 999999999. Any such value is neither
                            // null nor "0", so the row now reads as pinned without a refetch.
                            String number = String.valueOf(new Random().nextInt(900000000) + 100000000);
                            item.top_time = number;
                            mAdapter.setUpTopItem(position, item);
                            ToastToolKit.showShort(R.string.couple_message_board_top_success);
                        }
                        isShowTop = false;
                    });

                });
            }
        });

        // Runs last, so the adapter, listener and refresh layout exist before the first reply
        // arrives.
        initData();

        return out;
    }

    /**
     * Shows the refresh spinner and resets to page 0, so the reply replaces the whole list. It is
     * also used when a RefreshCommentListEvent arrives.
     */
    private void initData() {
        mSwipeRefreshLayout.setRefreshing(true);
        mCurPage = 0;
        updatePageData(mCurPage);
    }

    /**
     * Increments the page before the request is sent. onResult undoes the step if the page is
     * empty or the call fails.
     */
    private void loadNextPage() {
        if (!mIsLoading) {
            mCurPage++;
            updatePageData(mCurPage);
        }
    }

    @Override
    public void onRefresh() {
        PLog.debug(TAG, "onRefresh: ");
        //进入下拉刷新的时候，回到第一页
        mCurPage = 0;
        updatePageData(mCurPage);
    }

    private void updatePageData(int page) {
        PLog.debug(TAG, "begin updatePageData: load page:" + page);
        if (mLaunchData != null) {
            mIsLoading = true;
            // Requests use mCurPage, not the page argument. Page 0 starts at 0; a later page starts
            // after the items held, so a deleted item does not shift the next one past the offset.
            // The count is MIN_SIZE (20), so 40 held items ask for items 40 to 59.
            CoupleApiManager.sGetCoupleMessageList(mLaunchData.coupleId, mCurPage == 0 ? 0 : mAdapter.getItemCount(), Adapter.MIN_SIZE, mLaunchData.isSelf(), this);
        }
    }

    @Override
    public void onResult(CoupleCommentListResult result, Exception e) {
        post(() -> {
            PLog.debug(TAG, "done updatePageData: load page:" + mCurPage);
            mSwipeRefreshLayout.setRefreshing(false);
            mIsLoading = false;
            if (e == null) {
                ArrayList<CoupleCommentListItem> datas = result.datas;
                if (mCurPage == 0) {       //首页加载完成时返回要置换所有数据
                    mAdapter.update(result.datas);
                } else {
                    mAdapter.add(result.datas);
                }

                //没有更多数据时回退页码
                if (ToolKit.isEmpty(datas)) {
                    // An empty page steps the index back, so the next scroll asks for the same
                    // offset again.
                    if (mCurPage > 0) {
                        mCurPage--;
                    }
                }

                if (mAdapter.getItemCount() == 0) {
                    mPlaceHolder.setVisibility(View.VISIBLE);
                    mPlaceHolder.setText(R.string.couple_no_message);
                } else {
                    mPlaceHolder.setVisibility(View.GONE);
                }
            } else {
                ToastToolKit.showShort(e.getMessage());
                // A failed page is asked for again by the next load.
                if (mCurPage > 0) {
                    mCurPage--;
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCommentListEvent(MyCoupleView.RefreshCommentListEvent e) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentNextPage(MyCoupleView.CommentListNextPageEvent event) {
        post(this::loadNextPage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDelete(MyCoupleView.OnDeleteCommentEvent event) {
        CoupleApiManager.sRemoveComment(event.getComment_id(), (result, e) -> {
            post(() -> {
                if (e == null) {
                    mAdapter.removeData(event.getPosition());
                } else {
                    ToastToolKit.showShort(e.getMessage());
                }
            });
        });
    }

    /**
     * True while a pin or unpin request is outstanding.
     */
    Boolean isShowTop = false;

    //置顶监听
    public interface UpTopItemListener {
        void setItem(int position);
    }

}
