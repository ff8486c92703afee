/*
 * Holds a topic's url, title and type, plus a theme with a background and a version number.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class VoiceTopicBean implements Serializable, Keepable {

    public String url;
    public String title;
    public Theme theme;
    public String type;
    public static class Theme {
        public String background;
        public int version;
    }

}
