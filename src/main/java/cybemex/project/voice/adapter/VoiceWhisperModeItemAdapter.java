/*
 * Shows whisper-mode cover images in a RecyclerView and reports which row was tapped. updateList
 * supplies the items and redraws them. A click passes the row position to the
 * OnAnonymousClickListener. That listener is attached when each holder is created, so it must be
 * set before rows are first created.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;

import java.util.List;

import cybemex.project.voice.model.AnonymousListResult;

/**
 * 房间悄悄话模式列表item适配器
 */
public class VoiceWhisperModeItemAdapter extends RecyclerView.Adapter<VoiceWhisperModeItemAdapter.ViewHolder> {
    private static final String TAG = "VoiceWhisperModeItemAdapter";
    private Context mContext;
    /**
     * Null until updateList gives a non-null list; the list is held by reference, not copied.
     */
    private List<AnonymousListResult.Anonymous> mAnonymousList;
    private OnAnonymousClickListener mAnonymousClickListener;

    public void setAnonymousClickedListener(OnAnonymousClickListener anonymousClickedListener) {
        this.mAnonymousClickListener = anonymousClickedListener;
    }

    public interface OnAnonymousClickListener {
        /**
         * Receives the tapped row's layout position, an index into the list last passed to
         * updateList.
         */
        void onAnonymousClick(int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView whisperMode;

        public ViewHolder(View itemView) {
            super(itemView);
            whisperMode = itemView.findViewById(R.id.whisperMode);
            // A listener set after this holder exists is never attached to it.
            if(mAnonymousClickListener != null) {
                // Reads the position at click time, so the value stays right after the rows shift.
                itemView.setOnClickListener(v -> mAnonymousClickListener.onAnonymousClick(getPosition()));
            }
        }
    }

    public VoiceWhisperModeItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public VoiceWhisperModeItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_voice_item_anonymous_list, parent, false);
        return new VoiceWhisperModeItemAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AnonymousListResult.Anonymous anonymous = mAnonymousList.get(position);
        // An empty cover leaves the image untouched, so a recycled holder keeps the previous
        // cover.
        if (!TextUtils.isEmpty(anonymous.cover)) {
            // Requests the cover at 270 by 76 dp, converted to pixels.
            PicassoUtils.loadImage(mContext, anonymous.cover,holder.whisperMode, ScreenUtils.dip2px(270), ScreenUtils.dip2px(76));
        }
    }

    @Override
    public int getItemCount() {
        if (mAnonymousList != null) {
            return mAnonymousList.size();
        }
        return 0;
    }

    public void updateList(List<AnonymousListResult.Anonymous> infoList) {
        // A null list is ignored and the previous items stay on screen.
        if (infoList != null) {
            this.mAnonymousList = infoList;
            notifyDataSetChanged();
        }
    }
}
