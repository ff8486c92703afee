/*
 * Builds a feed of family posts in a RecyclerView: each row has a date header, the poster's avatar
 * and name, a collapsible text block and an optional three-column picture grid. A row's header
 * shows only when its day string, formatted from created_at, differs from the row above, so posts
 * from one day share a single header. The adapter keeps the caller's list by reference; setData
 * swaps it and addData appends to it without notifying the RecyclerView, so the caller has to
 * notify it. Avatar taps send the poster's user_id to the optional OnItemListener.
 */
package com.cybemex.family.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.view.ExpandableTextView;
import com.garteria.view.ScreenUtils;
import com.garteria.view.WrappableGridLayoutManager;
import com.cybemex.family.R;
import com.cybemex.family.utils.SpanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cybemex.project.common.family.model.FamilyFeedListBean;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;

public class FamilyDynamicAdapter extends RecyclerView.Adapter<FamilyDynamicAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's list itself, not a copy; when it is null getItemCount reports zero.
     */
    private List<FamilyFeedListBean.Datas> data;
    private OnItemListener mOnItemListener;

    public FamilyDynamicAdapter(Context context, List<FamilyFeedListBean.Datas> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_family_daynamic_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        FamilyFeedListBean.Datas datas = data.get(position);
        // Day strings are compared instead of raw timestamps, so posts made at 09:00 and at 18:00
        // on the same local day give equal strings and the later row hides its header.
        String time = showTime(datas.created_at);
        // The first row has no row above it, so its header always shows.
        if (position == 0) {
            holder.mLtvTime.setVisibility(View.VISIBLE);
        } else {
            String previousTime = showTime(data.get(position - 1).created_at);
            if (TextUtils.equals(previousTime, time)) {
                holder.mLtvTime.setVisibility(View.GONE);
            } else {
                holder.mLtvTime.setVisibility(View.VISIBLE);
            }
        }

        holder.mLtvTime.setText(time);
        holder.mUserHead.setUserSex(-1);
        holder.mUserHead.setUserHeadImageUrl(datas.poster.image);
        holder.mUserName.setText(datas.poster.name);

        //屏幕宽度-外部padding -内部间距-头像大小
        final int mTextWidth = ScreenUtils.getCurrentScreenWidth() - ScreenUtils.dip2px(15) * 4 - ScreenUtils.dip2px(90);

        // With pictures the text collapses after two lines, without them after four. Example
        // width: if dip2px(15) gives 45 and dip2px(90) gives 270 on a 1080 px screen, the width is
        // 1080 - 180 - 270 = 630.
        if (datas.pictures != null && datas.pictures.size() > 0) {
            holder.mEtvFamilyText.setMaxLines(2);
            holder.mEtvFamilyText.initWidth(mTextWidth);
            holder.mTvFamilyDynamicPhotos.setVisibility(View.VISIBLE);
            // A new layout manager and a new PhotoWallAdapter are built on every bind, so a
            // recycled row gets a grid built only from the current post's picture urls.
            holder.mTvFamilyDynamicPhotos
                    .setLayoutManager(new WrappableGridLayoutManager(mContext, 3));
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < datas.pictures.size(); i++) {
                urls.add(datas.pictures.get(i).url);
            }
            PhotoWallAdapter photoWallAdapter = new PhotoWallAdapter(mContext, urls, true);
            holder.mTvFamilyDynamicPhotos.setAdapter(photoWallAdapter);
        } else {
            holder.mEtvFamilyText.setMaxLines(4);
            holder.mEtvFamilyText.initWidth(mTextWidth);
            // Hiding the grid keeps a recycled row from showing the pictures of the post it held
            // before.
            holder.mTvFamilyDynamicPhotos.setVisibility(View.GONE);
        }
        //设置字体

        if (TextUtils.isEmpty(datas.text)) {
            holder.mEtvFamilyText.setVisibility(View.GONE);
        } else {
            holder.mEtvFamilyText.setVisibility(View.VISIBLE);

            holder.mEtvFamilyText.setCloseInNewLine(true);
            holder.mEtvFamilyText.setOpenInNewLine(true);

            holder.mEtvFamilyText.setOpenSuffixColor(ContextCompat.getColor(mContext, R.color.color_FFDB7E));
            holder.mEtvFamilyText.setCloseSuffixColor(ContextCompat.getColor(mContext, R.color.color_FFDB7E));

            holder.mEtvFamilyText.setOriginalText(datas.text);
            // Any text containing "http" gets the app's icon font and goes through SpanUtils for
            // link handling. Other text gets a fixed color and the default typeface.
            if (datas.text.contains("http")) {
                holder.mEtvFamilyText.setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
                SpanUtils.getInstance(mContext).interceptHyperLink(holder.mEtvFamilyText);
            } else {
                holder.mEtvFamilyText.setTextColor(ContextCompat.getColor(mContext, R.color.color_B3FFFFFF));
                holder.mEtvFamilyText.setTypeface(Typeface.DEFAULT);
            }
        }

        //家族音乐
        if (datas.feed_type == 2) {
            // Runs after the text handling, so it overrides both hidden and filled text with a
            // fixed string. The typeface and color picked above are kept.
            holder.mEtvFamilyText.setVisibility(View.VISIBLE);
            holder.mEtvFamilyText.setOriginalText(MessageUtils.getString(R.string.string_family_members_music));
        }

        // A new listener is attached on every bind and captures this row's datas, so a tap reports
        // the poster bound to the row at that time.
        holder.mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener != null) {
                    mOnItemListener.onclick(datas.poster.user_id);
                }
            }
        });
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Makes a new formatter on each call, using the default locale and time zone. timeStamp is
     * read as milliseconds since the epoch, as Date expects.
     */
    private String showTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date(timeStamp));
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void setData(List<FamilyFeedListBean.Datas> data) {
        this.data = data;
    }

    /**
     * Appends to the list the caller handed in, so that list changes as well; data must be
     * non-null here.
     */
    public void addData(List<FamilyFeedListBean.Datas> newData) {
        data.addAll(newData);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mLtvTime;
        private final HeadDecorView mUserHead;
        private final VipNameView mUserName;
        private final ExpandableTextView mEtvFamilyText;
        private final RecyclerView mTvFamilyDynamicPhotos;

        public ViewHolder(View itemView) {
            super(itemView);

            mLtvTime = itemView.findViewById(R.id.ltv_time);
            mUserHead = itemView.findViewById(R.id.user_head);
            mUserName = itemView.findViewById(R.id.user_name);
            mEtvFamilyText = itemView.findViewById(R.id.etv_family_text);
            mTvFamilyDynamicPhotos = itemView.findViewById(R.id.tv_family_dynamic_photos);

        }
    }

    public interface OnItemListener {
        void onclick(String userId);
    }
}
