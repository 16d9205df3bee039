/*
 * Receives history row picks, deletions, and right-presses on a delete button.
 */
package adapters;

public interface HistoryListener {
	void onHistorySelected(String query);

	void onHistoryDeleted(String query);

	void onFocusEscape();
}
