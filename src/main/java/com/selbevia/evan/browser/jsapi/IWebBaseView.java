/*
 * Contract for an MVP view that hosts a web page, letting a presenter drive its title bar, refresh
 * indicator, toolbar button and fragment manager.
 */
package com.selbevia.evan.browser.jsapi;

import android.support.v4.app.FragmentManager;

import com.selbevia.evan.browser.bean.JsTitleBean;
import com.selbevia.midunovel.common.mvp.view.MvpView;

public interface IWebBaseView extends MvpView {

  void navigationBarStyle(JsTitleBean titleBean);

  FragmentManager getFm();

  void closeRefresh();

  void showRefresh();

  void showToolbarRightView(boolean isShow);

  String getPageName();

  void mountRefreshPlugin(boolean refreshEnable);

}
