/*
 * Binds a list of strings to RecyclerView rows, each inflated from one layout and showing its
 * string in one text view, and passes row taps with position and string to an optional listener.
 * refresh swaps the whole list and redraws every row.
 */
package cybemex.project.country_code;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.cybemex.lib_tools.view.LTextView;

import java.util.List;

public class FasterLocationAdapter extends RecyclerView.Adapter<FasterLocationAdapter.FasterLocationVH> {

	private OnItemClick onItemClick;

	private List<String> datas;

	public FasterLocationAdapter(List<String> datas) {
		this.datas = datas;
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	@Override
	public FasterLocationVH onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflate = LayoutInflater.from(parent.getContext());
		View view = inflate.inflate(R.layout.layout_item_faster_po, parent, false);
		return new FasterLocationVH(view);
	}

	@Override
	public void onBindViewHolder(FasterLocationVH holder, int position) {
		final String data = datas.get(position);
		holder.tvCap.setText(data);
		// The listener is read at click time, so one set after binding still receives taps; with
		// none set, taps do nothing.
		holder.itemView.setOnClickListener(v -> {
			if (onItemClick != null) {
				onItemClick.onItemClick(position, data);
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * Keeps the passed list reference rather than a copy and redraws all rows, since no
	 * finer-grained change is reported.
	 */
	public void refresh(List<String> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	static class FasterLocationVH extends RecyclerView.ViewHolder {
		LTextView tvCap;

		FasterLocationVH(View view) {
			super(view);
			this.tvCap = view.findViewById(R.id.tv_cap);
		}
	}


	public interface OnItemClick {
		void onItemClick(int position, String data);
	}
}
