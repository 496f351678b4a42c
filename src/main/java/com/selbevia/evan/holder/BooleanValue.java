/*
 * Holds one boolean set in the constructor; no setter changes it.
 */
package com.selbevia.evan.holder;

public class BooleanValue {

    private boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
