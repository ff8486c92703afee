/*
 * Shows room cards in a RecyclerView, each with an optional icon, a highlighted or plain
 * background depending on whether the card is in use, its name, and either a permanent label or
 * the time left. setData supplies the list that getItemCount and onBindViewHolder read. A tap on a
 * card's background reports that card's position to the listener set through
 * setOnClickItemListener.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.picture.ImageLoader;

import java.util.List;

import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.data.RoomCardBean;

public class VoiceCardAdapter extends RecyclerView.Adapter<VoiceCardAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<RoomCardBean.CardType> mdata;
    public int myPosition = 0;
    private OnClickItemListener onClickItemListener;

    public VoiceCardAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_card_item, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An empty icon URL hides the icon view entirely instead of loading anything.
        if (TextUtils.isEmpty(mdata.get(position).getIcon())) {
            holder.ivCard.setVisibility(View.GONE);
        } else {
            holder.ivCard.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, mdata.get(position).getIcon(), holder.ivCard);
        }

        // Cards in use get the highlighted background and a purple name; all others get the plain
        // background and a grey name.
        if (mdata.get(position).getUsing()) {
            holder.ivCardBg.setImageResource(R.drawable.ic_voice_card_item_yes_bg);
            holder.ltvTypeName.setTextColor(Color.parseColor("#8464FF"));
        } else {
            holder.ivCardBg.setImageResource(R.drawable.ic_voice_card_item_no_bg);
            holder.ltvTypeName.setTextColor(Color.parseColor("#8A8A8A"));
        }

        // is_forever is a nullable Boolean, so null counts as not permanent and falls through to
        // the time-left text.
        if (mdata.get(position).getIs_forever() != null && mdata.get(position).getIs_forever()) {
            holder.tvCard.setText(R.string.str_voice_card_perpetual);
        } else {
            String timeHintStr = "";
            // Days win when nonzero: left_day 3 shows the day string filled with "3", while
            // left_day 0 with left_hour 5 shows the hour string filled with "5".
            if (mdata.get(position).getLeft_day() != 0) {
                timeHintStr = MessageUtils.getString(R.string.str_voice_card_day, mdata.get(position).getLeft_day() + "");
            } else {
                timeHintStr = MessageUtils.getString(R.string.str_voice_card_host, mdata.get(position).getLeft_hour() + "");
            }
            holder.tvCard.setText(timeHintStr);
        }
        holder.ltvTypeName.setText(mdata.get(position).getName());

        // The listener receives the position captured at bind time, not one looked up at the
        // moment of the tap.
        holder.ivCardBg.setOnClickListener((view) -> {
            onClickItemListener.onItemClick(position);
        });
    }

    public void setMyPosition(int position) {
        myPosition = position;
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCardBg;
        ImageView ivCard;
        TextView tvCard;
        TextView ltvTypeName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCardBg = itemView.findViewById(R.id.iv_card_bg);
            ivCard = itemView.findViewById(R.id.iv_card);
            tvCard = itemView.findViewById(R.id.tv_card);
            ltvTypeName = itemView.findViewById(R.id.ltv_type_name);
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row.
     */
    public void setData(List<RoomCardBean.CardType> data) {
        mdata = data;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    /**
     * Callback for a tap on a card's background, given the position of that card.
     */
    public interface OnClickItemListener {
        void onItemClick(int position);
    }
}
