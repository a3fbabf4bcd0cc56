/*
 * Names three file selection modes: insertion, single selection and multiple selection.
 */
package org.test.flashtest.browser;

public enum FileSelectMode {
	FILE_INSERTION, FILE_SELECTION, MULTIPLE_FILE_SELECTION
}
