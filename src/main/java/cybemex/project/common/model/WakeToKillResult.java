/*
 * A plain holder pairing the alives list of integers with a duration, with no logic.
 */
package cybemex.project.common.model;

import java.util.List;

public class WakeToKillResult {
    public List<Integer> alives;
    public int duration;
}
