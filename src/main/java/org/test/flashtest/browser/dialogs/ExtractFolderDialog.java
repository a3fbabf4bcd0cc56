/*
 * Dialog for choosing the folder an archive is extracted into, and optionally creating a new
 * folder named after the archive. show builds it, then onCreate wires the buttons, the list click
 * listener, the checkbox listener and a media broadcast receiver, and opens startPath. After that
 * the current directory changes only through navigateTo, called by list clicks and the back key,
 * which also rebuilds the adapter, the header and the suggested folder name. Each outcome reaches
 * the caller through the callback cache: a one-element path array on OK or a successful mkdir, and
 * null on cancel, media removal, a failed mkdir or unreadable storage.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;

/**
 * 파일 브라우징 다이얼로그
 */
public final class ExtractFolderDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
	private final String TAG = "BrowserDialog";
	private final String PARENT_DIR_NAME = "..";
	Context context;
	ObjectCache callback; // a null array is cancel.
	LayoutInflater inflater;
	BitmapDrawable folderIcon;
	BitmapDrawable fileIcon;
	BitmapDrawable unknownIcon;
	ListView fileList; // select file list
	DirectoryAdapter adapter; // adapter
	int listMode = 14;
	private File storageRoot; // directory
	private File currentDir;
	private File initialFile;
	private MediaEventReceiver mediaReceiver;
	private Button okButton;
	private Button cancelButton;
	private TextView headerText;
	/**
	 * Full path of the suggested new folder inside currentDir, recomputed by navigateTo; stays
	 * null when the archive name yields no base name.
	 */
	private String newFolderPath;
	private String newFolderBaseName;
	Button createFolderButton;
	private CheckBox folderCheckBox;
	/**
	 * True after a first back press that has not yet closed the dialog.
	 */
	private boolean backPressedOnce;
	private String startPath;

	//---------------------------------------------------------------------
	private ExtractFolderDialog(Context context) {
		super(context);
		this.setOnCancelListener(this);
		this.context = context;
	}

	//---------------------------------------------------------------------
	public static ExtractFolderDialog show(Context context, String title, String startPath, File initialFile, ObjectCache callback) {
		final ExtractFolderDialog dialog = new ExtractFolderDialog(context);
		// The window feature must be requested before show() triggers onCreate and setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		dialog.startPath = startPath;
		dialog.callback = callback;
		dialog.setTitle(title);
		dialog.listMode = 4;
		dialog.initialFile = initialFile;
		dialog.show();
		return dialog;
	}

	//---------------------------------------------------------------------
	@Override
	public void onCancel(DialogInterface dialog) {
		this.callback.put(null);
	}

	//---------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		String[] result = null;
		switch (v.getId()) {
			case R.id.ok:
				// The chosen directory is the one currently shown, not a tapped list entry.
				this.dismiss();
				result = new String[]{currentDir.getAbsolutePath()};
				this.callback.put(result);
				return;
			case R.id.cancel:
				this.dismiss();
				break;
			case R.id.createFolder:
				this.dismiss();
				// When no folder name was derived, this button closes the dialog without putting
				// any value into the callback.
				if (this.newFolderPath != null && this.newFolderPath.length() > 0) {
					File file = new File(this.newFolderPath);
					if (file.mkdir()) {
						result = new String[]{this.newFolderPath};
						this.callback.put(result);
						return;
					}
					// mkdir returned false, e.g. because the folder appeared meanwhile or the
					// parent is not writable, so the switch falls through to put null.
					break;
				}
				return;
			default:
				return;
		}
		callback.put(null);
	}

	//---------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.file_browser_unzip_dialog);
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
		okButton = (Button) this.findViewById(R.id.ok);
		cancelButton = (Button) this.findViewById(R.id.cancel);
		fileList = (ListView) this.findViewById(R.id.listview);
		headerText = (TextView) this.findViewById(R.id.headerText);
		folderCheckBox = (CheckBox) this.findViewById(R.id.forderCreateChkbx);
		createFolderButton = (Button) this.findViewById(R.id.createFolder);
		fileList.setOnItemClickListener(new BrowserItemClickListener(this));
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		createFolderButton.setOnClickListener(this);
		createFolderButton.setEnabled(false);
		folderCheckBox.setChecked(false);
		folderCheckBox.setOnCheckedChangeListener(new FolderCheckListener(this));
		storageRoot = Environment.getExternalStorageDirectory();
		// startPath must be non-null; navigation starts here only if storage is readable.
		currentDir = new File(this.startPath);
		mediaReceiver = new MediaEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		filter.addDataScheme("file");
		// Registered here and unregistered in onStop, so the receiver lives only while the dialog
		// is shown.
		context.registerReceiver(mediaReceiver, filter);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fileIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.file_default_icon));
		folderIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.folder_basic));
		unknownIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.file_unknow_icon));
		String filename = initialFile.getName();
		// E.g. "photos.zip" gives the base "photos"; "readme" or ".zip" (extPos 0) gives no base,
		// so no folder is suggested.
		int extPos = filename.lastIndexOf('.');
		if (extPos > 0) {
			newFolderBaseName = filename.substring(0, extPos);
		}
		this.backPressedOnce = false;
		if (Environment.getExternalStorageDirectory().canRead() == false) {
			// If storage cannot be read, the dialog closes at once and reports a cancel.
			Toast.makeText(context, R.string.memory_card_not_available, 3).show();
			this.dismiss();
			callback.put(null);
		} else {
			navigateTo(currentDir);
		}
	}

	//---------------------------------------------------------------------
	void navigateTo(File targetDir) {
		this.currentDir = targetDir;
		if (this.adapter != null) {
			adapter.cancel();
		}
		adapter = new DirectoryAdapter(this, this.currentDir);
		this.fileList.setAdapter(adapter);
		// The header shows the path with a trailing separator, e.g. "/sdcard/Download/".
		String path = currentDir.getPath() + File.separator;
		headerText.setText(path);
		if (newFolderBaseName != null && newFolderBaseName.length() > 0) {
			String folderName = newFolderBaseName;
			int count = 0;
			// Appends 1, 2, ... to the base until the path is free; e.g. with "photos" and
			// "photos1" existing it picks "photos2". The chosen name then becomes the base for the
			// next navigateTo call.
			while (true) {
				newFolderPath = currentDir.getPath() + File.separator + folderName;
				File file = new File(newFolderPath);
				if (file.exists() == false) {
					break;
				}
				folderName = newFolderBaseName + (count + 1);
				count++;
			}
			newFolderBaseName = folderName;
			folderCheckBox.setText("(Create Folder) " + currentDir.getPath() + File.separator + newFolderBaseName);
		}
	}

	//---------------------------------------------------------------------
	static boolean isRootDir(File currentDir) {
		// Root is the external storage path with or without its "/mnt/" prefix, or "/". E.g.
		// "/mnt/sdcard" also matches "/sdcard".
		String current = currentDir.getAbsolutePath();
		if (TextUtils.isEmpty(current)) {
			return false;
		}
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String rootPath2;
		if (rootPath.startsWith("/mnt/")) {
			// Index 4 ("/mnt/" length minus one) keeps the leading slash of the remainder.
			rootPath2 = rootPath.substring("/mnt/".length() - 1);
		} else {
			// E.g. "/storage/emulated/0" also matches "/mnt/storage/emulated/0".
			rootPath2 = "/mnt" + rootPath;
		}
		if (current.equals(rootPath) || current.equals(rootPath2) || current.equals("/")) {
			return true;
		}
		return false;
	}

	//---------------------------------------------------------------------
	@Override
	protected void onStop() {
		super.onStop();
		// The null guard keeps a second onStop from unregistering twice, which would throw.
		if (mediaReceiver != null) {
			context.unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
	}

	//---------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// The first back press only shows a hint; the next consecutive one closes the dialog
		// through the default handling, which cancels it.
		if (this.backPressedOnce == false) {
			this.backPressedOnce = true;
			Toast.makeText(context, R.string.msg_pressed_backkey, Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	//---------------------------------------------------------------------
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any other key resets the double-press state, so the two back presses must be
		// consecutive.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			this.backPressedOnce = false;
		}
		return super.onKeyUp(keyCode, event);
	}

	//---------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(TAG, "onKeyDown: " + keyCode + "/" + event + " | " + currentDir);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Below the root, back climbs one directory and the key is consumed; only at the root
			// does it reach the default handling and the double-press check in onBackPressed.
			if (isRootDir(currentDir) == false) {
				navigateTo(currentDir.getParentFile());
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
