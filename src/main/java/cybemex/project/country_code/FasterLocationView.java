/*
 * Builds its own vertical RecyclerView in code, adds it with wrap-content layout params, and
 * drives it with a FasterLocationAdapter. Callers push new strings through refresh and register a
 * tap listener; both calls go straight to the adapter, which is the only holder of rows the list
 * shows.
 */
package cybemex.project.country_code;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FasterLocationView extends LinearLayoutCompat {
	private RecyclerView recyclerView;

	private List<String> datas = new ArrayList<>();
	private final FasterLocationAdapter adapter;

	public FasterLocationView(Context context) {
		this(context, null);
	}

	public FasterLocationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FasterLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The adapter must exist before init, which attaches it to the RecyclerView; it starts on
		// this view's own empty list.
		adapter = new FasterLocationAdapter(datas);
		init(context);
	}


	private void init(Context context) {
		recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(recyclerView, params);
	}

	public void refresh(List<String> datas) {
		this.datas = datas;
		adapter.refresh(datas);
	}

	public void setOnItemClick(FasterLocationAdapter.OnItemClick click) {
		adapter.setOnItemClick(click);
	}
}
