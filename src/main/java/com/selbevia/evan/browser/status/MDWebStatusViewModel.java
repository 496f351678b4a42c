/*
 * Shows or hides a network-error overlay after a web view load. The caller first runs one init
 * overload to look up the views and wire a click on the error view to the web view's reload. It
 * records the outcome with updateLoadingStatus, then calls finishLoad to apply it to the views.
 */
package com.selbevia.evan.browser.status;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selbevia.evan.browser.R;
import com.selbevia.midunovel.common.ui.cell.CommonErrorView;

public class MDWebStatusViewModel {

  private TextView notifyViewText;
  private View notifyView;
  private CommonErrorView errorView;
  private View parentView;
  /**
   * Holds the last outcome passed to updateLoadingStatus and starts false, so a finishLoad call
   * before any update hides the overlay.
   */
  private boolean isLoadError;

  public void init(View parentView, WebView webView) {
    this.parentView = parentView;
    notifyView = parentView.findViewById(R.id.notify_view);
    notifyViewText = parentView.findViewById(R.id.notify_view_text);
    errorView = parentView.findViewById(R.id.error_view);
    notifyView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    errorView.setOnErrorViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (webView != null){
          webView.reload();
        }
      }
    });
  }

  /**
   * Performs the same setup as the other overload, for the alternate WebView type; both leave the
   * notice and error views hidden until finishLoad.
   */
  public void init(View parentView, com.tencent.smtt.sdk.WebView webView) {
    this.parentView = parentView;
    notifyView = parentView.findViewById(R.id.notify_view);
    notifyViewText = parentView.findViewById(R.id.notify_view_text);
    errorView = parentView.findViewById(R.id.error_view);
    notifyView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    errorView.setOnErrorViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (webView != null){
          webView.reload();
        }
      }
    });
  }

  public void updateLoadingStatus(boolean isError) {
    this.isLoadError = isError;
  }

  /**
   * init must run first, because this dereferences the views it found. On success the whole
   * parentView is hidden, not just the error view.
   */
  public void finishLoad() {
    if (!isLoadError){
      parentView.setVisibility(View.GONE);
      errorView.setVisibility(View.GONE);
    } else {
      parentView.setVisibility(View.VISIBLE);
      initNotify();
      errorView.setVisibility(View.VISIBLE);
    }
  }

  private void initNotify() {
    notifyViewText.setText("网络不可用");
    notifyView.setVisibility(View.VISIBLE);
    // The notice hides itself 1700 ms after it is shown; each error shown posts its own delayed
    // hide.
    notifyView.postDelayed(new Runnable() {
      @Override
      public void run() {
        notifyView.setVisibility(View.GONE);
      }
    },1700);
  }
}
