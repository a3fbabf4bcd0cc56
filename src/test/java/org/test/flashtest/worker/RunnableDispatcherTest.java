/*
 * Plain JUnit tests of RunnableDispatcher, a thread that runs runnables from a queue. The tests
 * check that queued work runs one item at a time in FIFO order on the dispatcher's own thread,
 * that shutdown ends the thread, and that an interrupt while the queue is empty does not stop
 * later work from running.
 */
package org.test.flashtest.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RunnableDispatcherTest {

	@Test
	public void runsQueuedWorkInOrderOnItsOwnThread() throws Exception {
		RunnableDispatcher worker = new RunnableDispatcher();
		worker.start();
		final List<Integer> order = new ArrayList<Integer>();
		final List<Thread> threads = new ArrayList<Thread>();
		final CountDownLatch done = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			final int n = i;
			worker.enqueue(new Runnable() {
				public void run() {
					order.add(n);
					threads.add(Thread.currentThread());
					done.countDown();
				}
			});
		}
		// The latch bounds the wait to five seconds and makes the checks below see all three runs.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals("[0, 1, 2]", order.toString());
		assertEquals(worker, threads.get(0));
		assertNotSame(Thread.currentThread(), threads.get(2));
		worker.shutdown();
		// The worker is expected to be dead as soon as shutdown returns.
		assertFalse(worker.isAlive());
	}

	@Test
	public void anInterruptWhileIdleLeavesTheWorkerServingTheQueue() throws Exception {
		RunnableDispatcher worker = new RunnableDispatcher();
		worker.start();
		// Polls until the worker blocks waiting on its empty queue, so the interrupt lands while
		// it is idle.
		while (worker.getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}
		worker.interrupt();
		// Allows up to 200 ms for the interrupt to end the thread, if it would; the job queued
		// next must still run.
		worker.join(200);
		final CountDownLatch done = new CountDownLatch(1);
		worker.enqueue(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		worker.shutdown();
	}
}
