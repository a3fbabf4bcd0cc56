/*
 * Shows extraction progress for one archive and reports how the extraction ended.
 * showExtractDialog fills the archive, destination and type fields before show(), because show()
 * triggers onCreate. onCreate builds the views and starts an ExtractTask, which reads those fields
 * and writes back running, failed, errorMessage and the progress widgets. The callback gets true
 * from the Open button, false from Cancel or Close, and null when the dialog is cancelled.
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

import java.io.File;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;

public final class ExtractDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
	
	private ExtractDialog(Context context) {
		super(context);
		// Cancels include the dialog.cancel() that ExtractTask makes on failure, so a failed
		// extraction also ends in onCancel.
		setOnCancelListener(this);
		this.context = context;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Clearing running also stops the zip and rar loops, which check it between entries.
		if(running) {
			task.cancel(true);
			running = false;
		}
		callback.put(null);
	}

	public final static ExtractDialog showExtractDialog(Context context,
		String title, File archiveFile, File destDir, int type,
		ObjectCache callback) {
		ExtractDialog dialog = new ExtractDialog(context);
		// requestFeature must come before setContentView, and onCreate runs that during show(), so
		// this call has to precede show.
		dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		dialog.callback = callback;
		dialog.archiveFile = archiveFile;
		dialog.destDir = destDir;
		dialog.archiveType = type;
        dialog.setTitle(title);
        dialog.show();
        return dialog;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmd_progressbar_dialog);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
		infoText1 = (TextView) findViewById(R.id.infotext1);
		progressBar1 = (ProgressBar) findViewById(R.id.progress1);
		infoText2 = (TextView) findViewById(R.id.infotext2);
		progressBar2 = (ProgressBar) findViewById(R.id.progress2);
		openButton = (Button) findViewById(R.id.openBtn);
		openButton.setOnClickListener(this);
		// Stays disabled until the task finishes without failure.
		openButton.setEnabled(false);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(this);
		progressBar1.setMax(100);
		progressBar2.setMax(100);
		// Because the task starts in onCreate, the archive and destination fields must already be
		// set when show() is called.
		task = new ExtractTask(this, context);
		task.execute(new File[] { archiveFile, destDir });
	}

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    public final void onClick(View v) {
        if(openButton == v) {
            callback.put(true);
            dismiss();
        }
        if(cancelButton == v) {
            if(running) {
                task.cancel(true);
                running = false;
            }
            // dismiss does not fire the cancel listener, so the callback gets only false here, not
            // null as well.
            callback.put(false);
            dismiss();
        }
    }
    
    TextView infoText1 = null;
    ProgressBar progressBar1 = null;
    TextView infoText2 = null;
    ProgressBar progressBar2 = null;
    Button openButton = null;
    Button cancelButton = null;
    File archiveFile;
    File destDir;
    int archiveType;
    boolean running = false;
	private Context context;
    private ObjectCache callback;
    private ExtractTask task = null;
    boolean failed = false;
    String errorMessage = "";

}
