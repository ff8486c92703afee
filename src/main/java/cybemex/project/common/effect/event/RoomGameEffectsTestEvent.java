/*
 * Test event holding a seat position plus the point and size of its area.
 */
package cybemex.project.common.effect.event;

import android.graphics.PointF;

public class RoomGameEffectsTestEvent {

    public int position;
    public PointF point;
    public int width;
    public int height;

}
