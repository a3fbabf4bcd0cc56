/*
 * When the view is clicked, opens a single-choice dialog of searchTypeNames with the current
 * searchType preselected. Picks and the OK button are handled by separate listeners that receive
 * this listener; OK also gets the layout and text view. Cancel uses NoOpClickListener.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * shows the dialog to select the search type
 */
final class SearchTypeClickListener implements View.OnClickListener {
	private final LinearLayout layout;
	private final TextView view;
	final SearchActivity activity;
	SearchTypeClickListener(SearchActivity activity, LinearLayout layout, TextView view) {
		this.activity=activity;
		this.layout = layout;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// checkedSearchType is reset to the current searchType each time the dialog opens, before
		// any pick is made.
		activity.checkedSearchType = activity.searchType;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Select search type");
		builder.setSingleChoiceItems(activity.searchTypeNames, activity.searchType, new SearchTypeChoiceListener(this));
		builder.setPositiveButton(android.R.string.ok, new SearchTypeOkListener(this, layout, view));
		builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener(this));
		AlertDialog dlg = builder.create();
		dlg.show();
	}
}
