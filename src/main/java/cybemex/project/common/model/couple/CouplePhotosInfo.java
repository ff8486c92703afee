/*
 * Holds the couple's album as a list of photo strings, one entry per picture.
 */
package cybemex.project.common.model.couple;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

/**
 * The couple's photo album.
 */
public class CouplePhotosInfo implements Keepable {
    public ArrayList<String> photo;
}
