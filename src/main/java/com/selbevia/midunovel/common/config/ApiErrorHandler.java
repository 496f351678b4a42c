package com.selbevia.midunovel.common.config;

import com.selbevia.midunovel.common.mvp.view.MvpView;

/**
 * Asked by CommonComponent.onApiError for an API error the caller did not handle itself.
 */
public interface ApiErrorHandler {

  /**
   * @return true when the error is handled and no other handler should be asked
   */
  boolean handleApiError(Throwable throwable, MvpView sourceView);
}
