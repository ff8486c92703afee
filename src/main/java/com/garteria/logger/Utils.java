/*
 * Holds the null check that the logger classes apply to their inputs.
 */
package com.garteria.logger;

final class Utils {

    private Utils() {
    }

    static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
