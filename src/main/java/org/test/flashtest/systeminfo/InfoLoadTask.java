/*
 * Runs DeviceInfoCollector.collect() off the main thread. Back on the main thread, it turns the
 * collected Bundle into InfoItem rows, in the order of its key list, and hands them to the
 * activity's adapter. onPreExecute shows the progress bar and the "analyzing..." text, and
 * onPostExecute hides both whether or not rows were produced.
 */
package org.test.flashtest.systeminfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

final class InfoLoadTask extends AsyncTask {

	/**
	 * Set through requestCancel by the activity; it is checked before and after collecting, and
	 * again, together with AsyncTask's own cancelled state, before rows are shown.
	 */
	private boolean cancelled;
	
	private SystemInfoAct activity;

	private String[] keys;
	
	public InfoLoadTask(SystemInfoAct activity) {
		this.cancelled = false;
		this.activity = activity;
		
		// Sets the display order of the rows. A key missing from the Bundle is skipped, and keys
		// the collector stores that are not listed here are not shown.
		keys = new String[] {
				"buildID"
				, "build name"
				, "build device"
				, "build board"
				, "build manufacturer"
				, "build brand"
				, "build model"
				, "build type"
				, "build fingerprint"
                , "cpu abi"
                , "cpu abi2"
				, "androidPlatformVersion"
				, "buildVersion"
	
				, "screen density"
				, "screen width"
				, "screen height"
				, "screen size"
				, "screen density bucket"
	
				, "Xdpi"
				, "Ydpi"
	
				, "touch"
				, "navigation"
	
				, "network"
				, "openGlEsVersion"
				, "sd card"
				, "internal memory"
				, "camera picture size"
				, "camera preview size"
				, "features"
		}; 
	}
	
	private Void collectInfo() {
		
		if (cancelled) {
			cancel(true);
			return null;
		} else {
			try {
				// Any Exception or Error from collecting is printed and swallowed, so
				// onPostExecute still runs and shows whatever keys were stored before the failure.
				activity.collector.collect();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		
		if (cancelled) {
			cancel(true);
			return null;
		}
		
		return null;
	}
	
	public final void requestCancel() {
		cancelled = true;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return collectInfo();
	};

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (!cancelled && !isCancelled()) {
			Bundle collectorInfo = activity.collector.getInfo();
			ArrayList items = new ArrayList();
			
			for (int i=0; i<keys.length; i++) {
				String key = keys[i];
				if (collectorInfo.containsKey(key)) {
					Object obj = collectorInfo.get(key);
					// Floats and strings alike are shown through toString(), e.g. a density of 2.0
					// appears as "2.0".
					String value = obj.toString();
					InfoItem item = new InfoItem(activity, key, value);
					items.add(item);
				}				
			}
			
			activity.adapter.setItems(items);			
			activity.adapter.notifyDataSetChanged(); // 아래로 모두 보여질 것이다.
			activity.loaded = true;
		}
		
		activity.progressBar.setVisibility(View.GONE);
		activity.infoView.setVisibility(View.GONE);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.infoView.setVisibility(View.VISIBLE);
		activity.infoView.setText("analyzing...");
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		if (!cancelled) {
			activity.adapter.notifyDataSetChanged(); 
		}
	}
	
}
