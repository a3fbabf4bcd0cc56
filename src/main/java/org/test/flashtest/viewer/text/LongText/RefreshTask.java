/*
 * Posted task that calls ActText.refresh with the owner's activity on whichever thread runs it.
 */
package org.test.flashtest.viewer.text.LongText;

final class RefreshTask implements Runnable {
        private RefreshOnUiThread owner;

        RefreshTask(RefreshOnUiThread owner) { this.owner = owner; }
        @Override public final void run() { ActText.refresh(owner.activity); }
    }
