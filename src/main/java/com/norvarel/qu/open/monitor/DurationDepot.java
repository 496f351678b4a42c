/*
 * Static map shared by the whole monitor package; every access locks the class, so calls from
 * different threads see one map.
 */
package com.norvarel.qu.open.monitor;

import android.util.SparseArray;

/**
 * The load records of the monitored views, keyed by view.hashCode().
 */
class DurationDepot {
    private static final SparseArray<LoadDuration> DEPOT = new SparseArray<>();

    static synchronized void put(int mark, LoadDuration loadDuration) {
        DEPOT.put(mark, loadDuration);
    }

    static synchronized LoadDuration get(int mark) {
        return DEPOT.get(mark);
    }

    static synchronized LoadDuration remove(int mark) {
        // Returns the record it dropped, or null when mark had none.
        LoadDuration loadDuration = DEPOT.get(mark);
        DEPOT.remove(mark);
        return loadDuration;
    }
}
