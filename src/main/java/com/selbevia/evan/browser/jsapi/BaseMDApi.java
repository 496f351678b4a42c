/*
 * Base JS-callable API for hybrid pages. Page scripts call its methods, which parse a JSON
 * argument and act either on the attached IWebBaseView (loading dialog, pull-to-refresh, title
 * bar, toolbar menu, toasts) or on the app (clipboard, login route, external browser, report URL).
 * View work is posted to the main thread through runOnUiWithLife, and its subscriptions are
 * collected in compositeDisposable. setView ties the handler to the view's lifecycle: on
 * ON_DESTROY the subscriptions are disposed and the view is cleared, after which the view-bound
 * calls do nothing. Subclasses supply the package name, the user info and the version check.
 */
package com.selbevia.evan.browser.jsapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.qu.open.QApp;
import com.selbevia.evan.browser.bean.JsTitleBean;
import com.selbevia.evan.tools.ClipboardUtils;
import com.selbevia.midunovel.common.observer.DefaultSubscriber;
import com.selbevia.midunovel.common.mvp.view.MvpView;
import com.selbevia.midunovel.common.mvp.view.controller.dialog.DialogEvent;
import com.selbevia.midunovel.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.selbevia.midunovel.common.utils.RxUtils;
import com.selbevia.midunovel.ui.ToastUtils;
import com.selbevia.service.navigation.RouteNavigator;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMDApi extends AbstractApiHandler {

    /**
     * Set by setView and cleared in onBridgeDestroy; each UI action rechecks it on the main thread
     * because it can be cleared between posting and running.
     */
    private IWebBaseView view;

    /**
     * Lets a hideLoading that arrives before a pending showLoading has run suppress that dialog.
     * showLoading resets the flag to false, hideLoading sets it to true, and the posted show
     * checks it.
     */
    private boolean isLoadingCancel = false;

    /**
     * Once disposed in onBridgeDestroy it stays disposed, and RxJava then disposes anything added
     * to it later right away.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Registers a lifecycle observer that runs onBridgeDestroy at ON_DESTROY and then removes
     * itself; passing null only clears the view and registers nothing.
     */
    @SuppressLint("RestrictedApi")
    public void setView(IWebBaseView baseView) {
        this.view = baseView;
        if (baseView != null) {
            baseView.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        onBridgeDestroy();
                        if (baseView != null) {
                            baseView.getLifecycle().removeObserver(this);
                        }
                    }
                }
            });
        }
    }


    private void onBridgeDestroy() {
        compositeDisposable.dispose();
        view = null;
    }


    /**
     * Posts to the main thread and shows a loading dialog that closes on outside touch; does
     * nothing if no view is attached at call time.
     */
    @JavascriptInterface
    public void showLoading(Object o) {
        isLoadingCancel = false;
        if (checkValidView()) {
            runOnUiWithLife(o, new DefaultSubscriber<Object>() {
                @Override
                public void onNext(Object p) {
                    super.onNext(p);
                    // Example: a script calls showLoading and then hideLoading right away.
                    // hideLoading sets the flag before its own post, so when this runs the flag is
                    // already true and no dialog appears, while hideLoading's dismiss still runs.
                    if (null == getBaseView() || isLoadingCancel) {
                        return;
                    }
                    // The dialog observable is bound to the view lifecycle, and the subscriber
                    // disposes itself when the dialog reports CANCEL or DISMISS.
                    getBaseView()
                            .dialog()
                            .showLoadingDialog(new LoadingDialogParam(true).setCanceledOnTouchOutside(true))
                            .compose(RxUtils.bindViewLifecycle(getBaseView()))
                            .subscribe(new DefaultSubscriber() {

                                private Disposable disposable;

                                @Override
                                public void onNext(Object o) {
                                    onDialogEvent((DialogEvent) o);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    this.disposable = d;
                                }

                                public void onDialogEvent(DialogEvent event) {
                                    super.onNext(event);
                                    if ((event == DialogEvent.CANCEL || event == DialogEvent.DISMISS) && !disposable.isDisposed()) {
                                        disposable.dispose();
                                    }
                                }
                            });

                }
            });
        }
    }

    /**
     * Unlike showLoading, this posts without a view check; runOnUiWithLife then only completes if
     * the view is gone.
     */
    @JavascriptInterface
    public void hideLoading(Object o) {
        isLoadingCancel = true;
        runOnUiWithLife(o, new DefaultSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                if (null == getBaseView()) return;

                getBaseView().dialog().dismissLoadingDialog();
            }
        });
    }

    @JavascriptApi
    public void mountRefreshPlugin(Object o) {
        if (checkValidView()) {
            runOnUiWithLife(o, new DefaultSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    if (null == getBaseView()) return;
                    try {
                        // Expects JSON like {"isOpen":true}. A missing isOpen or an unparsable
                        // argument, including a null argument turned into "", lands in the catch
                        // and turns the plugin off.
                        JSONObject p = new JSONObject(o.toString());
                        boolean flag = p.getBoolean("isOpen");
                        getBaseView().mountRefreshPlugin(flag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getBaseView().mountRefreshPlugin(false);
                    }
                }
            });
        }
    }


    @JavascriptApi
    public void showRefresh(Object o) {
        if (checkValidView()) {
            runOnUiWithLife(o, new DefaultSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    if (null == getBaseView()) return;
                    getBaseView().showRefresh();
                }
            });
        }
    }

    @JavascriptApi
    public void closeRefresh(Object o) {
        if (checkValidView()) {
            runOnUiWithLife(o, new DefaultSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    if (null == getBaseView()) return;
                    getBaseView().closeRefresh();
                }
            });
        }
    }


    /**
     * No view check before posting; runOnUiWithLife completes without calling onNext if no view is
     * attached.
     */
    @JavascriptInterface
    public void navigationBarStyle(Object o) {
        runOnUiWithLife(o, new DefaultSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // A null argument arrives as "", for which Gson returns null, so the early return
                // covers it.
                JsTitleBean bean = new Gson().fromJson(o.toString(), JsTitleBean.class);
                if (null == bean) return;
                if (null != getBaseView()) getBaseView().navigationBarStyle(bean);
            }
        });
    }

    @JavascriptInterface
    public void showOptionMenu(Object o) {
        if (checkValidView()) {
            runOnUiWithLife(o, new DefaultSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    if (null != getBaseView())
                        getBaseView().showToolbarRightView(true);
                }
            });
        }
    }

    @JavascriptInterface
    public void hideOptionMenu(Object o) {
        if (checkValidView()) {
            runOnUiWithLife(o, new DefaultSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    if (null != getBaseView())
                        getBaseView().showToolbarRightView(false);
                }
            });
        }
    }

    /**
     * Ignored entirely when params is null; otherwise the optional showToast flag is inverted into
     * the silent argument of checkVersion.
     */
    @JavascriptInterface
    public void popupCheckUpdate(Object params) {
        if (null != params) {
            runOnUiWithLife(params, new DefaultSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    try {
                        JSONObject obj = new JSONObject(o.toString());
                        // Example: {"showToast":true} gives silent=false, while {} gives
                        // optBoolean false and so silent=true.
                        boolean showToast = obj.optBoolean("showToast");
                        boolean silent = !showToast;
                        if (null != getBaseView()) {
                            checkVersion(getBaseView(), silent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * With a view attached, the message is shown on the main thread through the view's toast
     * controller; without one, this falls back to an application-context toast made on the calling
     * thread.
     */
    @JavascriptApi
    public void toast(Object params) {
        if (checkValidView()) {
            runOnUiWithLife(params, new DefaultSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    try {
                        if (getBaseView() != null) {
                            JSONObject jsonObject = new JSONObject(o.toString());
                            String msg = jsonObject.optString("msg");
                            // A gravity of "bottom" selects showShortToast; any other value, or
                            // none, uses showToast.
                            if ("bottom".equals(jsonObject.optString("gravity"))) {
                                getBaseView().toast()
                                        .showShortToast(msg);
                            } else {
                                getBaseView().toast()
                                        .showToast(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // In this fallback only msg is read; gravity is ignored.
            Context context = QApp.get().getContext();
            if (null != context) {
                try {
                    JSONObject jsonObject = new JSONObject(params.toString());
                    String msg = jsonObject.optString("msg");
                    ToastUtils.makeToast(context, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Subclass hooks: getName feeds getPackageName, getUserInfo(MvpView) backs the script-facing
     * getUserInfo, and checkVersion receives the silent flag from popupCheckUpdate.
     */
    protected abstract void checkVersion(MvpView baseView, boolean silent);

    protected abstract String getName();

    protected abstract String getUserInfo(MvpView baseView);


    /**
     * Returns the activity from the hybrid context, or null when there is no context or no
     * activity.
     */
    protected Activity getHostActivity() {
        if (getHybridContext() != null) {
            Activity activity = getHybridContext().getActivity();
            if (null != activity) {
                return activity;
            }
        }
        return null;
    }

    protected Context getContext() {
        return QApp.get().getContext();
    }

    /**
     * 请求 JS 传入的上报地址
     *
     * @param o
     */
    @JavascriptInterface
    public void report(Object o) {
        // The argument's string form is used as the URL of a GET request; convertResponse returns
        // null and onSuccess is empty, so the response is dropped.
        OkGo.get(o.toString())
                .execute(new com.lzy.okgo.callback.AbsCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response result) {

                    }

                    @Override
                    public Object convertResponse(Response response) throws Throwable {
                        return null;
                    }
                });
    }


    /**
     * Runs synchronously on the calling thread, unlike the posted calls. It returns null when no
     * view is attached, otherwise whatever the subclass builds from the view.
     */
    @JavascriptInterface
    public String getUserInfo(Object params) {
        IWebBaseView baseView = getBaseView();
        if(null != baseView){
            String userInfo = getUserInfo(baseView);
            return userInfo;
        }
        return null;
    }

    @JavascriptInterface
    public void login(Object params, CompletionHandler<String> handler) {
        // Only opens the /account/login route through ARouter.
        ARouter.getInstance()
                .build("/account/login")
                .navigation();
    }


    /**
     * @param o for js
     */
    @JavascriptInterface
    @JavascriptApi
    public void clipboard(Object o) {
        // A null input, an input without a value key, or any parse or copy error ends silently;
        // only a successful copy shows the toast.
        if (null == o) return;
        try {
            JSONObject obj = new JSONObject(o.toString());
            if (obj.has("value")) {
                String value = obj.getString("value");
                ClipboardUtils.copyText(getContext(), value);
                ToastUtils.makeToast(getContext().getApplicationContext(), "复制成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected IWebBaseView getBaseView() {
        return this.view;
    }

    protected boolean checkValidView() {
        return null != this.view;
    }

    /**
     * Every posted call goes through here.
     */
    protected void runOnUiWithLife(Object params, DefaultSubscriber<Object> delegate) {
        // RxJava's Observable.just rejects null, so a null argument becomes the empty string; the
        // JSON parsers downstream then fail on "" and take their catch paths.
        if (null == params) {
            params = "";
        }

        // With no view the delegate only gets onComplete, so its onNext body never runs. With a
        // null delegate the call still posts, and RunOnUiObserver skips the forwarding.
        if (null == this.view && null != delegate) {
            delegate.onComplete();
            return;
        }
        // Observed on the Android main thread; the subscription joins compositeDisposable, so
        // onBridgeDestroy cancels posts that have not run yet.
        Observable.just(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new RunOnUiObserver(delegate, this.compositeDisposable));
    }


    /**
     * Forwards each signal to the delegate after its own DefaultSubscriber handling, and registers
     * the subscription with the shared CompositeDisposable.
     */
    private static class RunOnUiObserver extends DefaultSubscriber<Object> {

        private final DefaultSubscriber<Object> delegate;
        private CompositeDisposable disposables;

        private RunOnUiObserver(DefaultSubscriber<Object> delegate, CompositeDisposable disposables) {
            this.delegate = delegate;
            this.disposables = disposables;
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // The delegate receives the same Disposable, so disposing it from either side cancels
            // the post.
            if (null != delegate) delegate.onSubscribe(d);
            if (null != disposables) {
                disposables.add(d);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (null != delegate) delegate.onError(e);
        }

        @Override
        public void onNext(Object o) {
            super.onNext(o);
            if (null != delegate) delegate.onNext(o);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (null != delegate) delegate.onComplete();
        }
    }


    @JavascriptInterface
    public String getPackageName(Object o) {

        // Example: for EvanApi this returns {"packageName":"com.selbevia.evan"}.
        String uniquePackageName = getName();
        Map<String, String> map = new HashMap<>();
        map.put("packageName", uniquePackageName);
        return new Gson().toJson(map);
    }

    /**
     * Opens the given url through RouteNavigator.openExternalUrl. It posts without a view check
     * and skips empty or missing urls.
     */
    @JavascriptInterface
    public void mdSystemBrowswer(Object params) {
        runOnUiWithLife(params, new DefaultSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                try {
                    JSONObject jo = new JSONObject(o.toString());
                    // The null fallback makes a missing url key give null rather than ""; both
                    // cases take the isEmpty return.
                    String url = jo.optString("url", null);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (getContext() != null) {
                        new RouteNavigator(getContext()).openExternalUrl(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
