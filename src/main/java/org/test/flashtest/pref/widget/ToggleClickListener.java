package org.test.flashtest.pref.widget;

import android.view.View;

/**
 * PicIconView 에서 눌려졌을 때 처리하 클릭 이벤트 핸들러
 */
final class ToggleClickListener implements View.OnClickListener {

	private PickIconView view;

	ToggleClickListener(PickIconView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// PickIconView 의 상태값을 on/off toggle 씨킨다.

		view.checked = !view.checked;
		// Uses the same on and off positions as settle(). listener must be set before the first
		// click.
		if (view.checked) {
			view.thumbX = (view.trackWidth / 2 - view.thumbOffset);
		} else {
			view.thumbX = 0;
		}

		view.listener.onStateChanged(view.checked);

		view.invalidate();
	}

}
