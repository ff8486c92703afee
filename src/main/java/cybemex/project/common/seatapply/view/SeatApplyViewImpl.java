/*
 * Draws the seat-apply bubble inside a given root ViewGroup and reports taps on its cancel text
 * through a dismiss intent. render chooses show or dismiss by the render-data subtype. show
 * inflates the bubble once and reuses it, slides it in from the right edge and attaches it if
 * needed, while dismiss only detaches it. A cancel tap sends a cancel to the room socket and posts
 * to the intent, which the presenter observes in order to hide the bubble.
 */
package cybemex.project.common.seatapply.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.seatapply.render.SeatApplyViewRenderData;
import cybemex.project.common.utils.MessageUtils;

public class SeatApplyViewImpl implements ISeatApplyView {

    /**
     * Created on the first show and kept across dismissals, so later shows reuse the same view.
     */
    private View mSeatApply;


    private RenderIntent<EmptyRenderIntent> dismissIntent = new RenderIntent<>();
    private ViewGroup mRootView;

    public SeatApplyViewImpl(ViewGroup root) {
        this.mRootView = root;
    }

    @Override
    public void render(SeatApplyViewRenderData viewRenderData) {
        if (viewRenderData instanceof SeatApplyViewRenderData.SeatApplyShowRenderData) {
            SeatApplyViewRenderData.SeatApplyShowRenderData renderData = (SeatApplyViewRenderData.SeatApplyShowRenderData) viewRenderData;
            show(renderData.getPosition(), renderData.getIcon());
        } else if (viewRenderData instanceof SeatApplyViewRenderData.SeatApplyDismissRenderData) {
            dismiss();
        }
    }


    private void show(int position, String icon) {
        if (mSeatApply == null) {
            mSeatApply = View.inflate(mRootView.getContext(), R.layout.layout_seat_applying, null);
        }
        TextView textView = (TextView) mSeatApply.findViewById(R.id.position);
        CircleImageView circleImageView = (CircleImageView) mSeatApply.findViewById(R.id.icon);
        textView.setText(MessageUtils.getString(R.string.string_seat_apply_position, position));
        PicassoUtils.loadImage(null, icon, circleImageView, R.drawable.drawable_seat_apply);
        // Places the bubble at the screen width and 300 dp above the bottom. It then animates its
        // translation over one second to the screen width minus 170 dp; for example, on a 1080 px
        // screen at 3x density the target is 1080 - 510 = 570 px.
        mSeatApply.setX(ScreenUtils.getScreenWidth());
        mSeatApply.setY(ScreenUtils.getScreenHeight() - ScreenUtils.dip2px(300));
        mSeatApply.animate().translationX(ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(170)).setDuration(1000).start();
        // Adding the view only when it has no parent avoids attaching it twice across repeated
        // shows.
        if (mSeatApply.getParent() == null) {
            mRootView.addView(mSeatApply);
        }
        TextView cancel = (TextView) mSeatApply.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            RoomSocketEngineHelper.sendUpSeatApplyCancel(-1, GlobalUserState.getGlobalState().getUserId(), null, null);
            dismissIntent.setValue(EmptyRenderIntent.EMPTY);
        });
    }

    private void dismiss() {
        if (mSeatApply != null && mSeatApply.getParent() != null) {
            mRootView.removeView(mSeatApply);
        }
    }

    @Override
    public RenderIntent<EmptyRenderIntent> dismissIntent() {
        return dismissIntent;
    }
}
