/*
 * Screen listing previously opened files. onResume reloads when the static needsReload flag is
 * set: it cancels any thumbnail task, recycles thumbnails, clears items, shows progress dialog 10,
 * hands a HistoryLoadRunnable to the shared worker, and clears the flag. onDestroy sets the flag
 * again. Opening a file's text goes through loadFile, which starts an EncodingDetectTask behind a
 * progress dialog; cancelFileLoad tears both down. Back must be pressed twice to leave, and
 * leaving kills the process.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.R;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.model.FileItem;
import org.test.flashtest.viewer.text.util.TagLogger;

public class HistoryActivity extends Activity {
	/**
	 * Static, so every instance shares it; it starts true so the first onResume loads the list.
	 */
	public static boolean needsReload = true;
	private TextView emptyView;
	private ListView listView;
	public HistoryListAdapter adapter;
	/**
	 * Rows given to the adapter; onResume clears them and notifies the adapter before queuing a
	 * new load.
	 */
	Vector items = new Vector(); // FileItem vector
	/**
	 * Cleared together with items at the start of each reload.
	 */
	Vector loadedItems = new Vector();
	ProgressDialog loadingDialog = null;
	Handler handler = new HistoryMessageHandler(this);
	/**
	 * Reset to false when a reload starts; markLoadCancelled sets it.
	 */
	boolean cancelled;
	private BitmapDrawable zipIcon;
	BitmapDrawable pdfIcon;
	BitmapDrawable archiveIcon;
	BitmapDrawable imageIcon;
	BitmapDrawable devIcon;
	BitmapDrawable apkIcon;
	BitmapDrawable audioIcon;
	BitmapDrawable movieIcon;
	BitmapDrawable htmlIcon;
	BitmapDrawable docIcon;
	BitmapDrawable defaultIcon;
	BitmapDrawable swfIcon;	
	ThumbnailLoadTask thumbnailTask;
	/**
	 * Set by the first back press; releasing any other key clears it, as does onResume.
	 */
	private boolean backPressedOnce;
	
	/**
	 * Setting the field back to null lets showItemDetails create a new dialog on its next call.
	 */
	final void dismissLoadingDialog() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	static void showItemDetails(HistoryActivity activity, FileItem item) {
		// The null check allows one detail read at a time: a call made while the dialog is showing
		// does nothing.
		if(activity.loadingDialog == null) {
			activity.loadingDialog = new ProgressDialog(activity);
			activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.loadingDialog.setMessage("Reading a file...");
			// Not cancelable, so the dialog stays up until dismissLoadingDialog runs.
			activity.loadingDialog.setCancelable(false);
			activity.loadingDialog.show();
			ImageViewerApp.getWorker().execute(new HistoryDetailsRunnable(activity, item));
		}
	}
	
	/**
	 * Each recycled bitmap is set to null so no row draws a freed bitmap; the Vector itself keeps
	 * its items.
	 */
	private void recycleThumbnails() {
		for(Iterator i = items.iterator(); i.hasNext();) {
			FileItem histItem = (FileItem)i.next();
			if(histItem.thumbnail != null) {
				histItem.thumbnail.recycle();
				histItem.thumbnail = null;
			}
		}
	}

	String selectedEncoding = null;
	String[] encodings = null;
	
	/* package */ Handler mainHandler = new Handler();
	private EncodingDetectTask fileLoader;
	ProgressDialog fileDialog = null;
	private TagLogger textViewerLog = new TagLogger("TextViewer");
	
	/**
	 * Dismisses the dialog, then calls waitForEnd on the loader and drops it; clearing both fields
	 * lets loadFile start a new load afterwards.
	 */
	final void cancelFileLoad() {
		if(fileDialog != null) {
			fileDialog.dismiss();
			fileDialog = null;
		}

		if(fileLoader != null) {
			fileLoader.waitForEnd(textViewerLog, "encding_checker");
			fileLoader = null;
		}
	}

	static void markLoadCancelled(HistoryActivity activity) {
		activity.cancelled = true;
	}

	final void loadFile(File file) {
		// fileDialog also serves as the busy flag, so a call made while a load is in progress is
		// ignored.
		if(fileDialog == null){
			fileDialog = new ProgressDialog(this);
			fileDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			fileDialog.setMessage("Reading a file...");
			// The user cannot cancel this dialog; cancelFileLoad dismisses it.
			fileDialog.setCancelable(false);
			fileDialog.show();

			fileLoader = new EncodingDetectTask(this, file);
			fileLoader.start();
		}
	}

	@Override
	public void onBackPressed() {
		// The first press only shows a hint toast; onKeyUp clears the state on other keys, so the
		// exit needs two back presses in a row.
		if(!backPressedOnce){
			backPressedOnce = true;
			Toast.makeText(this, R.string.msg_pressed_backkey, Toast.LENGTH_SHORT).show();
		}else{
			super.onBackPressed();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_list);

		//set icons
		Resources res = getResources();
		// Each cast expects a bitmap drawable resource; any other drawable type throws
		// ClassCastException.
		swfIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_swf_icon);
		imageIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_img_icon);
		audioIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_audio_icon);
		movieIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_movie_icon);
		pdfIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_pdf_icon);
		apkIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_apk_icon);
		zipIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_zip_icon);
		archiveIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_archive_icon);
		htmlIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_html_icon);
		devIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_dev_icon);
		docIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_doc_icon);
		defaultIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_default_icon);

		//set list view
		emptyView = (TextView)findViewById(R.id.empty);
		listView = (ListView)findViewById(R.id.list);
		listView.setEmptyView(emptyView);
		adapter = new HistoryListAdapter(this, this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		// Dialog 10 is the loading spinner shown by onResume; cancelling it is handled by
		// HistoryCancelListener.
		case 10:
			ProgressDialog dlg = new ProgressDialog(this);
			dialog = dlg;
			String msg = getString(R.string.progressbar_loading);
			dlg.setMessage(msg);
			dlg.setIndeterminate(true);
			dlg.setCancelable(true);
			dlg.setOnCancelListener(new HistoryCancelListener(this));
			break;
		default:
			// Unknown ids go to the platform default, which returns null.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history_browser, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		dismissLoadingDialog();
		// Raising the flag here makes the next instance of this screen load a fresh list.
		needsReload = true;
		swfIcon = imageIcon = audioIcon = movieIcon = pdfIcon = apkIcon = zipIcon = archiveIcon = htmlIcon = docIcon = devIcon = defaultIcon = null;

		// Any pending file load and its dialog are stopped before the thumbnails are recycled.
		cancelFileLoad();

		//recycle Bitmaps
		recycleThumbnails();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode != KeyEvent.KEYCODE_BACK) {
			backPressedOnce = false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()){
		case R.id.info:
			FileOpener.showAboutDialog(this);
			break;
		case R.id.close:
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case R.id.update:
			// Opens a store search for this app's package; when no app handles the market scheme,
			// the exception message is shown as a toast.
			Uri uri = Uri.parse("market://search?q=pname:" + AppConfig.packageName);
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    try {
			    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			    startActivity(intent);
		    }catch(ActivityNotFoundException e){
		    	Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		    }
		    break;
		case R.id.deleteall:
			// Clearing the history needs confirmation; ClearHistoryClickListener runs only on the
			// positive button.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.notice_caption))
			.setMessage(getString(R.string.msg_clear_history))
			.setPositiveButton(getString(R.string.ok_btn), new ClearHistoryClickListener(this))
			.setNegativeButton(getString(R.string.cancel_btn), new DismissClickListener(this))
	    	.show();
			break;
		}
		// Returns true for every item, including ids that have no case.
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		backPressedOnce = false;
		// Without the flag the current list is kept, so coming back from another screen does no
		// reload.
		if(needsReload) {
			cancelled = false;
			
			//cancel pending thumbnail loader
			if(thumbnailTask != null) {
				// The old thumbnail task is cancelled before its rows' bitmaps are recycled and
				// items is cleared.
				thumbnailTask.requestCancel();
				thumbnailTask = null;
			}

			//recycle Bitmaps
			recycleThumbnails();

			//reset list
			items.clear();
			adapter.notifyDataSetChanged();
			
			loadedItems.clear();
			showDialog(10);
			ImageViewerApp.getWorker().execute(new HistoryLoadRunnable(this));
			
			// The flag is cleared as soon as the work is queued, not when loading finishes.
			needsReload = false;
		}
	}
}
