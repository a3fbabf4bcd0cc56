/*
 * Holds only the owning activity and forwards every click, from whichever view it is attached to,
 * to startSearch.
 */
package org.test.flashtest.browser;

import android.view.View;

/**
 * Reruns the current search through SearchActivity.startSearch.
 */
final class SearchRefreshClickListener implements View.OnClickListener
{
	private SearchActivity activity;

	SearchRefreshClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.startSearch();
	}
}
