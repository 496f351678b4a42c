/*
 * Holds one long set in the constructor; no setter changes it.
 */
package com.selbevia.evan.holder;

public class LongValue {

    private long value;

    public LongValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
