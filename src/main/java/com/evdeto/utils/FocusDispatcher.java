package com.evdeto.utils;

import android.util.Log;
import android.view.View;

/**
 * Shared focus listener: kind 0 delegates to NavigationHelper,
 * any other kind logs the channel search field's focus state.
 */
public final class FocusDispatcher implements View.OnFocusChangeListener {

    private final int kind;

    public FocusDispatcher(int kind) {

        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (kind) {

            case 0:
                NavigationHelper.applyFocusState(v, hasFocus);
                break;

            // Every non-zero kind, negatives included, lands here. This branch only logs and
            // leaves the view's state untouched.
            default:
                Log.d("LivePlayer",
                        "channelSearchText focus=" + hasFocus);
                break;
        }
    }
}
