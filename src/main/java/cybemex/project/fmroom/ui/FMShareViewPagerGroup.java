/*
 * Paged grid of share targets built on GridViewPagerGroup. The constructor installs one holder
 * creator that inflates each cell, caches its two views and binds a ShareItem's text and image.
 * Tapping a cell's image reports that item to the listener set through setOnItemClickedListener.
 * The listener is read at tap time, so one set after binding still receives taps.
 */
package cybemex.project.fmroom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.view.viewpagergroup.GridViewPagerGroup;
import com.garteria.view.viewpagergroup.GridViewPagerGroupHolderCreator;
import com.mirezo.action.Destroyable;

import cybemex.project.common.utils.SafeHandler;
import cybemex.project.fmroom.model.FMShareBean;

public class FMShareViewPagerGroup extends GridViewPagerGroup<FMShareBean.ShareItem, FMShareViewHolder> implements Destroyable {

    private Context mContext;
    private SafeHandler mSafeHandler = new SafeHandler();
    private OnItemClickedListener mOnItemClickedListener;

    public FMShareViewPagerGroup(Context context) {
        // Both shorter constructors chain to the three-argument one, so the holder creator is
        // installed however the view is created.
        this(context, null);
    }

    public FMShareViewPagerGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FMShareViewPagerGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setViewPagerGroupHolderCreator(new GridViewPagerGroupHolderCreator<FMShareBean.ShareItem, FMShareViewHolder>() {
            @Override
            public void onDestroy() {

            }

            @Override
            public FMShareViewHolder createViewHolder(View convertView) {
                FMShareViewHolder holder = new FMShareViewHolder();
                // These ids must exist in the layout that createViewHolderView inflates; otherwise
                // the fields are null and binding throws.
                holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_voice_share);
                holder.mTextView = (TextView) convertView.findViewById(R.id.tv_voice_share_name);
                return holder;
            }

            @Override
            public void onBindViewHolder(FMShareBean.ShareItem value, FMShareViewHolder holder) {
                // A null item or holder skips binding, leaving whatever the cell already showed
                // and its old click handler.
                if (value == null) {
                    return;
                }
                if (holder == null) {
                    return;
                }
                // getText throws when nameId has no string resource, so every ShareItem needs a
                // valid string id.
                holder.mTextView.setText(getResources().getText(value.nameId));
                holder.mImageView.setImageResource(value.imageId);
                // The lambda captures this bind's item, and each bind replaces the earlier click
                // listener, so a reused cell reports its current item.
                holder.mImageView.setOnClickListener(v -> {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(value);
                    }
                });
            }

            @Override
            public View createViewHolderView() {
                // Inflated with no parent, so the layout params declared on the item's root are
                // not applied here.
                return View.inflate(mContext, R.layout.layout_fm_item_voice_share, null);
            }
        });
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    @Override
    public void destroy() {
        // Releases the handler when the owner tears the view down.
        mSafeHandler.release();
    }

    public interface OnItemClickedListener {
        public void onItemClicked(FMShareBean.ShareItem shareItem);
    }
}
