/*
 * Holds one displayed row: the key name as label and its value as text.
 */
package org.test.flashtest.systeminfo;

final class InfoItem {

	public String label;
	public String content;
	private SystemInfoAct activity;

	public InfoItem(SystemInfoAct activity, String label, String content) {
		this.activity = activity;
		this.label = label;
		this.content = content;
	}

}
