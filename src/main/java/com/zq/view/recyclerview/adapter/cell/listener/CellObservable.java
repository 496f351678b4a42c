package com.zq.view.recyclerview.adapter.cell.listener;

import android.database.Observable;

import com.zq.view.recyclerview.adapter.cell.Cell;

/**
 * The change listeners of one cell; notifyChanged tells each of them that the cell changed.
 */
public class CellObservable extends Observable<CellChangeListener> {

    public boolean hasObserver(CellChangeListener listener) {
        synchronized (mObservers) {
            return mObservers.contains(listener);
        }
    }

    public void notifyChanged(Cell cell) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onCellChanged(cell);
            }
        }
    }
}
