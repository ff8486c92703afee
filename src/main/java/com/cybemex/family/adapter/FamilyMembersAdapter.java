/*
 * Shows a family's members in rows of layout_item_family_members, each with avatar, gender icon,
 * decorated name, title badge, weekly and total activity and an online state. The list is held by
 * reference and changed in place by updateData, add, remove, clear, the four sort methods and
 * destroy, and each of these redraws the whole list. A FamilyChangeTitleEvent subscription set up
 * in the constructor rewrites one member's title until destroy removes it. When block is false,
 * tapping a row opens FamilyMemberActionPopUpWindow for that member with the adapter's type and
 * group id.
 */
package com.cybemex.family.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.RxToolKit;
import com.cybemex.family.R;
import com.cybemex.family.event.FamilyChangeTitleEvent;
import com.cybemex.family.view.FamilyMemberActionPopUpWindow;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.FamilyTools;
import cybemex.project.common.family.model.FamilyMemberInfo;
import cybemex.project.common.model.OnlineModel;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.optimize.AppLifecycleDataStore;

/**
 * 对族成员列表进行管理
 */
public class FamilyMembersAdapter extends RecyclerView.Adapter<FamilyMembersAdapter.FamilyMembersItemViewHolder> implements Destroyable {

    /**
     * Rows index into this list; after updateData it is the caller's own list, so clear, add,
     * remove, the sorts and destroy change that caller's list too.
     */
    private List<FamilyMemberInfo> mData = new ArrayList<>();
    private final int mIntentType;
    private final String groupId;
    /**
     * When true, rows get no click listener and no member popup can open.
     */
    private final boolean mUnityBlock;
    /**
     * Used for the last-seen text of online members; offlineColor below is used for all others.
     */
    private final int onlineColor = Color.parseColor("#FFDB7E");
    private final int offlineColor = Color.parseColor("#B3FFFFFF");

    public FamilyMembersAdapter(String groupId,int type,boolean block) {
        this.groupId = groupId;
        mIntentType = type;
        mUnityBlock = block;
        initEvent();
    }

    private void initEvent() {
        // Registered against this adapter so RxToolKit.UnRegister(this) in destroy can remove it;
        // an event for a user not in the list still redraws every row.
        RxToolKit.Build(this, FamilyChangeTitleEvent.class).action(value -> {
            FamilyMemberInfo memberInfo = findItem(value.getUserId());
            if(memberInfo != null){
                memberInfo.title = value.getTitle();
            }
            notifyDataSetChanged();
        }).register();
    }

    /**
     * Linear search by id that returns the first match, or null when none matches or the list is
     * empty.
     */
    public FamilyMemberInfo findItem(String userId) {
        for(FamilyMemberInfo info : mData){
            if(TextUtils.equals(userId,info.id)){
                return info;
            }
        }
        return null;
    }

