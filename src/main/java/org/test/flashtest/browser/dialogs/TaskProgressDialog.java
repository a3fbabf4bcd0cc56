/*
 * Progress dialog for a copy, move or delete run by FileOperationTask, which onCreate starts with
 * this dialog and its context. show stores the mode, target path, path list and callback before
 * showing, so they are set before onCreate starts the task. Both progress bars run from 0 to 100,
 * and the open button starts disabled. Closing reports to the callback: the succeeded flag from
 * either button, or null when the dialog is cancelled.
 */
package org.test.flashtest.browser.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;

public final class TaskProgressDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
	/**
	 * Mode values passed to show(); MODE_DELETE removes the open button.
	 */
	public static int MODE_COPY = 1;
	public static int MODE_MOVE = 2;
	public static int MODE_DELETE = 3;
	private Context context;
	ArrayList paths;
	ObjectCache callback;
	int mode;
	TextView infoText1 = null;
	ProgressBar progressBar1 = null;
	TextView infoText2 = null;
	ProgressBar progressBar2 = null;
	Button openButton = null;
	Button cancelButton = null;
	/**
	 * True while the task is active; both cancel paths check it before cancelling the task.
	 */
	boolean running = false;
	String targetPath;
	private FileOperationTask task = null;
	boolean failed = false;
	String errorMessage = "";
	boolean succeeded = false;

	//---------------------------------------------------------------------
	private TaskProgressDialog(Context context) {
		super(context);
		this.setOnCancelListener(this);
		this.context = context;
	}

	//---------------------------------------------------------------------
	public static TaskProgressDialog show(Context context, int mode, String title, String targetPath, ArrayList paths,
		ObjectCache callback) {
		final TaskProgressDialog dialog = new TaskProgressDialog(context);
		// Must precede show(), which runs onCreate and setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		dialog.mode = mode;
		dialog.callback = callback;
		dialog.targetPath = targetPath;
		dialog.paths = paths;
		dialog.setTitle(title);
		dialog.show();
		return dialog;
	}

	//---------------------------------------------------------------------
	@Override
	public void onCancel(DialogInterface dialog) {
		// A running task is cancelled, with interruption allowed, before null reports the cancel.
		if (this.running == true) {
			task.cancel(true);
			this.running = false;
		}
		this.callback.put(null);
	}

	//---------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		// Both buttons dismiss rather than cancel, so onCancel does not run and the callback gets
		// only the succeeded flag.
		if (this.openButton == v) {
			this.callback.put(this.succeeded);
			this.dismiss();
		}
		if (this.cancelButton == v) {
			// Stops the task first so it is not left running after the dialog closes; succeeded
			// still reports whatever state was reached.
			if (this.running == true) {
				task.cancel(true);
				this.running = false;
			}
			this.callback.put(this.succeeded);
			this.dismiss();
		}
	}

	//---------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cmd_progressbar_dialog);
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
		infoText1 = (TextView) findViewById(R.id.infotext1);
		progressBar1 = (ProgressBar) findViewById(R.id.progress1);
		infoText2 = (TextView) findViewById(R.id.infotext2);
		progressBar2 = (ProgressBar) findViewById(R.id.progress2);
		openButton = (Button) findViewById(R.id.openBtn);
		openButton.setOnClickListener(this);
		// Starts disabled and is hidden in MODE_DELETE.
		openButton.setEnabled(false);
		if (MODE_DELETE == this.mode) {
			openButton.setVisibility(View.GONE);
		}
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(this);
		progressBar1.setMax(100);
		progressBar2.setMax(100);
		task = new FileOperationTask(this, context);
		// Started here, so it runs once per onCreate; the empty Void array passes no arguments.
		task.execute(new Void[0]);
	}

	//---------------------------------------------------------------------
	@Override
	protected void onStop() {
		super.onStop();
	}
}
