package cybemex.project.dialog.graffiti;

import android.widget.ImageView;

/**
 * One stamp of a graffiti stroke: where it sits as fractions (0 to 1) of the drawing area, the
 * gift it shows and the view that shows it. The view is not sent.
 */
public class locationBean {

    public transient ImageView imageView;
    private float x;
    private float y;
    public String type;
    public String image;

    public locationBean(ImageView imageView, float x, float y, String type, String image) {
        this.imageView = imageView;
        this.x = x;
        this.y = y;
        this.type = type;
        this.image = image;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
