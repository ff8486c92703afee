/*
 * Shows one tab icon per emotion group in a RecyclerView, loading each group's thumbnail and a
 * "new" badge driven by its newType flag. The click listener is set separately and must be set
 * before rows are bound, because onBindViewHolder only wires a click handler when a listener is
 * present. A click reports the row position to the listener and asks ApiManager.SetEmotionItem to
 * update that group; a non-null result clears the badge and replaces the emotions stored in
 * GlobalUserState.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;

import java.util.List;

import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.project.common.manager.ApiManager;

public class EmotionPopTabIconAdapter extends RecyclerView.Adapter<EmotionPopTabIconAdapter.ViewHolder> {
    private List<EmotionManiFest.Emotion> mTabIconEmotion;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Stays null until setOnClickItemListener is called; rows bound while it is null get no click
     * handler on imageBtn.
     */
    private OnClickItemListener onClickItemListener;

    public interface OnClickItemListener {
        /**
         * Receives the adapter position of the clicked tab, as passed from onBindViewHolder.
         */
        void onItemClick(int id);
    }

    public EmotionPopTabIconAdapter(Context context, List<EmotionManiFest.Emotion> emotions) {
        this.mTabIconEmotion = emotions;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageBtn;

        ImageView imageBtnNew;


        public ViewHolder(View itemView) {
            super(itemView);
            imageBtn = itemView.findViewById(R.id.image_btn);
            imageBtnNew = itemView.findViewById(R.id.tab_icon_new);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_pop_emotion_item_tab_icon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EmotionManiFest.Emotion emotion = mTabIconEmotion.get(position);
        if (onClickItemListener != null) {
            // The lambda captures this bind's position and emotion, so a click reports the index
            // the row had when it was last bound.
            holder.imageBtn.setOnClickListener((v) -> {
                onClickItemListener.onItemClick(position);

                // On the UI thread, a returned list hides the badge, clears newType and is stored;
                // a failed request leaves them as they were.
                ApiManager.SetEmotionItem(emotion.group, ((result, ex) -> UIActuator.post(() -> {
                    if (result == null) {
                        return;
                    }
                    holder.imageBtnNew.setVisibility(View.GONE);
                    emotion.newType = false;
                    GlobalUserState.INSTANCE.setEmotions(result);
                })));
            });
        }
        PicassoUtils.loadImage(mContext, emotion.group_thumb, holder.imageBtn);
        // Visibility is set in both branches because holders are recycled, and a badge left
        // VISIBLE by a previous group would otherwise carry over.
        if (emotion.newType) {
            holder.imageBtnNew.setVisibility(View.VISIBLE);
        } else {
            holder.imageBtnNew.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mTabIconEmotion != null ? mTabIconEmotion.size() : 0;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.onClickItemListener = listener;
    }

}
