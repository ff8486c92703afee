/*
 * Feeds an AdapterView with family members, each row showing an avatar, a decorated name and an
 * optional title badge, and caps the rows at the first 30 members of the list from updateData.
 * getView reuses an offered row by keeping its holder in the row's tag, then binds the member at
 * that position. The badge text is the member's title_name when present, or else a local string
 * chosen by the title key. In both paths the key also chooses the badge background and text color.
 */
package com.cybemex.family.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garteria.PicassoUtils;
import com.cybemex.family.R;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.optimize.AppLifecycleDataStore;

public class FamilyInfoMemberListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before the first updateData; after that it is the caller's
     * own list.
     */
    private List<FamilyInfoApiResult.FamilyInfoMember> mData = new ArrayList<>();

    /**
     * A previous list object other than datas is emptied before datas is taken by reference. datas must be
     * non-null, since getCount calls size().
     */
    public void updateData(List<FamilyInfoApiResult.FamilyInfoMember> datas) {
        if (mData != null && mData != datas) {
            mData.clear();
        }
        mData = datas;
        notifyDataSetChanged();
    }

    /**
     * Example: 45 members give 30 rows, numbered 0 to 29; 12 members give 12 rows.
     */
    @Override
    public int getCount() {
        //限制30条
        return Math.min(mData.size(), 30);
    }

    @Override
    public FamilyInfoApiResult.FamilyInfoMember getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the same member can get a different id after an
        // update.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup container) {
        FamilyInfoShortListViewHolder holder = null;
        // A row is inflated only when no view is offered for reuse; the holder is stored as the
        // tag so reuse skips the findViewById lookups.
        if (v == null) {
            v = View.inflate(container.getContext(), R.layout.layout_item_family_info_members, null);
            holder = new FamilyInfoShortListViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (FamilyInfoShortListViewHolder) v.getTag();
        }
        FamilyInfoApiResult.FamilyInfoMember item = getItem(position);
        // The name view is filled through the app-wide store from user_id, with name passed along.
        AppLifecycleDataStore.INSTANCE.DecorateUserName(holder.mName, item.user_id, item.name);
        holder.loadImage(item.image);
        holder.setTitle(item.title, item.title_name);
        return v;
    }


    /**
     * Holds the three views of a row; getView keeps it in that row's tag.
     */
    public static class FamilyInfoShortListViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView mTitle;
        public TextView mName;

        public FamilyInfoShortListViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.id_family_info_short_list_item_image);
            mTitle = (TextView) view.findViewById(R.id.id_family_info_short_list_item_title);
            mName = (TextView) view.findViewById(R.id.id_family_info_short_list_item_name);
        }

        public void setName(String name) {
            mName.setText(name);
        }


        /**
         * A non-empty titleName becomes the badge text and the title key only sets styling;
         * otherwise this falls back to setTitle(title). E.g. title "owner" with titleName "Boss"
         * shows "Boss" on the owner background, while "owner" with no titleName shows
         * string_family_boss.
         */
        public void setTitle(String title, String titleName) {
            if (!TextUtils.isEmpty(titleName)) {
                // An empty title or the key "memeber" hides the badge even when a titleName is
                // present.
                if (TextUtils.isEmpty(title) || TextUtils.equals(title, "memeber")) {
                    mTitle.setVisibility(View.GONE);
                } else {
                    mTitle.setVisibility(View.VISIBLE);
                    // The default color is set first and overridden only for owner, so a recycled
                    // row does not keep the owner color. A key other than the four below still
                    // shows titleName and leaves the background as it was.
                    mTitle.setTextColor(Color.parseColor("#FD96FF"));
                    if (TextUtils.equals(title, "owner")) {
                        mTitle.setBackgroundResource(R.mipmap.ico_family_owner_bg);
                        mTitle.setTextColor(Color.parseColor("#FFE954"));
                    } else if (TextUtils.equals(title, "deputy")) {
                        mTitle.setBackgroundResource(R.mipmap.ico_family_member_bg);
                    } else if (TextUtils.equals(title, "elder")) {
                        mTitle.setBackgroundResource(R.mipmap.ico_family_member_bg);
                    } else if (TextUtils.equals(title, "elite")) {
                        mTitle.setBackgroundResource(R.mipmap.ico_family_member_bg);
                    }
                    mTitle.setText(titleName);
                }
            } else {
                setTitle(title);
            }
        }

        /**
         * Keys other than owner, deputy, elder and elite hide the badge here, unlike the
         * two-argument form.
         */
        public void setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setTextColor(Color.parseColor("#FD96FF"));
                if (TextUtils.equals(title, "owner")) {
                    mTitle.setText(MessageUtils.getString(R.string.string_family_boss));
                    mTitle.setBackgroundResource(R.mipmap.ico_family_owner_bg);
                    mTitle.setTextColor(Color.parseColor("#FFE954"));
                } else if (TextUtils.equals(title, "deputy")) {
                    mTitle.setText(MessageUtils.getString(R.string.string_family_deputy));
                    mTitle.setBackgroundResource(R.mipmap.ico_family_member_bg);
                } else if (TextUtils.equals(title, "elder")) {
                    mTitle.setText(MessageUtils.getString(R.string.string_family_elder));
                    mTitle.setBackgroundResource(R.mipmap.ico_family_member_bg);
                } else if (TextUtils.equals(title, "elite")) {
                    mTitle.setText(MessageUtils.getString(R.string.string_family_elite));
                    mTitle.setBackgroundResource(R.mipmap.ico_family_member_bg);
                } else {
                    mTitle.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Passes the default user head image with the url to the shared loadImage helper.
         */
        public void loadImage(String url) {
            PicassoUtils.loadImage(mImageView.getContext(), url, mImageView, AppDecorateKt.getDefaultUserHead());
        }

    }
}
