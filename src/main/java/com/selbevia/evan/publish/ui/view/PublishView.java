/*
 * Publish view contract that adds no methods; the presenter relies only on what MvpView declares.
 */
package com.selbevia.evan.publish.ui.view;

import com.selbevia.midunovel.common.mvp.view.MvpView;

public interface PublishView extends MvpView {
}
