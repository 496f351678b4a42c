package com.zq.widget.ptr.loader;

import com.zq.widget.ptr.listener.OnLoadListener;

/**
 * Loads one page of a list; see OnLoadListener.loadPage for the arguments.
 */
public interface PageLoader<T> extends OnLoadListener<T> {
}
