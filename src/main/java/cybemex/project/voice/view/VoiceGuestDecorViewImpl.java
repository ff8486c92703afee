/*
 * Binds a container holding a back button and a two-column grid of guest decorations. Tapping a
 * grid cell publishes that item's type, with the request flag set, through the single RenderIntent
 * that callers get from renderSelectIntent. Crown-info render data replaces the grid's contents.
 */
package cybemex.project.voice.view;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.view.RecyclerItemClickListener;

import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.fmroom.render.VoiceGuestDecorViewRenderData;
import cybemex.project.fmroom.view.intentmodel.GuestDecorRenderIntent;
import cybemex.project.voice.adapter.VoiceGuestDecorAdapter;

public class VoiceGuestDecorViewImpl implements IVoiceGuestDecorView {

    private View mContainer;
    private View mBack;
    private RecyclerView mRecyclerView;

    private VoiceGuestDecorAdapter mAdapter = new VoiceGuestDecorAdapter();

    private RenderIntent<GuestDecorRenderIntent> mIntent = new RenderIntent<>();

    public VoiceGuestDecorViewImpl(View container) {
        mContainer = container;
        initView();
    }

    private void initView() {
        mBack = mContainer.findViewById(R.id.iv_back);
        mRecyclerView = mContainer.findViewById(R.id.decor_list);
        // The grid has two columns, so the item at position 5 sits in row 3, right column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContainer.getContext(), 2));
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContainer.getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter items must be SeatDecorationBean, or reading them throws. Type and request
                // are set together in one refresh.
                mIntent.refresh((t) -> {
                    // `position` is the adapter index reported by the touch listener, so the type
                    // comes from the item at that index in the adapter's current data.
                    t.type = mAdapter.getItem(position).type;
                    t.request = true;
                });
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void render(VoiceGuestDecorViewRenderData data) {
        // Any other kind of render data is ignored and leaves the grid unchanged.
        if (data instanceof VoiceGuestDecorViewRenderData.FMGuestCrownInfoRenderData) {
            mAdapter.setNewData(((VoiceGuestDecorViewRenderData.FMGuestCrownInfoRenderData) data).getGuestDecorItems());
        }
    }

    @Override
    public void backClickListener(View.OnClickListener listener) {
        // The null check runs at click time, so a null listener leaves the button inert. Each call
        // replaces the click listener set by the previous call.
        mBack.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }


    @Override
    public RenderIntent<GuestDecorRenderIntent> renderSelectIntent() {
        // Every call returns the same instance, so observers attached to it see each refresh made
        // by item clicks.
        return mIntent;
    }
}
