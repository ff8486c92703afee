/*
 * Describes a room's audio settings: sound type, server type, quality defaulting to 3, and
 * mix_count and free_type for voice changing; toString prints all six fields.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionGMEChanged implements Keepable {

    public int sound_type;
    public String room_id;
    public int quality = 3; //default
    public String server_type;

    //变声
    public int mix_count;
    public int free_type;

    @Override
    public String toString() {
        // Prints room_id first and sound_type last, not in declaration order.
        return "ServerActionGMEChanged{" +
                "room_id='" + room_id + '\'' +
                ", server_type='" + server_type + '\'' +
                ", quality=" + quality +
                ", mix_count=" + mix_count +
                ", free_type=" + free_type +
                ", sound_type=" + sound_type +
                '}';
    }
}
