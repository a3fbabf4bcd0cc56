/*
 * Waits for this thread to die by alternating the subclass's work() with 100 ms joins, logging a
 * warning after 2 s and then every 5 s; interrupts are ignored.
 */
package org.test.flashtest.viewer.text.util;

import android.util.Log;

/**
 * thread의 종료를 기다린다<br>
 */
public abstract class WaitingThread extends Thread {
	
	public abstract void work();
	
	public final void waitForEnd(TagLogger log,String name){
		long since = System.currentTimeMillis();
		long threshold = 2000;
		for(;;) {
			work();
			
			try {
				join(100);
			} catch (InterruptedException e) {
			}
			
			if(!isAlive())
				break;
			//2초후부터는 5초마다 log 출력 
			long cur =  System.currentTimeMillis();
			// Once due, since resets and threshold becomes 5000, so warnings fall at about 2 s, 7
			// s and 12 s.
			if(cur >= since+threshold) {
				since = cur;
				threshold = 5000;
				log.log("waiting end of %s", new Object[]{name}, Log.WARN);
			}
		}
		try {
			join(100);
		} catch (Throwable e) {
		}
	}
	
	public final synchronized void wakeUp() {
		notify();
	}

}
