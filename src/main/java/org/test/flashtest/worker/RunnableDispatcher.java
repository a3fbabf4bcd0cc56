/*
 * Runs each queued Runnable in turn on this worker thread; execute, post and runInBackground all
 * just enqueue.
 */
package org.test.flashtest.worker;

public final class RunnableDispatcher extends MessageQueueThread {
    @Override
    public final void dispatch(Object eo) {
        ((Runnable) eo).run();
    }

    public final void execute(Runnable r) { enqueue(r); }

    public final void post(Runnable r) { enqueue(r); }

    public final void runInBackground(Runnable r) { enqueue(r); }
}