    /**
     * 更新家族列表数据
     */
    public void updateData(List<FamilyMemberInfo> data) {
        // The old list is cleared only when a different list arrives; clearing the same instance
        // would also empty the data just passed in.
        if (mData != null && mData != data) {
            mData.clear();
        }
        // Keeps the caller's list itself, not a copy.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 增加数据
     */
    public void add(List<FamilyMemberInfo> data) {
        // Nothing happens while mData is null; new members are appended after the existing ones.
        if (mData != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除条目信息
     */
    public void remove(String userId) {
        if (mData != null) {
            /**
             * 安全的删除条目
             */
            for (Iterator<FamilyMemberInfo> it = mData.iterator(); it.hasNext(); ) {
                FamilyMemberInfo value = it.next();
                // Only the first member with this id is removed; a second entry with the same id
                // stays.
                if (TextUtils.equals(value.id,userId)) {
                    it.remove();
                    break;
                }
            }
            // Redraws even when no member matched.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public FamilyMembersItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        View view = View.inflate(parent.getContext(), R.layout.layout_item_family_members, null);
        return new FamilyMembersItemViewHolder(view,mIntentType);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyMembersItemViewHolder familyMembersItemViewHolder, int i) {
        final FamilyMemberInfo memberInfo = mData.get(i);

        // Any exception while binding is caught and printed, leaving the row with only the steps
        // that finished before it.
        try {
            familyMembersItemViewHolder.mMemberHead.setUserSex(-1);
            /**
             * 设置用户信息
             */
            setUserSex(familyMembersItemViewHolder.livGender,memberInfo.sex);
            familyMembersItemViewHolder.mMemberHead.setUserHeadImageUrl(memberInfo.image);
            /**
             * 座驾和包括以后字体特效在内要美化处理
             */
            AppLifecycleDataStore.INSTANCE.DecorateUserName(familyMembersItemViewHolder.mMemberName,memberInfo.id,memberInfo.name);
            // The id is stored on the name view so the click listener reads the member this holder
            // currently shows.
            familyMembersItemViewHolder.mMemberName.setTag(memberInfo.id);
            familyMembersItemViewHolder.setTargetGroupId(groupId);
            final String model = FamilyTools.GetFamilyMemberTitle(memberInfo.title);
            /**
             * 设置字体颜色
             */
            familyMembersItemViewHolder.mMemberPosition.setText(model);
            // Pink is the default badge text color; only the owner branch below replaces it with
            // yellow.
            familyMembersItemViewHolder.mMemberPosition.setTextColor(Color.parseColor("#FD96FF"));
            familyMembersItemViewHolder.mMemberPosition.setVisibility(View.VISIBLE);
            if (TextUtils.equals(memberInfo.title, "owner")) {
                familyMembersItemViewHolder.mMemberPosition.setBackgroundResource(R.mipmap.ico_family_owner_bg);
                familyMembersItemViewHolder.mMemberPosition.setTextColor(Color.parseColor("#FFE954"));
            } else if (TextUtils.equals(memberInfo.title, "deputy")) {
                familyMembersItemViewHolder.mMemberPosition.setBackgroundResource(R.mipmap.ico_family_member_bg);
            } else if (TextUtils.equals(memberInfo.title, "elder")) {
                familyMembersItemViewHolder.mMemberPosition.setBackgroundResource(R.mipmap.ico_family_member_bg);
            } else if (TextUtils.equals(memberInfo.title, "elite")) {
                familyMembersItemViewHolder.mMemberPosition.setBackgroundResource(R.mipmap.ico_family_member_bg);
            } else {
                // Any title other than the four listed hides the badge entirely.
                familyMembersItemViewHolder.mMemberPosition.setVisibility(View.GONE);
            }
            familyMembersItemViewHolder.mMemberLiveNess.setText(memberInfo.week_active_point);
            familyMembersItemViewHolder.imMemberLiveNessSum.setText(memberInfo.active_point);
            /**
             * 设置用户操作加入其他不同的逻辑
             */
            if (!FamilyMemo.IsMyFamily(groupId)) {
                // groupId is fixed for the adapter, so outside the user's own family every row
                // hides last-seen time and weekly activity.
                familyMembersItemViewHolder.mMemberLoginTime.setVisibility(View.GONE);
                familyMembersItemViewHolder.mMemberLiveNess.setVisibility(View.GONE);
            }

            final OnlineModel model_result = MessageUtils.GetOnlineMessage(memberInfo.status);

            // A null result clears the last-seen text.
            if(model_result != null){
                if(model_result.isOnline){
                    familyMembersItemViewHolder.mMemberLoginTime.setTextColor(onlineColor);
                }else{
                    familyMembersItemViewHolder.mMemberLoginTime.setTextColor(offlineColor);
                }
                familyMembersItemViewHolder.mMemberLoginTime.setText(model_result.state);
            } else {
                familyMembersItemViewHolder.mMemberLoginTime.setText("");
            }

            if(!mUnityBlock){
                familyMembersItemViewHolder.itemView.setOnClickListener(v -> {
                    // The id is read from the tag at tap time; an empty id opens nothing.
                    final String userId = (String)familyMembersItemViewHolder.mMemberName.getTag();
                    if(TextUtils.isEmpty(userId)){
                        return;
                    }
                    FamilyMemberActionPopUpWindow.ShowAtView(familyMembersItemViewHolder.itemView,
                            familyMembersItemViewHolder.mMemberHead, userId,mIntentType,
                            familyMembersItemViewHolder.targetGroupId);
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Unregisters the title event first, so no later event can reach the list, then empties the
     * list and redraws.
     */
    @Override
    public void destroy() {
        /**
         * 内存泄漏处理
         */
        RxToolKit.UnRegister(this);
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 排序操作整理
     */

    public void setWeekUp() {
        // Descending by weekly points: for "12" as info1 and "30" as info2 the comparator returns
        // 30 - 12 = 18, so the 12 member is placed after the 30 member. A value that is not an
        // integer string makes parseInt throw NumberFormatException.
        Collections.sort(mData, (info1, info2) -> Integer.parseInt(info2.week_active_point) - Integer.parseInt(info1.week_active_point));
        notifyDataSetChanged();
    }

    public void setWeekFall() {
        // Ascending by weekly points, the reverse order of setWeekUp.
        Collections.sort(mData, (info1, info2) -> Integer.parseInt(info1.week_active_point) - Integer.parseInt(info2.week_active_point));
        notifyDataSetChanged();
    }

    public void setSumUp() {
        // Descending by total active_point, parsed the same way as the weekly sorts.
        Collections.sort(mData, (info1, info2) -> Integer.parseInt(info2.active_point) - Integer.parseInt(info1.active_point));
        notifyDataSetChanged();
    }

    public void setSumFall() {
        // Ascending by total active_point, the reverse order of setSumUp.
        Collections.sort(mData, (info1, info2) -> Integer.parseInt(info1.active_point) - Integer.parseInt(info2.active_point));
        notifyDataSetChanged();
    }

    public static class FamilyMembersItemViewHolder extends RecyclerView.ViewHolder {

        public UserHeadView mMemberHead;
        public TextView mMemberName;
        public TextView mMemberPosition;
        public TextView mMemberLiveNess;
        public TextView mMemberLoginTime;
        public TextView imMemberLiveNessSum;
        public ImageView livGender;

        /**
         * Copied from the adapter at creation; the click listener passes the adapter's own
         * mIntentType.
         */
        public int mIntentType;
        /**
         * Set from the adapter's groupId on every bind and passed to the popup on tap.
         */
        public String targetGroupId;

        public void setTargetGroupId(String groupId){
            targetGroupId = groupId;
        }

        public FamilyMembersItemViewHolder(View view,int type) {
            super(view);
            mIntentType = type;
            mMemberHead = view.findViewById(R.id.id_item_family_members_head);
            mMemberName = view.findViewById(R.id.id_item_family_members_name);
            mMemberPosition = view.findViewById(R.id.id_item_family_members_position);
            mMemberLiveNess = view.findViewById(R.id.id_item_family_members_liveness);
            mMemberLoginTime = view.findViewById(R.id.id_item_family_members_last_login);
            imMemberLiveNessSum = view.findViewById(R.id.id_item_family_members_liveness_sum);
            livGender = view.findViewById(R.id.liv_gender);
        }
    }

    // -1 hides the icon, 1 is male, any other value shows female
    public void setUserSex(ImageView liv, int sex) {
        if (sex != -1) {
            if (sex != 1) {
                liv.setVisibility(View.VISIBLE);
                liv.setImageResource(R.drawable.ic_female);
            } else {
                liv.setVisibility(View.VISIBLE);
                liv.setImageResource(R.drawable.ic_male);
            }
        } else {
            liv.setVisibility(View.GONE);
        }
    }

}
