package cybemex.project.common.seatapply.view;

// SKELETON
public interface ISeatApplyView extends cybemex.project.common.architecture.RenderView<cybemex.project.common.seatapply.render.SeatApplyViewRenderData> {
}
