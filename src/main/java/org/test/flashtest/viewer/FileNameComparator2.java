package org.test.flashtest.viewer;

import java.util.Comparator;

import org.test.flashtest.browser.FileEntry;

/**
 * Orders entries by file name ignoring case, so "b.png" sorts after "A.jpg".
 */
final class FileNameComparator2 implements Comparator {

	private ImageScanTask scanTask;

	FileNameComparator2(ImageScanTask task) {
		scanTask = task;
	}

	public final int compare(Object image, Object image2) {
		FileEntry image1 = (FileEntry) image;
		FileEntry image2_ = (FileEntry) image2;
		String name = image1.file.getName();
		String name2 = image2_.file.getName();
		return name.compareToIgnoreCase(name2);
	}
}
