/*
 * Binds a list of ShareItemBean into RecyclerView rows that show an icon and a text, and passes a
 * tap on a row to the OnShareItemClick listener. The list is kept by reference, so changes to it
 * appear once the adapter is notified.
 */
package com.quavonor.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareVH> {

    private List<ShareItemBean> list;
    private OnShareItemClick onShareItemClick;

    public ShareAdapter(List<ShareItemBean> list) {
        this.list = list;
    }

    /**
     * Set this before rows are bound; rows bound while it is null get no click handler.
     */
    public void setOnShareItemClick(OnShareItemClick onShareItemClick) {
        this.onShareItemClick = onShareItemClick;
    }

    @Override
    public ShareVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        return new ShareVH(view);
    }

    @Override
    public void onBindViewHolder(ShareVH holder, int position) {
        final ShareItemBean itemBean = list.get(position);
        holder.tvMsg.setText(itemBean.getTxtId());
        holder.ivIcon.setImageResource(itemBean.getImgId());
        if (onShareItemClick != null) {
            // The handler captures this bind's itemBean, so a recycled row reports the item it was
            // last bound to.
            holder.itemView.setOnClickListener(view -> {
                onShareItemClick.onItemClick(itemBean);
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ShareVH extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvMsg;

        ShareVH(View itemView) {
            super(itemView);
            // The two view ids come from different R classes; findViewById returns null when
            // item_share has no view with that id.
            ivIcon = itemView.findViewById(com.support.R.id.iv_icon);
            tvMsg = itemView.findViewById(cybemex.couple.R.id.tv_msg);
        }
    }
}
