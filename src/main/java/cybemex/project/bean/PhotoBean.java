package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.io.Serializable;

/**
 * One photo of a user's album.
 */
public class PhotoBean implements Serializable, Keepable {
    public String id;
    public String url;
}
