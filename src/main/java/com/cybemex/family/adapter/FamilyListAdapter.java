/*
 * Binds a list of family summaries into rows of layout_item_family_info, one row per FamilyBean.
 * Each bind fills the text fields from the bean and marks the row whose gid FamilyMemo reports as
 * the user's own family. It also loads the family avatar and rebuilds a strip of at most five
 * active-member avatars. The list is held by reference: the constructor and refresh both adopt the
 * caller's list, and refresh redraws every row. Row taps go to the OnItemClick set through
 * setOnItemClick.
 */
package com.cybemex.family.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.PicassoUtils;
import com.garteria.picture.ImageLoader;
import com.garteria.view.ScreenUtils;
import com.cybemex.family.R;
import com.cybemex.lib_tools.view.LCircleImageView;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.model.FamilyBeans;
import cybemex.project.common.utils.MessageUtils;

public class FamilyListAdapter extends RecyclerView.Adapter<FamilyListAdapter.FamilyListVH> {

    /**
     * Rows read this list directly; the initial empty list is replaced by whatever the constructor
     * receives.
     */
    private List<FamilyBeans.FamilyBean> data = new ArrayList<>();
    private OnItemClick onItemClick;

    public FamilyListAdapter(List<FamilyBeans.FamilyBean> data) {
        this.data = data;
    }

    /**
     * The listener is read while binding, so rows already bound get it only when they are bound
     * again, for example after refresh.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }


    @Override
    public FamilyListVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_family_info, viewGroup, false);
        return new FamilyListVH(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyListVH familyListVH, int i) {
        FamilyBeans.FamilyBean bean = data.get(i);
        // A null entry is still counted by getItemCount, but none of its row's views are set.
        if (bean != null) {
            if (FamilyMemo.IsMyFamilyGid(bean.gid)) {
                familyListVH.tvMineTag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the tag's space in the layout, unlike GONE.
                familyListVH.tvMineTag.setVisibility(View.INVISIBLE);
            }
            familyListVH.tvNumber.setText(String.valueOf(bean.member_count));
            familyListVH.tvFire.setText(String.valueOf(bean.active_point));
            familyListVH.tvName.setText(bean.name);
            familyListVH.tvMaster.setText(MessageUtils.getString(R.string.str_fm_patriarch, bean.own_name));
            familyListVH.tvDes.setText(bean.desc);
            familyListVH.tvLv.setText(MessageUtils.getString(R.string.str_fm_lv, bean.level_val));
            if (!TextUtils.isEmpty(bean.image)) {
                ImageLoader.load(familyListVH.ivHead.getContext(), bean.image, familyListVH.ivHead, R.drawable.default_head);
            } else {
                familyListVH.ivHead.setImageResource(R.drawable.default_head);
            }

            if (bean.user_images != null && !bean.user_images.isEmpty()) {
                // The holder may have shown another family before, so its avatars are removed
                // first; without this the strip would keep growing on every rebind.
                familyListVH.llActiveUsers.removeAllViews();

                // show at most five active users
                int count = 0;
                for (final FamilyBeans.ActiveUser user : bean.user_images) {
                    // count is raised before the check, so with eight users the loop adds users 1
                    // to 5 and stops when count reaches 6.
                    count++;
                    if (count > 5) {
                        break;
                    }
                    LCircleImageView imageView = new LCircleImageView(familyListVH.llActiveUsers.getContext());
                    int size = ScreenUtils.dpToPx(30);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    // A negative start margin of 6 dip makes each 30 dp avatar overlap the one
                    // before it.
                    layoutParams.setMarginStart(ScreenUtils.dip2px(-6));
                    familyListVH.llActiveUsers.addView(imageView, layoutParams);
                    if (!TextUtils.isEmpty(user.image)) {
                        PicassoUtils.loadImage(imageView.getContext(), user.image, imageView, R.drawable.default_head);
                    } else {
                        imageView.setImageResource(R.drawable.default_head);
                    }
                }
            } else {
                familyListVH.llActiveUsers.removeAllViews();
            }
            if (onItemClick != null) {
                // The lambda captures this row's bean, so a tap reports the family last bound to
                // this view.
                familyListVH.itemView.setOnClickListener(view -> {
                    onItemClick.onItemClick(bean);
                });
            }

        }
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does not search the view
     * tree again.
     */
    static class FamilyListVH extends RecyclerView.ViewHolder {
        TextView tvMineTag;
        TextView tvNumber;
        TextView tvFire;
        ImageView ivHead;
        TextView tvName;
        TextView tvMaster;
        TextView tvDes;
        TextView tvLv;
        LinearLayoutCompat llActiveUsers;

        public FamilyListVH(@NonNull View view) {
            super(view);
            tvMineTag = view.findViewById(R.id.tv_mine_tag);
            tvNumber = view.findViewById(R.id.tv_number);
            tvFire = view.findViewById(R.id.tv_fire);
            ivHead = view.findViewById(R.id.iv_head);
            tvName = view.findViewById(R.id.tv_name);
            tvMaster = view.findViewById(R.id.tv_master);
            tvDes = view.findViewById(R.id.tv_des);
            tvLv = view.findViewById(R.id.tv_lv);
            llActiveUsers = view.findViewById(R.id.ll_active_user);
        }
    }

    /**
     * Adopts the given list itself rather than a copy and redraws all rows; later changes to that
     * list show only after another notify.
     */
    public void refresh(List<FamilyBeans.FamilyBean> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public interface OnItemClick {
        void onItemClick(FamilyBeans.FamilyBean bean);
    }

}
