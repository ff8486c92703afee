/*
 * Plain data holder for one seat decoration: its type, name and path strings, a room level and two
 * boolean flags.
 */
package cybemex.project.common.effect.seat;

import com.mirezo.action.Keepable;

public class SeatDecorationBean implements Keepable {

    public String type;
    public String name;
    public String path;

    public int room_level;

    public boolean isEnable;

    public boolean selected;
}
