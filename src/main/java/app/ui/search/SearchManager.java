/*
 * Drives a search bar that has two layouts: a phone field in searchContainer and a TV field in
 * tvSearchContainer. Each method picks one by testing whether the device looks like a TV. The
 * constructor wires key, click, editor-action and focus listeners on the widgets and hands each
 * one this manager so it can call back. showSearch, hideSearch and toggleSearch change container
 * visibility and the soft keyboard, while clearQuery and submitQuery reset or read whichever field
 * is active and report to the SearchListener. Only the views are stored, so the active layout
 * follows isTvDevice on every call.
 */
package app.ui.search;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.compat.KeyboardHelper;
import app.listeners.EditorActionHandler;
import app.listeners.FocusChangeListener;
import app.player.DispatchTask;
import com.evdeto.ui.viewmodels.TvKeyboardView;

public final class SearchManager {
    
    public final AppCompatActivity activity;
    public final LinearLayout searchContainer;
    public final LinearLayout voiceContainer;
    public final View openButton;
    public final ImageView clearButton;
    public final EditText phoneSearchField;
    public final EditText tvSearchField;
    public final LinearLayout tvSearchContainer;
    /**
     * Receives submitted queries, clear events and focus hand-off requests from this manager and
     * its key handlers.
     */
    public final SearchListener listener;
    
    public SearchManager(AppCompatActivity activity, LinearLayout searchContainer, LinearLayout voiceContainer,
                         View openButton, ImageView voiceButton, EditText phoneSearchField,
                         EditText tvSearchField, TvKeyboardView keyboardView, 
                         LinearLayout tvSearchContainer, ImageView clearButton,
                         SearchListener listener) {
        this.activity = activity;
        this.searchContainer = searchContainer;
        this.voiceContainer = voiceContainer;
        this.openButton = openButton;
        this.clearButton = clearButton;
        this.phoneSearchField = phoneSearchField;
        this.tvSearchField = tvSearchField;
        this.tvSearchContainer = tvSearchContainer;
        this.listener = listener;

        // Gives the TV keyboard view the TV field as its inputField; this runs before any null
        // check, so keyboardView must not be null.
        keyboardView.inputField = tvSearchField;

        if (tvSearchField != null) {
            InputFilter allCaps = new InputFilter.AllCaps();
            InputFilter[] original = tvSearchField.getFilters();
            InputFilter[] combined;
            // AllCaps is appended after the filters already on the field so those keep running;
            // e.g. a field with one length filter ends up with [length, AllCaps], and a field with
            // none gets just [AllCaps].
            if (original != null && original.length > 0) {
                combined = new InputFilter[original.length + 1];
                System.arraycopy(original, 0, combined, 0, original.length);
                combined[original.length] = allCaps;
            } else {
                combined = new InputFilter[]{allCaps};
            }
            tvSearchField.setFilters(combined);
        }

        // On a TV the field is kept from requesting the system soft keyboard: disableSoftInput on
        // API 21 and later, plus a TYPE_NULL raw input type on every API level.
        if (isTvDevice(activity)) {
            if (Build.VERSION.SDK_INT >= 21) {
                KeyboardHelper.disableSoftInput(tvSearchField);
            }
            tvSearchField.setRawInputType(InputType.TYPE_NULL);
        }

        // Each listener gets this manager plus a mode number that selects its behaviour; for
        // SearchKeyListener, 1 is the voice button, 2 the clear button and 0 the TV field.
        this.openButton.setOnClickListener(new ClickHandler(this, 1));
        voiceButton.setOnKeyListener(new SearchKeyListener(this, 1));
        voiceButton.setOnClickListener(new ClickHandler(this, 3));
        this.clearButton.setOnKeyListener(new SearchKeyListener(this, 2));
        this.clearButton.setOnClickListener(new ClickHandler(this, 0));

        this.phoneSearchField.setOnEditorActionListener(new EditorActionHandler(this, 1));
        this.phoneSearchField.setOnClickListener(new ClickHandler(this, 2));
        this.tvSearchField.setOnFocusChangeListener(new FocusChangeListener(this, 4));
        this.tvSearchField.setOnKeyListener(new SearchKeyListener(this, 0));
        this.tvSearchField.addTextChangedListener(new SearchTextWatcher());
        
    }

