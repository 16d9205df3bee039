package com.evdeto.presentation.base;

/**
 * Base View interface in MVP.
 */
public interface MvpView {
    /**
     * Presenters call these only while the view is attached.
     */
    void showLoading();
    void hideLoading();
    void showError(String msg);
}
