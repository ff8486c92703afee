/*
 * View side of the lottery card: dismissIntent fires once a card has slid in, and finishIntent
 * fires once it has left or there was nothing to show.
 */
package cybemex.project.common.exhibition.lottery.view;

import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.architecture.RenderView;
import cybemex.project.common.exhibition.lottery.render.LotteryAnimRenderData;

public interface ILotteryAnimView extends RenderView<LotteryAnimRenderData> {

    RenderIntent<EmptyRenderIntent> dismissIntent();

    RenderIntent<EmptyRenderIntent> finishIntent();

}
