/*
 * Holds a label, a kind code and an icon for one list item; smallIcon starts null for other code
 * to set.
 */
package org.test.flashtest.browser.dialogs;

import android.graphics.drawable.BitmapDrawable;

public final class FileItem {
	public String label;
	public int kind;
	public BitmapDrawable icon;
	public BitmapDrawable smallIcon;
		
	public FileItem(final String label, final int kind, final BitmapDrawable icon){
		this.label = label;
		this.kind = kind;
		this.icon = icon;
		this.smallIcon = null;
	}
}
