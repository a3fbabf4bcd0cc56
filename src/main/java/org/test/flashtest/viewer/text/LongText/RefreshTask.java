package org.test.flashtest.viewer.text.LongText;

final class RefreshTask implements Runnable {
        private TextHost owner;

        RefreshTask(TextHost owner) { this.owner = owner; }
        /**
         * Lets a refresh be queued on a handler as a Runnable.
         */
        @Override public final void run() { ActText.refresh(owner.activity); }
    }
