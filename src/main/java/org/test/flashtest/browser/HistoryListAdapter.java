/*
 * Builds each history list row from the history_list_row layout, reusing the recycled row when the
 * list offers one. The row icon comes from the activity's preloaded drawables, chosen by the
 * item's type code. Image types show the item's own thumbnail once one is set. The name, path and
 * summary texts fill the rest of the row.
 */
package org.test.flashtest.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.test.flashtest.R;
import org.test.flashtest.model.FileItem;

final class HistoryListAdapter extends ArrayAdapter
{
	/**
	 * These view fields are looked up again on every getView call and hold only the last bound
	 * row's views, so they carry nothing between rows.
	 */
	private TextView nameView;

	private ImageView icon;

	private TextView pathView;

	private TextView sizeView;

	private LayoutInflater inflater;

	private HistoryActivity activity;

	/**
	 * The superclass keeps the given objects list, so changes the activity makes to that list
	 * appear after notifyDataSetChanged.
	 */
	public HistoryListAdapter(HistoryActivity activity, Context context, List objects)
	{
		super(context, R.layout.history_list_row, objects);
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RelativeLayout row = null;
		if (convertView == null)
		{
			row = (RelativeLayout) inflater.inflate(R.layout.history_list_row, parent, false);
		}
		else
		{
			row = (RelativeLayout) convertView;
		}

		FileItem item = (FileItem) getItem(position);
		// A null item leaves a recycled row showing whatever it last displayed.
		if (item != null)
		{
			icon = (ImageView) row.findViewById(R.id.file_icon);
			nameView = (TextView) row.findViewById(R.id.file_name);
			pathView = (TextView) row.findViewById(R.id.file_path);
			sizeView = (TextView) row.findViewById(R.id.file_size);

			// the high nibble of the type selects the file category
			if (item.type == 32)
			{
				icon.setImageDrawable(activity.swfIcon);
			}
			else if ((item.type & 0xf0) == 16)
			{
				// Image rows use the generic image icon until a thumbnail has been stored in the
				// item, e.g. by the thumbnail task.
				if (item.thumbnail != null)
				{
					icon.setImageBitmap(item.thumbnail);
				}
				else
				{
					icon.setImageDrawable(activity.imageIcon);
				}
			}
			else if ((item.type & 0xf0) == 48)
			{
				icon.setImageDrawable(activity.audioIcon);
			}
			else if ((item.type & 0xf0) == 64)
			{
				icon.setImageDrawable(activity.movieIcon);
			}
			else if ((item.type & 0xf0) == 80)
			{
				icon.setImageDrawable(activity.archiveIcon);
			}
			else if ((item.type & 0xf0) == 96)
			{
				icon.setImageDrawable(activity.docIcon);
			}
			else if (item.type == 33)
			{
				icon.setImageDrawable(activity.pdfIcon);
			}
			else if (item.type == 35)
			{
				icon.setImageDrawable(activity.apkIcon);
			}
			else if (item.type == 36)
			{
				icon.setImageDrawable(activity.htmlIcon);
			}
			else if (item.type == 112)
			{
				icon.setImageDrawable(activity.devIcon);
			}
			else
			{
				icon.setImageDrawable(activity.defaultIcon);
			}

			nameView.setText(item.name);
			pathView.setText(item.path);
			pathView.setSelected(true);
			sizeView.setText(item.summary);
		}
		return row;
	}
}
