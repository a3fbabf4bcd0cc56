/*
 * Orders gallery entries by file name, ignoring case, so "a.png" sorts before "B.gif". The scan
 * task passed in is only stored.
 */
package org.test.flashtest.viewer;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

final class ImageFileNameComparator implements Comparator {

	private ImageScanTask scanTask;

	ImageFileNameComparator(ImageScanTask task) {
		scanTask = task;
	}

	public final int compare(Object o1, Object o2) {
		FileEntry image1 = (FileEntry) o1;
		FileEntry image2 = (FileEntry) o2;
		String name = image1.file.getName();
		String name2 = image2.file.getName();
		return name.compareToIgnoreCase(name2);
	}
}
