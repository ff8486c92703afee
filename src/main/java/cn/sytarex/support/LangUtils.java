/*
 * Builds hash codes step by step from a seed and compares objects and object arrays in a way that
 * accepts null.
 */
package cn.sytarex.support;

/**
 *
 * Collection of utility methods for building hash codes and checking equality.
 *
 *
 */
public final class LangUtils {
    public static final int HASH_SEED = 17;
    public static final int HASH_OFFSET = 37;

    private LangUtils() {

    }

    /**
     * A boolean adds 1 for true and 0 for false.
     */
    public static int hashCode(int seed, boolean b) {
        return hashCode(seed, b ? 1 : 0);
    }

    /**
     * A null object adds 0 instead of its hash code.
     */
    public static int hashCode(int seed, Object o) {
        return hashCode(seed, o != null ? o.hashCode() : 0);
    }

    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        } else {
            return obj1.equals(obj2);
        }
    }

    /**
     * Two null arrays are equal, while a null and a non-null array are not; otherwise lengths must
     * match and elements are compared pairwise with the null-accepting equals.
     */
    public static boolean equals(final Object[] array1, final Object[] array2) {
        if (array1 == null) {
            return array2 == null;
        } else if (array2 ==  null || array1.length != array2.length) {
            return false;
        } else {
            for (int i = 0; i < array1.length; i++) {
                if (!equals(array1[i], array2[i])) {
                   return false;
                }
            }
            return true;
        }
    }

    /**
     * Each step multiplies the running value by 37 and adds the new part, so results can be
     * chained: hashCode(17, 5) gives 17*37+5 = 634, which then becomes the seed for the next
     * field.
     */
    public static int hashCode(int seed, int i) {
        return seed * HASH_OFFSET + i;
    }

}
