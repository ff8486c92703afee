/*
 * Plain holder of two long balance fields, gold and dim.
 */
package com.nornedex;

public class MoneyBean {

    public long gold;
    public long dim;
}
