/*
 * Holds one int count set in the constructor; it is read-only.
 */
package com.selbevia.evan.holder;

public class CountValue {

    private int value;

    public CountValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
