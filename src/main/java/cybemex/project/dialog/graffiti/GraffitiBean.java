package cybemex.project.dialog.graffiti;

import com.mirezo.action.Keepable;

/**
 * A graffiti drawing as it comes from the room socket: strokes of points.
 */
public class GraffitiBean implements Keepable {

    /** One point of a stroke, as fractions (0 to 1) of the drawing area. */
    public static class Item implements Keepable {
        public float x;
        public float y;
    }
}
