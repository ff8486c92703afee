/*
 * Wraps a list of fans-rank entries; getDatas returns the list as stored, which is null until it
 * is assigned.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.List;

public class VoiceRoomFansRankBean implements Serializable,Keepable {

    public List<VoiceFansRankBean> datas;

    public List<VoiceFansRankBean> getDatas() {
        return datas;
    }

    @Override
    public String toString() {
        return "VoiceRoomFansRankBean{" +
                "datas=" + datas +
                '}';
    }
}
