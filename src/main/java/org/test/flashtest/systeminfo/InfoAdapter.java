/*
 * Shows InfoItem rows as label and content pairs in the activity's list. Rows are inflated with
 * the activity's shared inflater and striped by position.
 */
package org.test.flashtest.systeminfo;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.test.flashtest.R;

final class InfoAdapter extends BaseAdapter {
	
	/**
	 * Raw list whose elements are cast to InfoItem; it is null until setItems is called, and
	 * getCount treats null as zero rows.
	 */
	private ArrayList items;
	private SystemInfoAct activity;
	
	InfoAdapter(SystemInfoAct activity) {
		this.activity = activity;
	}
	
	private InfoItem getItemAt(int position) {
		return (InfoItem)items.get(position);
	}
	
	public final void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return (items==null?0:items.size());
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	private TextView labelView;
	private TextView contentView;
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view = null;

        if (convertView == null) {
        	// A recycled row is reused as is, and only its colour and texts are reset below, so
        	// any per-row state must be set on every call.
        	view = (LinearLayout)activity.inflater.inflate(R.layout.system_list_item, parent, false);
        } else {
        	view = (LinearLayout)convertView;
        }
               
        // Even positions get white and odd ones light blue, e.g. rows 0, 2 and 4 are white and
        // rows 1 and 3 are blue.
        if (position%2 == 0) {
        	view.setBackgroundColor(Color.WHITE);
        } else {
        	view.setBackgroundColor(0xffeaeff9);
        }
        
        labelView = (TextView)view.findViewById(R.id.label);
     	contentView = (TextView)view.findViewById(R.id.content);
        
        InfoItem info = getItemAt(position);
        if (info!=null) {
           	labelView.setText(info.label);
           	contentView.setText(info.content);
        }
        
        return view;
        
	}

}
