/*
 * Base for full-screen MVP screens. On create it hides the system bars, inflates the layout from
 * getLayoutResId and builds the presenter through createPresenter. The presenter is attached to
 * the activity as its view on every resume and detached on pause and on destroy. Subclasses supply
 * the layout and the presenter, and must themselves implement V.
 */
package com.evdeto.presentation.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public abstract class BaseActivity<V extends MvpView, P extends BasePresenter<V>> extends Activity {

    protected P presenter;

    public abstract int getLayoutResId();
    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    public V getMvpView() {
        // Unchecked cast that relies on the subclass implementing V; nothing checks this here, so
        // a mismatch only shows up where the presenter uses its view.
        return (V) this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUI();
        setContentView(getLayoutResId());
        presenter = createPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the detach in onPause, so the view is attached only between resume and pause;
        // presenter callbacks arriving outside that window are dropped by their isViewAttached
        // checks.
        if (presenter != null) presenter.attachView(getMvpView());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) presenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the flags whenever focus returns, because the system bars can reappear while
        // the window has lost focus.
        if (hasFocus) hideSystemUI();
    }

    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
