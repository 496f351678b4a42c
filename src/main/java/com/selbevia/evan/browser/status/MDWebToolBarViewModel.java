/*
 * Toggles a toolbar and the spacer view under one parent. Views that findViewById cannot find stay
 * null, and setVisible skips them.
 */
package com.selbevia.evan.browser.status;

import android.view.View;

import com.selbevia.evan.browser.R;

public class MDWebToolBarViewModel {

  private View spaceView;
  private View toolBar;

  public void init(View toolbarParentView) {
    spaceView = toolbarParentView.findViewById(R.id.spacer);
    toolBar = toolbarParentView.findViewById(R.id.q_toolbar_layout);
  }

  public void showToolbar() {
    setVisible(toolBar,true);
    setVisible(spaceView,true);
  }

  private void setVisible(View view, boolean isShow) {
    if (view != null){
      view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
  }

  public void hideTookbar() {
    setVisible(toolBar,false);
    setVisible(spaceView,false);
  }

  /**
   * Fullscreen hides only the spacer and leaves the toolbar's own visibility as it was.
   */
  public void customeToolBar(boolean fullscreen) {
    if (fullscreen){
      setVisible(spaceView,false);
    } else {
      setVisible(spaceView,true);
    }
  }
}
