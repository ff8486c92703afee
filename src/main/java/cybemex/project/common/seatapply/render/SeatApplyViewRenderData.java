/*
 * Render states for the seat-apply bubble. The view checks the runtime subtype: a Show instance
 * makes it display the carried position and icon string, and a Dismiss instance makes it remove
 * the bubble.
 */
package cybemex.project.common.seatapply.render;

import cybemex.project.common.architecture.RenderData;

public class SeatApplyViewRenderData implements RenderData {

    public static class SeatApplyShowRenderData extends SeatApplyViewRenderData {

        private int position;

        private String icon;

        public SeatApplyShowRenderData(int position, String icon) {
            this.position = position;
            this.icon = icon;
        }

        public int getPosition() {
            return position;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class SeatApplyDismissRenderData extends SeatApplyViewRenderData {

    }

}
