package cybemex.project.common.seatapply.view;

import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.architecture.RenderView;
import cybemex.project.common.seatapply.render.SeatApplyViewRenderData;

/**
 * The seat application notice; dismissIntent fires when the user closes it.
 */
public interface ISeatApplyView extends RenderView<SeatApplyViewRenderData> {

    RenderIntent<EmptyRenderIntent> dismissIntent();
}
