/*
 * Describes a family's background images: an upload quota (upload_limit and upload_times, both 0
 * by default), max_image defaulting to 1, a default image, the current image and a list of custom
 * images, all sharing the ImageItem type.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class FamilyBackgroundApiResult implements Keepable {

    public int upload_limit = 0;
    public int upload_times = 0;
    public int max_image = 1;
    public ImageItem default_image;
    public ImageItem current;
    public List<ImageItem> customs;


    /**
     * This is a non-static inner class, so constructing one in Java code needs an enclosing
     * FamilyBackgroundApiResult instance.
     */
    public class ImageItem implements Keepable{
        public String url;
        public String image_id;
        public boolean selected;
    }
}
