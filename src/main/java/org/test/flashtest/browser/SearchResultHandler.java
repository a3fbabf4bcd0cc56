/*
 * Publishes a finished search's results on the handler's thread. Message 11 is the only case
 * handled, and any other message is ignored.
 */
package org.test.flashtest.browser;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.test.flashtest.R;

final class SearchResultHandler extends Handler
{
	private SearchActivity activity;

	SearchResultHandler(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// Message 11 ends a search: it starts thumbnail loading, closes dialog 10 and copies
			// the results into listedItems.
			case 11:
				activity.thumbnailTask = new SearchThumbnailTask(activity);
				activity.thumbnailTask.execute();
				activity.removeDialog(10);
				activity.listedItems.clear();
				// Clearing first makes each search replace the earlier results rather than append
				// to them.
				activity.listedItems.addAll(activity.searchResults);
				activity.fileAdapter.notifyDataSetChanged();

				if (1 == msg.getData().getInt("Search_Result"))
				{
					activity.emptyView.setText(activity.getString(R.string.msg_cannot_read_sdcard));
				}
				// The limit toast shows only when the result count equals maxResults exactly.
				if (activity.searchResults.size() == activity.maxResults)
				{
					Toast.makeText(activity, "Search Results limited to 1000", Toast.LENGTH_SHORT).show();
				}
		}
	}
}
