/*
 * Holds three lists of seat decoration entries, each starting empty, and an integer that starts at
 * -1; every field is public and mutable.
 */
package cybemex.project.common.effect.seat;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

public class FmSeatDecorationManifest implements Keepable {
    public List<SeatDecorationBean> seat = new ArrayList<>();


    public List<SeatDecorationBean> guest_d_s = new ArrayList<>();

    public List<SeatDecorationBean> audience_d_s = new ArrayList<>();

    public int fm_dc_v = -1;
}
