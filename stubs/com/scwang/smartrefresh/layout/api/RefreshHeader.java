package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): marks the view a
 * refresh layout shows above its content while pulled down.
 */
public interface RefreshHeader extends RefreshInternal {
}
