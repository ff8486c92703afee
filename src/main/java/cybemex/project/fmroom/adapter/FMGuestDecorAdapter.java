/*
 * Renders a list of seat decorations in a RecyclerView, with each row showing an optional image, a
 * selected marker and a name. refresh swaps in the caller's list and redraws it. The type chosen
 * at construction decides which holder class every row uses. Both holders resolve a bean's path to
 * a cached file through the seat decoration manifest holder before loading it with PicassoUtils.
 */
package cybemex.project.fmroom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;
import com.mirezo.ToolKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.seat.SeatDecorationBean;

public class FMGuestDecorAdapter extends RecyclerView.Adapter<FMGuestDecorAdapter.FMGuestDecorItemViewHolder> {

    /**
     * A value of 0 selects the crown-style holder; any other value selects
     * FMGuestSeatDecorItemViewHolder, which draws into the icon view instead.
     */
    private int type;
    private List<SeatDecorationBean> mData = new ArrayList<>();

    public FMGuestDecorAdapter() {
        this.type = 0;
    }

    public FMGuestDecorAdapter(int type) {
        this.type = type;
    }

    /**
     * A list that ToolKit.isEmpty reports as empty is ignored, so the previous rows stay on
     * screen. Otherwise the caller's list object itself is kept rather than a copy, so later
     * changes to it appear on the next bind.
     */
    public void refresh(List<SeatDecorationBean> mData) {
        if (ToolKit.isEmpty(mData)) {
            return;
        }
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public FMGuestDecorItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both branches inflate the same layout; only the holder class differs, and with it the
        // view that render fills.
        if (type == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_guest_decor_item, viewGroup, false);
            return new FMGuestDecorItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_guest_decor_item, viewGroup, false);
            return new FMGuestSeatDecorItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(FMGuestDecorItemViewHolder fmGuestDecorItemViewHolder, int i) {
        fmGuestDecorItemViewHolder.render(mData.get(i));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Indexes straight into the current list, so index must be below getItemCount.
     */
    public SeatDecorationBean getItem(int index) {
        return mData.get(index);
    }

    public static class FMGuestDecorItemViewHolder extends RecyclerView.ViewHolder {

        ImageView crown;
        ImageView select;
        TextView name;

        public FMGuestDecorItemViewHolder(View itemView) {
            super(itemView);
            crown = (ImageView) itemView.findViewById(R.id.crown);
            select = (ImageView) itemView.findViewById(R.id.select);
            name = (TextView) itemView.findViewById(R.id.name);
        }

        public void render(SeatDecorationBean bean) {
            // Clearing the image first stops a recycled row from keeping the previous bean's image
            // when the new bean has no path or no cached file.
            crown.setImageDrawable(null);
            if (!TextUtils.isEmpty(bean.path)) {
                String crownPath = EffectsMainFestManager.aManager.mFmSeatDecorManifestHolder.getCacheFileDir(bean.path);
                if (!TextUtils.isEmpty(crownPath)) {
                    PicassoUtils.loadImage(new File(crownPath), crown);
                }
                // The crown is made visible even when no cached file is found, and then shows no
                // image.
                crown.setVisibility(View.VISIBLE);
            } else {
                crown.setVisibility(View.INVISIBLE);
            }
            // Visibility is set in both branches because holders are reused across rows.
            if (bean.selected) {
                select.setVisibility(View.VISIBLE);
                select.setImageResource(R.mipmap.ico_fm_guest_decor_selected);
            } else {
                select.setVisibility(View.GONE);
            }
            name.setText(bean.name);
        }
    }


    /**
     * Holder for any nonzero type: the decoration image goes to the icon view, and the crown view
     * is always hidden.
     */
    public static class FMGuestSeatDecorItemViewHolder extends FMGuestDecorItemViewHolder {

        ImageView icon;

        public FMGuestSeatDecorItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);


        }

        @Override
        public void render(SeatDecorationBean bean) {
            // Cleared for the same reuse reason as the crown in the base render.
            icon.setImageDrawable(null);
            if (!TextUtils.isEmpty(bean.path)) {
                String crownPath = EffectsMainFestManager.aManager.mFmSeatDecorManifestHolder.getCacheFileDir(bean.path);
                if (!TextUtils.isEmpty(crownPath)) {
                    PicassoUtils.loadImage(new File(crownPath), icon);
                }
            }
            crown.setVisibility(View.INVISIBLE);
            if (bean.selected) {
                select.setVisibility(View.VISIBLE);
                select.setImageResource(R.mipmap.ico_fm_guest_decor_selected);
            } else {
                select.setVisibility(View.GONE);
            }
            name.setText(bean.name);
        }
    }
}
