package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * Result of a spy game for the local player: own side first, the other side second, both words.
 */
public class VoiceSAFBean implements Keepable {
    public boolean isSpy;
    public boolean victory;
    public String spyWord;
    public String goodWord;
    public List<VoiceSimpleUserBean> first;
    public List<VoiceSimpleUserBean> second;
}
