/*
 * Dialog that lets the user browse folders and pick one, reporting the result to an ObjectCache
 * listener. show() creates the dialog, gives it a title, start path, info text and listener, then
 * shows it. That runs onCreate, which wires the views, registers DialogMediaReceiver, loads icons,
 * and either opens the start folder or reports null and dismisses when external storage can't be
 * read. OK reports a one-element array holding the current folder's absolute path; Cancel,
 * cancelling, and a media event report null. Each folder change cancels the old FileListAdapter
 * and installs a new one.
 */
package org.test.flashtest.browser.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;

public final class FileBrowserDialog extends Dialog implements
		DialogInterface.OnCancelListener, View.OnClickListener {

	private final String logTag = "BrowserDialog";
	private String initialPath;
	private final String parentName = "..";
	private File currentDir;
	private File sdCard;

	private String infoMessage;

	ListView listView;
	private Button okButton, cancelButton;
	private TextView pathText;
	int listMode = 14;
	private TextView infoText;
	private ScrollView infoScroll;
	private DialogMediaReceiver mediaReceiver = null;
	/**
	 * Makes leaving at a root folder take two back presses: the first only shows a toast.
	 */
	private boolean backPressed;

	/**
	 * Replaced on every folder change; the previous one is cancelled first.
	 */
	FileListAdapter adapter = null;
		
	/**
	 * Constructs a FileBrowserDialog
	 * 
	 * @param context
	 *            the context
	 */
	private FileBrowserDialog(final Context context) {
		// Private so that only show() creates instances, and show() fills in the fields onCreate
		// needs.
		super(context);
		// Routes cancelling by the back key or an outside touch to onCancel, which reports null.
		setOnCancelListener(this);
		this.context = context;
	}

	public static final FileBrowserDialog show(final Context context,
			final String title, final String initialPath, final String infoMessage, final ObjectCache listener) {
		final FileBrowserDialog dialog = new FileBrowserDialog(context);
		// Window features must be requested before the content view is set, and that happens in
		// onCreate during show(), so this call comes first.
		dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		dialog.initialPath = initialPath;
		// Must be set before show(), because onCreate may call listener.put when storage is
		// unreadable.
		dialog.listener = listener;
		dialog.setTitle(title);
		dialog.listMode = 4;
		dialog.infoMessage = infoMessage;
		// The first show() runs onCreate.
		dialog.show();
		return dialog;
	}

	/**
	 * Needs listView and pathText, so this works only after onCreate has run.
	 */
	final void setDirectory(final File directory) {
		this.currentDir = directory;
		if(adapter != null) adapter.cancel();
		adapter = new FileListAdapter(this, currentDir);
		listView.setAdapter(adapter);

		// Shown with a trailing separator. For example, "/sdcard" is displayed as "/sdcard/".
		final String currentDirPath = new StringBuilder(currentDir.getPath())
				.append(File.separator).toString();
		pathText.setText(currentDirPath);
	}

	/**
	 * True when the path matches the external storage root with or without the "/mnt" prefix, or
	 * is the filesystem root.
	 */
	static final boolean isRootDirectory(final File directory) {
		final String path = directory.getAbsolutePath();
		// An empty path never counts as a root.
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		final String rootPath2;
		if (rootPath.startsWith("/mnt/"))
			rootPath2 = rootPath.substring("/mnt/".length() - 1);
		else
			rootPath2 = new StringBuilder("/mnt").append(rootPath).toString();

		return (path.equals(rootPath)) || (path.equals(rootPath2))
				|| (path.equals("/"));
	}

	@Override
	public final void onBackPressed() {
		// Below a root, onKeyDown already handles BACK by moving up one folder. Here, the first
		// press only warns. The second calls super, which cancels the dialog and so reports null
		// through onCancel.
		if (backPressed == false) {
			backPressed = true;
			Toast.makeText(context, R.string.msg_pressed_backkey,
					Toast.LENGTH_SHORT).show();
		} else
			super.onBackPressed();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// null tells the listener that no folder was chosen.
		listener.put(null);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok: {
			// The listener receives a String array even though only one folder can be picked.
			String[] results = new String[] {currentDir.getAbsolutePath()};
			listener.put(results);
			dismiss();
			break;
		}
		case R.id.cancel:
			listener.put(null);
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Set in onCreate and read by the list adapter when it builds rows.
	 */
	LayoutInflater inflater;
	BitmapDrawable fileIcon;
	BitmapDrawable folderIcon;
	BitmapDrawable unknownIcon;

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cmd_browser_dialog);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);

		okButton = (Button) findViewById(R.id.ok);
		cancelButton = (Button) findViewById(R.id.cancel);
		listView = (ListView) findViewById(R.id.listview);
		pathText = (TextView) findViewById(R.id.headerText);
		infoText = (TextView) findViewById(R.id.fileInfoTv);
		infoScroll = (ScrollView) findViewById(R.id.scrollView);

		listView.setOnItemClickListener(new CallbackItemClickListener(this));
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Check for sdcard
		sdCard = Environment.getExternalStorageDirectory();

		// The start path is taken as given; nothing checks that it exists before it is listed.
		currentDir = new File(initialPath);
		mediaReceiver = new DialogMediaReceiver(this);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		iFilter.addDataScheme("file");
		// Registered here and unregistered in onStop, so media events close the dialog only while
		// it is in use.
		context.registerReceiver(mediaReceiver, iFilter);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fileIcon = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.file_default_icon);
		folderIcon = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.folder_basic);
		unknownIcon = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.file_unknow_icon);
		
		// The info area is removed from the layout when the message is null or empty.
		if(this.infoMessage == null || this.infoMessage.length() == 0){
			infoScroll.setVisibility(View.GONE);
		}else{
			infoScroll.setVisibility(View.VISIBLE);
			infoText.setText(infoMessage);
		}

		// Starts each opening with the two-press back rule armed again.
		backPressed = false;
		// Reporting null and dismissing here means setDirectory never runs when storage can't be
		// read.
		if (!Environment.getExternalStorageDirectory().canRead()) {
			Toast.makeText(context, R.string.memory_card_not_available,
					3).show();
			listener.put(null);
			dismiss();
		} else
			setDirectory(currentDir);
	}

	/**
	 * Receives either a String array holding the chosen path or null.
	 */
	ObjectCache listener;

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		Log.v(logTag, "onKeyDown: " + keyCode + "/" + event + " | " + currentDir);
		
		// At a root, BACK falls through to the default handling and the two-press rule in
		// onBackPressed.
		if((keyCode == KeyEvent.KEYCODE_BACK) && !isRootDirectory(currentDir)) {
			setDirectory(currentDir.getParentFile());
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event){
		// Releasing any key other than BACK re-arms the rule. For example, BACK, then MENU, then
		// BACK shows the toast twice.
		if(keyCode != KeyEvent.KEYCODE_BACK) backPressed = false;
		return super.onKeyUp(keyCode, event);
	}



	@Override
	protected final void onStop() {
		super.onStop();

		if (mediaReceiver != null) {
			// Clearing the field keeps a later onStop from unregistering the same receiver twice.
			context.unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
	}

	/**
	 * Assigned in the constructor and used for the receiver, toasts, inflater and resources.
	 */
	Context context;
}
