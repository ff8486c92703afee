/*
 * Lists family honors as an icon and a name per row, inflated from item_family_honor_list, and
 * reads them from the constructor's list held by reference.
 */
package com.cybemex.family.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garteria.PicassoUtils;
import com.cybemex.family.R;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.family.model.FamilyHonorBean;

public class FamilyHonorListAdapter extends RecyclerView.Adapter<FamilyHonorListAdapter.FamilyHonorVH> {

    /**
     * Replaced by the constructor argument, which has to be non-null because getItemCount calls
     * size() on it.
     */
    private List<FamilyHonorBean.FamilyHonorInnerBean> datas = new ArrayList<>();

    public FamilyHonorListAdapter(List<FamilyHonorBean.FamilyHonorInnerBean> datas) {
        this.datas = datas;
    }

    @Override
    public FamilyHonorVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_honor_list, parent, false);
        return new FamilyHonorVH(view);
    }

    @Override
    public void onBindViewHolder(FamilyHonorVH holder, int position) {
        FamilyHonorBean.FamilyHonorInnerBean familyHonorInnerBean = datas.get(position);
        // No image load starts for a null or empty imgeUrl, so the icon view keeps whatever it
        // showed.
        if (!TextUtils.isEmpty(familyHonorInnerBean.imgeUrl)) {
            PicassoUtils.loadImage(holder.ivIcon.getContext(), familyHonorInnerBean.imgeUrl, holder.ivIcon);
        }
        holder.tvName.setText(familyHonorInnerBean.name);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the icon and name views once per inflated row.
     */
    public static class FamilyHonorVH extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;

        public FamilyHonorVH(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_family_honor_icon);
            tvName = itemView.findViewById(R.id.tv_family_honor_name);
        }
    }
}
