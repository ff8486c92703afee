/*
 * Nests the new balances two levels deep, first data and then money, with gold and dim held as
 * longs.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The user's balances changed.
 */
public class ServerActionMoneyInfo implements Keepable {

    public MoneyData data;

    public static class MoneyData implements Keepable {
        public Money money;
    }

    public static class Money implements Keepable {
        public long gold;
        public long dim;
    }
}
