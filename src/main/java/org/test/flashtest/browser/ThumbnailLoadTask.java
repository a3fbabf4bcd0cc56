/*
 * Loads thumbnails for HistoryActivity's loaded items in the background and asks the list adapter
 * to redraw as they arrive. doInBackground walks loadedItems, loading a scaled bitmap (argument
 * 90) for each existing item whose type passes the mask test. It publishes progress after every
 * tenth item. onProgressUpdate and onPostExecute redraw the list unless requestCancel has been
 * called.
 */
package org.test.flashtest.browser;

import android.os.AsyncTask;

import java.util.Vector;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.FileItem;

/**
 * Handles the task of loading thumbnails in background
 */
final class ThumbnailLoadTask extends AsyncTask<Void, Void, Void> {
	// Enclosing instance
	private HistoryActivity activity;
	
	/**
	 * Set by requestCancel; checked before work starts, before each item, and in both UI
	 * callbacks.
	 */
	private boolean cancelled;
	
	ThumbnailLoadTask(final HistoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stops without work when nothing was loaded or a cancel was already requested.
	 */
	private final Void loadThumbnails() {
		if(activity.loadedItems.size() == 0) {
			return null;
		}
		
		if(cancelled){
			cancel(true);
			return null;
		}			
		
		try {
			int count = 0;
			for(FileItem item : (Vector<FileItem>) activity.loadedItems) {
				if(cancelled == true) break;

				// The test keeps bits 4 to 7 and needs them to equal 1. For example, type 0x13
				// passes and 0x23 does not.
				if(((item.type & 0x000000F0) == 16) && item.exists) {
					try {
						item.thumbnail = FileOpener.loadScaledBitmap(item.path, 90);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				count++;
				// With 25 items, the list redraws after items 10 and 20, and onPostExecute redraws
				// for the last 5.
				if(count % 10 == 0) {
					publishProgress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// AsyncTask.cancel makes onCancelled run in place of onPostExecute.
		if(cancelled) cancel(true);
		return null;
	}
	
	public final void requestCancel() {
		cancelled = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadThumbnails();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// A cancelled task leaves the list as it is.
		if(cancelled) return;
		activity.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		if(cancelled) return;
		activity.adapter.notifyDataSetChanged();		
	}
}
