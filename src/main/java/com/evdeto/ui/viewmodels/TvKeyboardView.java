/*
 * Builds a D-pad keyboard in code as a six-column grid of focusable Buttons, one for each entry of
 * keyLabels. Space and delete each span three columns, so together they fill the first row. The 36
 * letters and digits then fill six rows of six: A to F, G to L, M to R, S to X, Y Z 0 1 2 3, and 4
 * to 9. Each button gets a ClickDispatcher carrying its label and a KeyNavigationListener carrying
 * its index, both linked back to this view. keyButtons keeps the same indices, which focusKey
 * relies on. A DispatchTask is posted so that it runs on the UI thread after construction.
 */
package com.evdeto.ui.viewmodels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.gridlayout.widget.GridLayout;

import com.evdeto.R;

import app.listeners.ClickDispatcher;

import adapters.KeyNavigationListener;

import styling.ForegroundStyler;

import views.KeyboardExitListener;

import androidx.core.content.res.ResourcesCompat;

import app.player.DispatchTask;

/**
 * TV keyboard view using Grid layout.
 * Each key is a separate focusable Button for D-pad navigation.
 */
public class TvKeyboardView extends GridLayout {


    public KeyboardExitListener exitListener;

    public EditText inputField;

    // Keyboard layout - 38 keys with space at start
    public final String[] keyLabels = {"SPACE", "DEL", "A", "B",
            "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9"
    };

    /**
     * Index i holds the button for keyLabels[i]: 0 is space, 1 is delete, 2 is A, 27 is Z, 28 is 0
     * and 37 is 9.
     */
    public final Button[] keyButtons;

    public TvKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);


        setColumnCount(6); // Six key columns
        this.requestLayout();

        // FOCUS_AFTER_DESCENDANTS offers focus to a key button first; the grid itself takes focus
        // only when no button can.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        keyButtons = new Button[keyLabels.length];
        for (int i = 0; i < keyLabels.length; i++) {
            String label = keyLabels[i];

            Button btn = new Button(getContext());
            btn.setText(label);
            // Focusable but not in touch mode, so tapping a key does not move D-pad focus onto it.
            btn.setFocusable(true);
            btn.setFocusableInTouchMode(false);
            btn.setBackgroundResource(R.drawable.selector_key_btn);
            btn.setTextColor(Color.WHITE);
            btn.setPadding(0, 0, 0, 0); // No padding

            // On API 26 and above the icon is drawn with setForeground; older versions fall back
            // to a top compound drawable. The visible text is cleared, but the label still holds
            // SPACE or DEL for the click dispatcher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (i == 0) {
                    btn.setText("");
                    btn.setForeground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.ic_space, null));
                    ForegroundStyler.apply(btn);
                }
                if (i == 1) {
                    btn.setText("");
                    btn.setForeground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.ic_delete, null));
                    ForegroundStyler.apply(btn);
                }
            } else {
                if (i == 0) {
                    btn.setText("");

                    Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_space, null);
                    if (icon != null) {
                        // setCompoundDrawables needs explicit bounds. For a key height of 48 px,
                        // iconSize is 40, and the bounds (0, 5, 40, 40) give an icon 40 px wide
                        // and 35 px tall.
                        int iconSize = (int) ((getResources().getDimension(R.dimen.key_button_height) / 1.2));
                        icon.setBounds(0, 5, iconSize , iconSize);
                        btn.setCompoundDrawables(null, icon, null, null);
                    }
                    btn.setGravity(Gravity.CENTER);
                }
                if (i == 1) {
                    btn.setText("");

                    Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_delete,  null);
                    if (icon != null) {
                        int iconSize = (int) ((getResources().getDimension(R.dimen.key_button_height) / 1.2));                     icon.setBounds(0, 5, iconSize , iconSize);
                        btn.setCompoundDrawables(null, icon, null, null);
                    }
                    btn.setGravity(android.view.Gravity.CENTER);
                }
            }


            // Text size from small_text_size, in sp
            btn.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    getResources().getDimension(R.dimen.small_text_size) /
                            getResources().getDisplayMetrics().scaledDensity
            );

            // The text size set above divides a pixel dimension by scaledDensity, and
            // COMPLEX_UNIT_SP multiplies it back: 24 px at density 2.0 becomes 12 sp, which
            // renders as 24 px. The font is loaded only outside the layout editor preview.
            if (!isInEditMode()) {
                Typeface nexaRegular = ResourcesCompat.getFont(
                        getContext(),
                        R.font.nexa_regular
                );
                btn.setTypeface(nexaRegular);
            }

            // GridLayout params with weight
            LayoutParams params = new LayoutParams();
            // Space and delete span three columns at three key widths, while every other key is
            // one height wide, which makes it square. The cast applies before the multiplication,
            // so a 40.5 px dimension gives 40 × 3 = 120 px. FILL with weight 1 spreads any extra
            // column width across the buttons.
            if (i == 0 || i == 1) { // Space and delete keys
                params.columnSpec = GridLayout.spec(
                        GridLayout.UNDEFINED,
                        3,
                        GridLayout.FILL,
                        1f);
                params.width = (int) getResources().getDimension(
                        R.dimen.key_button_height) * 3;
            } else { // Regular keys
                params.columnSpec = GridLayout.spec(
                        GridLayout.UNDEFINED,
                        1,
                        GridLayout.FILL,
                        1f);
                params.width = (int) getResources().getDimension(
                        R.dimen.key_button_height) ;
            }
            params.height = (int) getResources().getDimension(
                    R.dimen.key_button_height);

            // The same margin applies on every side, so neighbouring keys are two margins apart.
            int margin = (int) getResources().getDimension(
                    R.dimen.spacing_xxxsmall);
            params.setMargins(margin, margin, margin, margin);
            btn.setLayoutParams(params);


            // The dispatcher receives the raw label, for example "A" or "SPACE", not the visible
            // text.
            btn.setOnClickListener(new ClickDispatcher(
                    4,
                    this,
                    label));

            btn.setOnKeyListener(new KeyNavigationListener(
                    i,
                    5,
                    this
            ));

            keyButtons[i] = btn;
            addView(btn);
        }

        // Deferred initial task on the UI thread
        post(new DispatchTask(this , 22));
    }

    /**
     * Focus on a specific key button by index
     */
    public final void focusKey(int index) {
        // Indices outside 0 to 37 are ignored: focusKey(38) does nothing, and focusKey(2) focuses
        // A.
        if (index >= 0 && index < keyButtons.length && keyButtons[index] != null) {
            keyButtons[index].requestFocus();
        }
    }
}
