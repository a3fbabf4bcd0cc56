/*
 * Shows a toast message and closes the reading indicator, but does nothing once the charset
 * detection task is marked cancelled.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

final class MessageToastRunnable implements Runnable
{
	private CharsetDetectTask task;
	private final String message;

	MessageToastRunnable(CharsetDetectTask task, String message)
	{
		this.task = task;
		this.message = message;
	}

	@Override
	public final void run()
	{
		if (!(task.cancelled))
		{
			Toast.makeText(task.activity, message, Toast.LENGTH_SHORT).show();
			task.activity.dismissReading();
		}
	}
}
