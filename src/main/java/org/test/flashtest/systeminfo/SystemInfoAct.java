/*
 * Lists device information. onCreate wires the list to an InfoAdapter and creates the collector
 * and a single load task, and onResume starts that task. Several fields are package-visible
 * because InfoLoadTask and InfoAdapter read and update them directly.
 */
package org.test.flashtest.systeminfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.test.flashtest.R;

public class SystemInfoAct extends Activity implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	
	private TextView titleView;
	TextView infoView;
	ProgressBar progressBar;
	InfoAdapter adapter;
	DeviceInfoCollector collector;
	/**
	 * Set by InfoLoadTask once the rows are shown; together with the PENDING check in onResume, it
	 * keeps the load from starting again.
	 */
	boolean loaded = false;
	LayoutInflater inflater;

	private InfoLoadTask loadTask;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_act);
		titleView = (TextView)findViewById(R.id.titlebar);
		listView = (ListView)findViewById(R.id.list);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		infoView = (TextView)findViewById(R.id.infoTv);
	
		   inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		adapter = new InfoAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		listView.setSelector(R.color.Transparent);
		listView.setDrawSelectorOnTop(false);
		listView.setItemsCanFocus(false);
		
		titleView.setBackgroundDrawable(new ColorDrawable(Color.rgb(57, 101, 165)));
		titleView.setTextColor(Color.rgb(255,255,255));
		
		collector = new DeviceInfoCollector(SystemInfoAct.this);
		loadTask = new InfoLoadTask(SystemInfoAct.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask!=null) {
			// The flag lets the task's own checks skip collecting or showing rows, in addition to
			// AsyncTask's cancel.
			loadTask.requestCancel();
			loadTask.cancel(true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// An AsyncTask can execute only once, so the task starts only while it is still PENDING,
		// and later resumes leave it alone.
		if (!loaded && loadTask.getStatus() == AsyncTask.Status.PENDING) {
			loadTask.execute();
		}
	}
	
}
