package cybemex.project.common.effect.blesscard;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * One bless card theme of the manifest: its pictures (thumbnail, background, opened card), the
 * frames of its closed-card animation, its opening animation (mp4), its name and its suggested
 * wishes (simplified and traditional Chinese).
 */
public class BlessCardItem implements Keepable {
    public String type;
    public String image;
    public String background;
    public String opened;
    public String animate;
    public List<String> frames;
    public String name;
    public String name_tw;
    public List<String> words;
    public List<String> words_tw;
}
