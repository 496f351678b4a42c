package com.selbevia.midunovel.common.framework.view;

import com.selbevia.midunovel.common.framework.visible.VisibleListener;

/**
 * A view that plays while its page is visible: registered on the page's VisibleHelper, it is told
 * to play when the page shows and to stop when it hides.
 */
public interface AutoPlayable extends VisibleListener {

    void setAutoPlay(boolean autoPlay);

    @Override
    default void onVisibleChanged(boolean visible) {
        setAutoPlay(visible);
    }
}
