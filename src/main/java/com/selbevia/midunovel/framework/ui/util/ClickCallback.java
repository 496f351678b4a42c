package com.selbevia.midunovel.framework.ui.util;

/**
 * Click handler that receives the object clicked, such as the dialog or the item.
 */
public interface ClickCallback<T> {

    void clickCallback(T t);
}
