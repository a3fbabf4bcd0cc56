package org.test.flashtest.pref.widget;

/**
 * ON/OFF 이벤트가 발생할 때 발생할 이벤트리스너 사용자 객체가 구현한다.
 */
public interface OnToggleListener {
	/**
	 * toggle state 가 변경될 때 발생씨킬 이벤트.
	 * 
	 * ON/OFF 가 toggle되면 발생
	 * 
	 * @param toggleOn
	 *            ON 이 되었으면 true, OFF가 되었다면 false
	 */
	void onStateChanged(boolean toggleOn);
}
