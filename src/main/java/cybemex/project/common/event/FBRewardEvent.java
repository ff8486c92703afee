/*
 * Holds a reward event whose public fields are filled by one of two constructors, so a fields not
 * set by the chosen constructor keep their Java defaults.
 */
package cybemex.project.common.event;

public class FBRewardEvent {


    public String currency;
    public int amount;
    public boolean show;

    /**
     * Leaves show at false.
     */
    public FBRewardEvent(String currency, int amount) {
        this.currency = currency;
        this.amount = amount;
    }

    /**
     * Leaves currency null and amount 0.
     */
    public FBRewardEvent(boolean show) {
        this.show = show;
    }


}
