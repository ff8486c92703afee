package cybemex.project.common.effect.room;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The room decorations offered: those unlocked by room level (default) and those bought for the
 * room (bind), with the room's level now.
 */
public class RoomDecorateList implements Keepable {
    @JSONField(name = "default")
    @SerializedName("default")
    public List<DefaultDTO> defaultX;
    public List<DefaultDTO> bind;
    public int cur_lvl;

    public static class DefaultDTO implements Keepable {
        public String type;
        public int lvl;
    }
}
