/*
 * Binds a list of report types to grid cells, each a button showing the type's content. The cell
 * at myPosition is drawn in the selected style, with a blue background and white text, and every
 * other cell in the unselected style. Clicks are not handled here: each cell forwards its index to
 * the registered OnClickItemListener, and the owner decides whether to move the selection.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.cybemex.lib_tools.view.LButton;

import java.util.List;

import cybemex.project.whisperroom.ReportInfo;

public class ReportItemAdapter extends RecyclerView.Adapter<ReportItemAdapter.ViewHolder> {

    private List<ReportInfo.ReportType> mdata;

    /**
     * Index of the highlighted cell; it starts at 0 and changes only through setMyPosition, which
     * does not redraw, so callers must notify the adapter afterwards.
     */
    public int myPosition = 0;



    private LayoutInflater mInflater;
    private Context mContext;


    public ReportItemAdapter(Context context, List<ReportInfo.ReportType> data) {
        mdata = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.layout_report_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.imageBtn.setText(mdata.get(i).getContent());
        if (i == myPosition){
            viewHolder.imageBtn.setBackgroundResource(R.drawable.drawable_common_blue_30dp);
            viewHolder.imageBtn.setTextColor(Color.WHITE);
        } else {
            viewHolder.imageBtn.setBackgroundResource(R.drawable.drawable_voice_dialog_silence_cancel_30);
            viewHolder.imageBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_A296CF));
        }
        // The listener is called without a null check, so setOnClickItemListener must be called
        // before cells can be tapped.
        viewHolder.imageBtn.setOnClickListener(v -> {
            onClickItemListener.onItemClick(i);
        });

    }


    public void setMyPosition(int position) {
        myPosition = position;
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    public void setData(List<ReportInfo.ReportType> data) {
        // Replaces the list reference rather than copying it, so later changes to the passed list
        // show on the next refresh.
        mdata = data;
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        LButton imageBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            imageBtn = (LButton) itemView.findViewById(R.id.button);
        }

    }
    private OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener itemListener) {
        this.onClickItemListener = itemListener;
    }

    /**
     * 点击事件接口
     */
    public interface OnClickItemListener {
        public void onItemClick(int position);

    }
}
