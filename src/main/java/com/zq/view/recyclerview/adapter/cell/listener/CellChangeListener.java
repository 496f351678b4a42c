/*
 * Receives a changed Cell; CellAdapter then refreshes that cell's current position.
 */
package com.zq.view.recyclerview.adapter.cell.listener;

import com.zq.view.recyclerview.adapter.cell.Cell;

public interface CellChangeListener {

    void onCellChanged(Cell cell);

}
