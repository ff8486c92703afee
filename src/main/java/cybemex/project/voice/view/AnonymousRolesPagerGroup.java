/*
 * Shows anonymous roles in a paged grid and reports taps to a listener. The constructor installs a
 * holder creator that inflates each cell from layout_item_anonymouts_role and finds its avatar and
 * name views. On bind it fills them from an AnonymousRole and attaches a click handler that
 * forwards the role to whatever listener setOnItemClickedListener last set.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.garteria.ApkToolKit;
import com.garteria.PicassoUtils;
import com.garteria.view.viewpagergroup.GridViewPagerGroup;
import com.garteria.view.viewpagergroup.GridViewPagerGroupHolderCreator;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.model.AnonymousListResult;

public class AnonymousRolesPagerGroup extends GridViewPagerGroup<AnonymousListResult.AnonymousRole, AnonymousRolesViewHolder> implements Destroyable {

    public interface OnItemClickedListener {

        void onItemClicked(AnonymousListResult.AnonymousRole item);
    }

    private SafeHandler mSafeHandler = new SafeHandler();
    private OnItemClickedListener mOnItemClickedListener;
    private Context mContext;

    public AnonymousRolesPagerGroup(Context context) {
        this(context, null);
    }

    public AnonymousRolesPagerGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnonymousRolesPagerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setViewPagerGroupHolderCreator(new GridViewPagerGroupHolderCreator<AnonymousListResult.AnonymousRole, AnonymousRolesViewHolder>() {

            @Override
            public AnonymousRolesViewHolder createViewHolder(View view) {
                AnonymousRolesViewHolder holder = new AnonymousRolesViewHolder();
                holder.mImageView = (CircleImageView) view.findViewById(R.id.anonymous_role);
                holder.mTextView = (TextView) view.findViewById(R.id.anonymous_name);
                return holder;
            }

            @Override
            public void onBindViewHolder(AnonymousListResult.AnonymousRole role, AnonymousRolesViewHolder holder) {
                // A null role or holder leaves the cell as it was, including any earlier click
                // handler.
                if (role == null || holder == null) {
                    return;
                }

                // When ApkToolKit.isCN() is true name_hans is shown, otherwise name_hant.
                if (ApkToolKit.isCN()){
                    holder.mTextView.setText(role.name_hans);
                } else {
                    holder.mTextView.setText(role.name_hant);
                }

                PicassoUtils.loadImage(48, role.avatar, 150, 150, holder.mImageView);

                // The listener field is read at tap time, so a listener set after binding still
                // gets taps; with none set, taps do nothing.
                holder.mImageView.setOnClickListener(view -> {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(role);
                    }
                });
            }

            @Override
            public View createViewHolderView() {
                // Inflated without a parent, so the grid decides the cell's layout params.
                return View.inflate(mContext, R.layout.layout_item_anonymouts_role, null);
            }

            @Override
            public void onDestroy() {
            }
        });
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mOnItemClickedListener = listener;
    }

    @Override
    public void destroy() {
        // Releases the SafeHandler; the holder creator's own onDestroy does nothing.
        mSafeHandler.release();
    }
}
