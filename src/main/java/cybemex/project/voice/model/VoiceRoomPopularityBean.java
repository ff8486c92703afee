/*
 * Wraps a list of popularity entries and hands them out sorted.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class VoiceRoomPopularityBean implements Serializable,Keepable {

    public List<VoicePopularBean> datas;

    /**
     * Sorts datas in place on every call, highest score first by VoicePopularBean order, then
     * returns the same list; a null list is returned as null.
     */
    public List<VoicePopularBean> getDatas() {
        if (datas != null) {
            Collections.sort(datas);
        }
        return datas;
    }

    @Override
    public String toString() {
        return "VoiceRoomPopularityBean{" +
                "datas=" + datas +
                '}';
    }
}
