package org.test.flashtest.tab;

/**
 * Notified with the index of the checked button in the tab bar.
 */
public abstract class TabSelectionListener {
    /**
     * The default does nothing. It receives -1 when the group is cleared.
     */
    protected void onTabSelected(int tabIndex) {
    }
}
