package com.evdeto.presentation.base;

/**
 * Holds the view between attachView and detachView; results that arrive while no view is attached
 * are dropped by the presenters.
 */
public class BasePresenter<V extends MvpView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
