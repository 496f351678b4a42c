/*
 * Pairs a long time with a boolean flag; both are set in the constructor and only read afterwards.
 */
package com.selbevia.evan.holder;

public class TimedFlag {

    private long time;
    private boolean flag;

    public TimedFlag(long time, boolean flag) {
        this.flag = flag;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public boolean getFlag() {
        return flag;
    }
}
