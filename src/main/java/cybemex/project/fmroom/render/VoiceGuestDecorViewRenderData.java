/*
 * Render data type for the guest decoration view, with a nested subtype that carries the list of
 * seat decorations to draw.
 */
package cybemex.project.fmroom.render;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.common.effect.seat.SeatDecorationBean;

public class VoiceGuestDecorViewRenderData implements RenderData {
    public static class FMGuestCrownInfoRenderData extends VoiceGuestDecorViewRenderData {
        /**
         * Starts as an empty list, so the getter returns non-null unless the setter is given null.
         * The setter stores the caller's list itself, not a copy.
         */
        private List<SeatDecorationBean> guestDecorItems = new ArrayList<>();

        public List<SeatDecorationBean> getGuestDecorItems() {
            return guestDecorItems;
        }

        public void setGuestDecorItems(List<SeatDecorationBean> seatDecorationBeans) {
            this.guestDecorItems = seatDecorationBeans;
        }
    }
}
