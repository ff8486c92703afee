/*
 * Binds a blessing ranking list to a RecyclerView, showing the first three entries together in one
 * header row and each further entry in its own numbered row. getItemCount and onBindViewHolder
 * share one index mapping: the header sits at position 0 and each later position shows list entry
 * position + 2. As a result, once there are at least three entries the row count is the entry
 * count minus two. The list is held by reference, so changes to it must be followed by the
 * adapter's notify calls. Each rank row takes a start, middle or end background from its position.
 */
package cybemex.couple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

import cybemex.couple.R;
import cybemex.couple.model.CoupleBlessRankModel;

public class CoupleBlessRankAdapter extends RecyclerView.Adapter {

    private final List<CoupleBlessRankModel.CoupleBlessRankData> data;
    private final Context context;
    /**
     * Any value other than 0, the view type the superclass returns by default, would work here; it
     * only separates the header from the rank rows.
     */
    private static final int HEADER = 291;

    public CoupleBlessRankAdapter(Context context, List<CoupleBlessRankModel.CoupleBlessRankData> data) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 and nothing is bound.
        this.data = (data == null ? new ArrayList<>() : data);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEADER) {
            holder = new CoupleBlessRankHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_couple_bless_rank_item_header, parent, false));
        } else {
            holder = new CoupleBlessRankViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_couple_bless_rank_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            CoupleBlessRankHeaderViewHolder headerHolder = (CoupleBlessRankHeaderViewHolder) holder;
            headerHolder.initData(this.data);
        } else {
            // the header shows the first three entries, so row n shows entry n + 2
            CoupleBlessRankViewHolder rankHolder = (CoupleBlessRankViewHolder) holder;
            CoupleBlessRankModel.CoupleBlessRankData CoupleBlessRankData = this.data.get(position + 2);
            // Rank numbers start at 4 to follow the three places in the header; position 1 shows
            // entry 3 with the label 4.
            rankHolder.mNumber.setText("" + (position + 3));
            rankHolder.initData(CoupleBlessRankData);
            // The bottom view is made visible first because holders are recycled and the end row
            // hides it.
            rankHolder.bottomView.setVisibility(View.VISIBLE);
            // With four entries there is a single rank row at position 1, and this branch is
            // checked first, so that row gets the start background and keeps its bottom view.
            if (position == 1) {
                rankHolder.content.setBackgroundResource(R.drawable.drawable_couple_rank_start_bg);
            } else if (position == data.size() - 3) {
                rankHolder.content.setBackgroundResource(R.drawable.drawable_couple_rank_end_bg);
                rankHolder.bottomView.setVisibility(View.GONE);
            } else {
                rankHolder.content.setBackgroundResource(R.drawable.drawable_couple_rank_on_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 0 entries give 0 rows, 1 to 3 entries give only the header, and 7 entries give
        // 5 rows.
        return data.size() == 0 ? 0 : (data.size() < 3 ? 1 : data.size() - 2);
    }


    /**
     * Holds the three top-place slots as parallel arrays indexed by place, so slot i shows list
     * entry i.
     */
    class CoupleBlessRankHeaderViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout[] mUserLayouts;
        private final ImageView[] mUserIcons;
        private final TextView[] mUserNames;
        private final TextView[] mUserScores;

        public CoupleBlessRankHeaderViewHolder(View itemView) {
            super(itemView);
            ConstraintLayout mUserLayout1 = itemView.findViewById(R.id.ll_user_layout_1);
            ImageView mUserIcon1 = itemView.findViewById(R.id.iv_user_icon_1);
            TextView mUserName1 = itemView.findViewById(R.id.tv_user_name_1);
            TextView mUserScore1 = itemView.findViewById(R.id.tv_bless_value_1);
            ConstraintLayout mUserLayout2 = itemView.findViewById(R.id.ll_user_layout_2);
            ImageView mUserIcon2 = itemView.findViewById(R.id.iv_user_icon_2);
            TextView mUserName2 = itemView.findViewById(R.id.tv_user_name_2);
            TextView mUserScore2 = itemView.findViewById(R.id.tv_bless_value_2);
            ConstraintLayout mUserLayout3 = itemView.findViewById(R.id.ll_user_layout_3);
            ImageView mUserIcon3 = itemView.findViewById(R.id.iv_user_icon_3);
            TextView mUserName3 = itemView.findViewById(R.id.tv_user_name_3);
            TextView mUserScore3 = itemView.findViewById(R.id.tv_bless_value_3);
            mUserLayouts = new ConstraintLayout[]{mUserLayout1, mUserLayout2, mUserLayout3};
            mUserIcons = new ImageView[]{mUserIcon1, mUserIcon2, mUserIcon3};
            mUserNames = new TextView[]{mUserName1, mUserName2, mUserName3};
            mUserScores = new TextView[]{mUserScore1, mUserScore2, mUserScore3};
        }

        public void initData(List<CoupleBlessRankModel.CoupleBlessRankData> CoupleBlessRankData) {
            // Hiding every slot first keeps a recycled header from showing stale entries when the
            // list has fewer than three.
            hideAll();
            int mLen = Math.min(CoupleBlessRankData.size(), 3);
            for (int i = 0; i < mLen; i++) {
                CoupleBlessRankModel.CoupleBlessRankData data = CoupleBlessRankData.get(i);
                mUserLayouts[i].setVisibility(View.VISIBLE);
                mUserNames[i].setText(data.name);
                mUserScores[i].setText("" + data.score);
                PicassoUtils.loadImage(context, data.image, mUserIcons[i], R.mipmap.default_head);
            }
        }

        private void hideAll() {
            for (ConstraintLayout mUserLayout : mUserLayouts) {
                mUserLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One rank row; the adapter sets its background and bottom view visibility from the row's
     * position, while initData fills in only the name, score and avatar.
     */
    class CoupleBlessRankViewHolder extends RecyclerView.ViewHolder {


        private final TextView mNumber;
        private final ImageView mUserIcon;
        private final TextView mUserName;
        private final TextView mScore;
        private final View content;
        private final View bottomView;

        public CoupleBlessRankViewHolder(View itemView) {
            super(itemView);
            mNumber = itemView.findViewById(R.id.tv_bless_rank_number);
            mUserIcon = itemView.findViewById(R.id.iv_user_icon);
            mUserName = itemView.findViewById(R.id.tv_user_name);
            mScore = itemView.findViewById(R.id.tv_bless_value);
            content = itemView.findViewById(R.id.item_content);
            bottomView = itemView.findViewById(R.id.bottom_view);
        }

        public void initData(CoupleBlessRankModel.CoupleBlessRankData data) {
            mUserName.setText(data.name);
            mScore.setText("" + data.score);
            PicassoUtils.loadImage(context, data.image, mUserIcon, R.mipmap.default_head);
        }
    }
}
