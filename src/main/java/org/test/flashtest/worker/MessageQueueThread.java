/*
 * A worker thread that hands queued objects, oldest first, one at a time to the subclass's
 * dispatch. enqueue, run and shutdown share the list and running flag under the thread's own
 * monitor, using notify to wake the loop; dispatch runs outside the lock. It must be started to
 * process anything, and shutdown leaves queued items unprocessed.
 */
package org.test.flashtest.worker;

import java.util.ArrayList;

public abstract class MessageQueueThread extends Thread {
    private ArrayList queue;
    private boolean running;

    public MessageQueueThread() {
        this.queue = new ArrayList();
        this.running = true;
    }

    public final void shutdown() {
        synchronized (this) {
            this.running = false;
            notify();
        }
        try {
            join(5000);
        } catch (InterruptedException e) {
        }
    }

    public abstract void dispatch(Object obj);

    public final void enqueue(Object eo) {
        synchronized (this) {
            this.queue.add(eo);
            notify();
        }
    }

    @Override
    public void run() {
        while (true) {
            Object eo;
            synchronized (this) {
                if (!this.running) {
                    return;
                }
                try {
                    if (this.queue.isEmpty()) {
                        wait();
                    }
                } catch (InterruptedException e) {
                }
                // This re-check covers a wake-up from interruption or shutdown's notify with
                // nothing queued.
                if (this.queue.isEmpty()) {
                    continue;
                }
                if (this.running) {
                    eo = this.queue.remove(0);
                } else {
                    return;
                }
            }
            dispatch(eo);
        }
    }
}
