package org.test.flashtest.browser;

import android.view.View;

/**
 * Opens the search settings dialog of the owning SearchActivity when clicked.
 */
final class SearchSettingsClickListener implements View.OnClickListener
{
	private SearchActivity activity;

	SearchSettingsClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.showSearchSettingDialog();
	}
}
