/*
 * Base activity with the shared file-browser options menu. It inflates the menu and handles two
 * items: info opens a forum page in a browser, and close finishes and kills the process. It hides
 * the save and new-folder items, and every other item goes to the platform handler.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import org.test.flashtest.R;

/**
 * 최상위 Activity Class
 */
public class SuperActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.file_browser_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.info:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://community.example/forum"));
				startActivity(intent);
				return true;
			case R.id.close:
				finish();
				// Killing the process after finish ends the whole app, not only this screen.
				android.os.Process.killProcess(android.os.Process.myPid());
				return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// findItem returns null when the inflated menu lacks an item, so each item is hidden only
		// if it is present.
		MenuItem editSave = menu.findItem(R.id.save);
		if(editSave != null){
			editSave.setEnabled(false);
			editSave.setVisible(false);
		}

		MenuItem newFolder = menu.findItem(R.id.new_folder);
		if(newFolder != null){
			newFolder.setEnabled(false);
			newFolder.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}
}
