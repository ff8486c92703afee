/*
 * Shows family join requests as RecyclerView rows and forwards taps on a row, its avatar and its
 * approve or ignore buttons to one optional OnItemOptClickListener. updateDatas refills the
 * adapter's own list and redraws every row. onBindViewHolder fills a row and stores its
 * FamilyApproveModel as the tag of the row and of the three tappable child views. The click
 * lambdas, set once per holder, read the model back from the clicked view's tag, so a recycled
 * holder reports the model bound to it most recently.
 */
package com.cybemex.family.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybemex.family.R;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.family.model.FamilyApproveModel;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;

public class FamilyApproveListAdapter extends RecyclerView.Adapter<FamilyApproveListAdapter.FamilyApproveListViewHolder> {

    /**
     * Owned by the adapter: updateDatas copies the caller's elements into it, so later changes to
     * the caller's list are not seen until updateDatas runs again.
     */
    private List<FamilyApproveModel> datas = new ArrayList<>();
    private Context mContext;
    /**
     * May stay null; each click handler checks it at tap time and does nothing when it is null.
     */
    private OnItemOptClickListener listener;

    public void setOnItemOptClickListener(OnItemOptClickListener listener) {
        this.listener = listener;
    }

    public FamilyApproveListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public FamilyApproveListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyApproveListViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.layout_family_approve_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FamilyApproveListViewHolder holder, int position) {
        final FamilyApproveModel model = datas.get(position);
        holder.userHead.setUserHeadImageUrl(model.userIcon);
        holder.userHead.setHeadDecorate(model.userAvatar);
        holder.userName.setText(AppLifecycleDataStore.INSTANCE.GetUserName(model.userId, model.userName));
        holder.userName.handleVipInfo(model.vipInfo);
        holder.userName.setNameEffect(model.nameEffect);
        holder.tvApproveReason.setText(model.approveReason);
        holder.tvApproveUserName.setText(MessageUtils.getString(R.string.string_family_approve_user_name, model.approveUserName));
        // The reviewer line is hidden when approveUserName is null or empty, though its formatted
        // text is still set.
        holder.tvApproveUserName.setVisibility(!TextUtils.isEmpty(model.approveUserName) ? View.VISIBLE : View.GONE);
        holder.tvApproveStatus.setText(model.approveStatusText);
        holder.tvApproveStatus.setVisibility(!TextUtils.isEmpty(model.approveStatusText) ? View.VISIBLE : View.GONE);
        // A non-empty approveStatusText marks the request as handled: the status shows and both
        // buttons hide. A null or empty status shows the buttons and hides the status, so only one
        // of the two states is visible.
        holder.tvApprove.setVisibility(!TextUtils.isEmpty(model.approveStatusText) ? View.GONE : View.VISIBLE);
        holder.tvIgnore.setVisibility(!TextUtils.isEmpty(model.approveStatusText) ? View.GONE : View.VISIBLE);
        // Tags must be rewritten on every bind because the holder's lambdas read the model from
        // the clicked view, not from a captured position.
        holder.tvApprove.setTag(model);
        holder.tvIgnore.setTag(model);
        holder.userHead.setTag(model);
        holder.itemView.setTag(model);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The argument must be non-null since addAll reads it; an empty list clears all rows.
     */
    public void updateDatas(List<FamilyApproveModel> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public class FamilyApproveListViewHolder extends RecyclerView.ViewHolder {


        private final HeadDecorView userHead;
        private final View tvIgnore;
        private final View tvApprove;
        private final TextView tvApproveStatus;
        private final VipNameView userName;
        private final TextView tvApproveReason;
        private final TextView tvApproveUserName;

        public FamilyApproveListViewHolder(View itemView) {
            super(itemView);
            userHead = (HeadDecorView) itemView.findViewById(R.id.user_head);
            tvIgnore = itemView.findViewById(R.id.tv_ignore);
            tvApprove = itemView.findViewById(R.id.tv_approve);
            tvApproveStatus = (TextView) itemView.findViewById(R.id.tv_approve_status);
            userName = (VipNameView) itemView.findViewById(R.id.user_name);
            tvApproveReason = (TextView) itemView.findViewById(R.id.tv_approve_reason);
            tvApproveUserName = (TextView) itemView.findViewById(R.id.tv_approve_user_name);
            itemView.setOnClickListener(v -> {
                FamilyApproveModel itemModel = (FamilyApproveModel) v.getTag();
                if (listener != null) {
                    listener.onItemClick(itemModel);
                }
            });
            tvIgnore.setOnClickListener(v -> {
                FamilyApproveModel itemModel = (FamilyApproveModel) v.getTag();
                if (listener != null) {
                    listener.onItemIgnoreClick(itemModel);
                }
            });
            tvApprove.setOnClickListener(v -> {
                FamilyApproveModel itemModel = (FamilyApproveModel) v.getTag();
                if (listener != null) {
                    listener.onItemApproveClick(itemModel);
                }
            });
            userHead.setOnClickListener(v -> {
                FamilyApproveModel itemModel = (FamilyApproveModel) v.getTag();
                if (listener != null) {
                    // Avatar taps pass only the bound model's userId, not the whole model.
                    listener.onItemHeadClick(itemModel.userId);
                }
            });
        }
    }

    /**
     * One callback for each tappable area of a row, called from the view's click handler on the UI
     * thread.
     */
    public interface OnItemOptClickListener {
        void onItemClick(FamilyApproveModel itemModel);

        void onItemIgnoreClick(FamilyApproveModel itemModel);

        void onItemApproveClick(FamilyApproveModel itemModel);

        void onItemHeadClick(String userId);
    }

}
