/*
 * Render commands for the lottery card. Show carries one result to slide in, and Finish asks the
 * view to slide the current card out.
 */
package cybemex.project.common.exhibition.lottery.render;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.common.model.LotteryResult;

public class LotteryAnimRenderData implements RenderData {

    public static class LotteryAnimShowRenderData extends LotteryAnimRenderData {
        private LotteryResult result;

        public LotteryAnimShowRenderData(LotteryResult result) {
            this.result = result;
        }

        public LotteryResult getLotteryResult() {
            return result;
        }
    }

    public static class LotteryAnimFinishRenderData extends LotteryAnimRenderData {

    }

}
