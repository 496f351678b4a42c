/*
 * Creates a presenter through reflection with its no-argument constructor. It then binds the given
 * view before returning, so getView is already set when the caller first uses the presenter.
 */
package com.selbevia.midunovel.common.mvp.presenter;

import com.selbevia.midunovel.common.mvp.view.MvpView;

/**
 * Builds a presenter through its no-argument constructor and binds it to the view.
 */
public class PresenterFactory {

    private PresenterFactory() {
    }

    public static <V extends MvpView, P extends BasePresenter<? super V>> P create(V view, Class<P> presenterClass) {
        P presenter;
        try {
            presenter = presenterClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // An abstract class, or one without an accessible no-argument constructor, ends here
            // with the cause attached.
            throw new IllegalArgumentException("cannot create " + presenterClass.getName(), e);
        }
        attach(presenter, view);
        return presenter;
    }

    /**
     * The unchecked cast holds because create's bound, P extends BasePresenter<? super V>, makes
     * the presenter accept this view type. attachView is package-private, so this factory must
     * stay in the presenter package.
     */
    @SuppressWarnings("unchecked")
    private static <V extends MvpView> void attach(BasePresenter<?> presenter, V view) {
        ((BasePresenter<V>) presenter).attachView(view);
    }
}
