package views;

/**
 * Told when D-pad focus leaves the on-screen keyboard (TvKeyboardView.exitListener): LEFT on its
 * first key or RIGHT on its last.
 */
public interface KeyboardExitListener {
    void onLeftExit();

    void onRightExit();
}
