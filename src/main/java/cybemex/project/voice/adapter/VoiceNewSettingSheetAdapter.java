/*
 * Backs a settings sheet with a list of plain text rows built from a list of strings, and reports
 * each tap by position to the listener given at construction. The strings are copied into the
 * adapter's own list, and destroy empties that copy.
 */
package cybemex.project.voice.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

public class VoiceNewSettingSheetAdapter extends RecyclerView.Adapter<VoiceNewSettingSheetAdapter.ViewHolder> implements Destroyable {

    private List<String> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VoiceNewSettingSheetAdapter(List<String> list, OnItemClickListener listener) {
        // Copies the strings, so later changes to the caller's list do not reach the adapter.
        mItems.addAll(list);
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_voice_setting_sheet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = mItems.get(position);
        // Empty names leave the view blank.
        if (!TextUtils.isEmpty(name)) {
            holder.name.setText(name);
        } else {
            holder.name.setText("");
        }
        holder.name.setOnClickListener((clicker) -> {
            // Reads the position at tap time, so a row that has moved since binding reports its
            // current index.
            mOnItemClickListener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        if (mItems != null) {
            return mItems.size();
        }
        return 0;
    }

    /**
     * Returns the string at that position; an index outside the list throws from the list's get.
     */
    public String getItem(int position) {
        if (mItems != null) {
            return mItems.get(position);
        }
        return "";
    }

    @Override
    public void destroy() {
        // Empties only the adapter's own copy and leaves the list passed to the constructor as it
        // was.
        mItems.clear();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated row's root view is itself the TextView, so the layout's root must be a
            // TextView for this cast to succeed.
            name = (TextView) itemView;
        }
    }
}
