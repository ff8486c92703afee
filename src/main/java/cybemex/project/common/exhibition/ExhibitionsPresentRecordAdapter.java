/*
 * Shows a list of received-gift records, each with the sender's avatar, an explanation line, the
 * gift name with its count, the gift image and a formatted time. Records arrive through
 * updateRecord, which replaces the whole list and redraws everything. Tapping an avatar opens the
 * sender's profile.
 */
package cybemex.project.common.exhibition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.view.UserHeadView;

public class ExhibitionsPresentRecordAdapter extends RecyclerView.Adapter<ExhibitionsPresentRecordAdapter.ViewHolder> {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    private List<ExhibitionsPresentRecordItem> mRecordItems;
    private Context mContext;

    public ExhibitionsPresentRecordAdapter(Context context) {
        this.mContext = context;
    }

    public void updateRecord(List<ExhibitionsPresentRecordItem> recordItems) {
        // Null becomes an empty list, so getItemCount then returns 0. The list is kept by
        // reference, not copied.
        this.mRecordItems = recordItems == null ? new ArrayList<>() : recordItems;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row, whatever type it reports, uses the same record
        // layout.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_exhibitions_records_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ExhibitionsPresentRecordItem recordItem = mRecordItems.get(position);
        holder.mUserHeadView.setUserHeadImageUrl(recordItem.getFromImageUrl());
        holder.mUserHeadView.setUserSex(-1);
        holder.mExplain.setText(recordItem.getExplain());
        // The text is the display name, a spaced "x", and the count, so a name "Rose" with
        // sendCount 3 reads "Rose x 3".
        holder.mGiftName.setText(EffectsManager.GetSupportTypeName(recordItem.getGiftType(), recordItem.getName()) + " x " + recordItem.getSendCount());
        EffectsManager.FillGiftImageView(recordItem.getGiftType(), recordItem.getImage(), holder.mGiftBg);
        holder.mTime.setText(recordItem.getTime());
        holder.mUserHeadView.setOnClickListener((v -> {
            // The id comes from getFromId(), which stays null unless setFromId was called, because
            // neither constructor sets it.
            PersonalInfoActivity.Launch(mContext, recordItem.getFromId());
        }));
    }

    @Override
    public int getItemCount() {
        // Before the first updateRecord the list is null and the count is 0, so onBindViewHolder
        // is never reached with a null list.
        return mRecordItems == null ? 0 : mRecordItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public UserHeadView mUserHeadView;
        public TextView mExplain;
        public TextView mGiftName;
        public ImageView mGiftBg;
        public TextView mTime;

        public ViewHolder(View v) {
            super(v);
            mUserHeadView = (UserHeadView) v.findViewById(R.id.records_item_from_iv);
            mExplain = (TextView) v.findViewById(R.id.records_item_from_tx);
            mGiftBg = (ImageView) v.findViewById(R.id.records_item_iv);
            mTime = (TextView) v.findViewById(R.id.records_item_time);
            mGiftName = (TextView) v.findViewById(R.id.records_item_name);
        }
    }


}
