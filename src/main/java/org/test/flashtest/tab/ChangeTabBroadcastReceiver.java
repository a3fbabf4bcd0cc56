package org.test.flashtest.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Selects the tab whose index is sent in the broadcast extras.
 */
public class ChangeTabBroadcastReceiver extends BroadcastReceiver {
	private ScrollableTabActivity act ;
	public ChangeTabBroadcastReceiver(ScrollableTabActivity act){
		this.act = act ;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// getInt returns 0 when the key is absent, which selects the first tab.
		int index = intent.getExtras().getInt(ScrollableTabActivity.tabIndexExtra );
		act.selectTab(index);
	}


}
