/*
 * Wraps a list of topics, reusing MusicTopicBean.MusicTopic as the element type.
 */
package cybemex.project.music.musiccompany.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class MusicSubjectBean implements Keepable {

    /**
     * Null until assigned, in which case toString prints "subjects=null".
     */
    public List<MusicTopicBean.MusicTopic> subjects;

    @Override
    public String toString() {
        return "MusicSubjectBean{" +
                "subjects=" + subjects +
                '}';
    }
}