    // A device without touchscreen, in television UI mode or with leanback support counts as TV
    public static boolean isTvDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Checks return on the first match, so the only case reported as non-TV is a touchscreen
        // device, not in television UI mode, without leanback.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) return true;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) return true;
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Empties and refocuses only the field for the current device type, then tells the listener
     * the search was cleared; hideSearch and Center or Enter on the voice and clear buttons also
     * come through here.
     */
    public final void clearQuery() {
        if (isTvDevice(this.activity)) {
            this.tvSearchField.setText("");
            this.tvSearchField.requestFocus();
        } else {
            this.phoneSearchField.setText("");
            this.phoneSearchField.requestFocus();
        }
        listener.onSearchCleared();
    }
    
    public final void focusSearchField() {
        if (isTvDevice(this.activity)) {
            Log.d("SearchManager", "Focusing TV search text");
            this.tvSearchField.requestFocus();
        } else {
            this.phoneSearchField.requestFocus();
        }
    }

    /**
     * Hides the active container and dismisses the soft keyboard using that field's window token,
     * then calls clearQuery, so hiding always empties the field and fires onSearchCleared.
     */
    public final void hideSearch() {
        AppCompatActivity context = this.activity;
        if (isTvDevice(context)) {
            this.tvSearchContainer.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.tvSearchField.getWindowToken(), 0);
            }
        } else {
            this.searchContainer.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.phoneSearchField.getWindowToken(), 0);
            }
        }
        clearQuery();
    }
    
    /**
     * Reads the active field, trimmed; empty or whitespace-only text sends nothing, e.g. "  jazz "
     * submits "jazz".
     */
    public final void submitQuery() {
        String query;
        if (isTvDevice(this.activity)) {
            query = this.tvSearchField.getText().toString().trim();
        } else {
            query = this.phoneSearchField.getText().toString().trim();
        }
        if (!query.isEmpty()) {
            this.listener.onQuerySubmitted(query);
        }
    }

    public final void showSearch() {
        AppCompatActivity context = this.activity;
        if (isTvDevice(context)) {
            this.tvSearchContainer.setVisibility(View.VISIBLE);
            View view = this.tvSearchField;
            view.requestFocus();
            // Focusing an editable field can raise the soft keyboard, so it is dismissed right
            // after the TV field takes focus.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // The layout animation resource is found by its name at run time through
            // getIdentifier, not through a compiled resource constant.
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(context, context.getResources().getIdentifier("layout_animation_from_left", "anim", context.getPackageName()));
            this.tvSearchContainer.setLayoutAnimation(animationController);
        } else {
            this.searchContainer.setVisibility(View.VISIBLE);
            View view = this.phoneSearchField;
            // requestFocusFromTouch lets the field take focus even in touch mode; DispatchTask
            // with mode 20 is posted to the field's message queue, so it runs after this call
            // returns.
            view.requestFocusFromTouch();
            view.post(new DispatchTask(this, 20));
        }
    }
    
    public final void toggleSearch() {
        // Search counts as shown if either container is VISIBLE; INVISIBLE and GONE both count as
        // hidden, so a toggle from either of those states shows the bar.
        if (this.tvSearchContainer.getVisibility() != View.VISIBLE && this.searchContainer.getVisibility() != View.VISIBLE) {
            Log.d("SearchManager", "Toggling search: currently hidden, showing it");
            showSearch();
            return;
        }
        Log.d("SearchManager", "Toggling search: currently visible, hiding it");
        hideSearch();
    }
    
}
