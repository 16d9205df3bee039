package adapters;

/**
 * onFocusEscape is raised by Right on a delete button.
 */
public interface HistoryListener {
	void onHistorySelected(String str);

	void onHistoryDeleted(String str);

	void onFocusEscape();
}
