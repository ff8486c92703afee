/*
 * Lists one thumbnail tab per emotion package, drawn by EmotionPackageManager, and shades the
 * selected package darker. A tap is passed on as the bound position only when the room context
 * exists and reports emotionFightOpen(). The listener has to be set before rows are bound, because
 * the click handler is attached only when one is present at bind time.
 */
package cybemex.project.emotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import java.util.List;

import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.emotion.EmotionPackageManager;
import cybemex.project.emotion.model.EmotionPackage;

public class EmotionTabIconAdapter extends RecyclerView.Adapter<EmotionTabIconAdapter.ViewHolder> {
    private List<EmotionPackage> mEmotionPackageList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnClickItemListener onClickItemListener;
    private IFMRoomContext mFMContext;

    public EmotionTabIconAdapter(Context context, List<EmotionPackage> mEmotionPackageList) {
        this.mEmotionPackageList = mEmotionPackageList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Fetched once here; if it is null, taps never reach the listener.
        this.mFMContext = ContextHelper.Companion.getFMRoomContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_emotion_item_tab_icon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        EmotionPackage emotionPackage = mEmotionPackageList.get(position);
        if (onClickItemListener != null) {

            holder.itemView.setOnClickListener(view -> {
                if (mFMContext != null && mFMContext.emotionFightOpen()) {
                    // Reports the position captured when this row was bound.
                    onClickItemListener.onItemClick(position);
                }
            });
        }

        EmotionPackageManager.INSTANCE.showEmojiPackageThumbnail(emotionPackage, holder.imageBtn);

        // The shade follows isSelected at bind time, so a selection change shows only after the
        // row is rebound.
        if (emotionPackage.isSelected) {
            holder.imageBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_DDDDDD));
        } else {
            holder.imageBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_FEFEFE));
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty strip instead of a crash.
        if (mEmotionPackageList != null)
            return mEmotionPackageList.size();
        else return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            imageBtn = itemView.findViewById(R.id.image_btn);
        }
    }

    /**
     * Affects only rows bound after this call.
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onItemClick(int position);
    }

}
