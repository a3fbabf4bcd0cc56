/*
 * Progress dialog for building a zip. The static show stores the target file, charset, file list
 * and callback, then displays the dialog, and onCreate binds two percent bars and starts a ZipTask
 * with this dialog. The dialog is its own cancel listener and cancel-button listener, and both
 * paths stop a running task. The callback receives false when the cancel button is pressed and
 * null when the dialog is cancelled any other way.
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
import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;

public final class ZipDialog extends Dialog implements DialogInterface.OnCancelListener, android.view.View.OnClickListener {

	
	TextView infoText = null;
	ProgressBar progressBar = null;
	TextView subInfoText = null;
	ProgressBar subProgressBar = null;
	
	private Button openButton = null;
	Button cancelButton = null;

	private Context context = null;
	
	String charset;
	File zipFile;
	
	String errorMessage = "";
	ArrayList files;

	private ObjectCache callback;
	
	
	private ZipTask task = null;
	boolean running = false;
	boolean failed = false;
    
	
	private ZipDialog(Context context) {
		super(context);
		this.setOnCancelListener(this);
		this.context = context;
	}
	
	/**
	 * charset is the charset for entry names, while the title argument
	 * becomes the window caption.
	 * requestFeature has to run before show, because show triggers onCreate and setContentView.
	 */
	public final static ZipDialog show(final Context context, String title, final File zipFile, final String charset, ArrayList files, ObjectCache callback) {
		
		ZipDialog dlg = new ZipDialog(context);
		
		dlg.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		// These fields are set before show, because show runs onCreate, which hands this dialog to
		// the new ZipTask.
		dlg.callback = callback;
		dlg.zipFile = zipFile;
		dlg.charset = charset;
		dlg.files = files;
		// set a title for the upper left of the window
		dlg.setTitle(title);
		dlg.show();
		
		return dlg;
	}

	
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.cmd_progressbar_dialog);
        
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
       
        infoText = (TextView)this.findViewById(R.id.infotext1);
        progressBar = (ProgressBar)this.findViewById(R.id.progress1);
        subInfoText = (TextView)this.findViewById(R.id.infotext2);
        subProgressBar = (ProgressBar)this.findViewById(R.id.progress2);
        
        this.openButton = (Button) this.findViewById(R.id.openBtn);
        // The open button is hidden, so the only button this dialog offers is cancel.
        openButton.setVisibility(View.GONE);
        
        this.cancelButton = (Button) this.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        
        // Both bars run from 0 to 100, so percentages can be set on them directly.
        progressBar.setMax(100);
        subProgressBar.setMax(100);

        task = new ZipTask(this, context);
        task.execute(new Void[0]);
	}

	@Override
	protected final void onStop() {
		super.onStop();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if(running) {
			task.cancel(true);
			running = false;
		}
		// null is put whether or not a task was running.
		callback.put(null);
	}

	@Override
	public final void onClick(View v) {
		if(cancelButton==v) {
			if(running) {
				task.cancel(true);
				running = false;
			}
			
			callback.put(false);
			// dismiss does not fire the cancel listener, so the callback gets only this false and
			// not a second null.
			dismiss();
		}
	}
	
}
