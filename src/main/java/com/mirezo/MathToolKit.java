package com.mirezo;

import java.util.Locale;

public class MathToolKit {

    /**
     * The value with two digits after the decimal point, e.g. 2500 gives "2500.00".
     */
    public static String twoDigitsAfterDecimalPoint(long value) {
        return String.format(Locale.US, "%d.00", value);
    }
}
