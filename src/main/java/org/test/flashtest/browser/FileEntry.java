/*
 * Mutable row model for the file browser list: a File plus display fields that other code fills
 * in, such as labels, type codes, thumbnail and selection. The two-argument constructor builds a
 * navigation entry with kind 2 and a caller-given label such as "..". The one-argument constructor
 * takes name and absolute path from the File.
 */
package org.test.flashtest.browser;

import android.graphics.Bitmap;

import java.io.File;

public final class FileEntry {
    public Bitmap thumbnail;
    public String sizeLabel;
    public String dateLabel;
    public String absolutePath;
    public String name;
    public String extension;
    public int fileType;
    public int kind;
    public int childCount;
    private boolean parentEntry;
    public boolean checked;
    public File file;

    public FileEntry(File f, String label) {
        super();
        sizeLabel = "";
        dateLabel = "";
        absolutePath = "";
        name = "";
        extension = "";
        fileType = 0;
        kind = 0;
        // -1 means the child count is unknown; FileListAdapter then hides the count view.
        childCount = -1;
        parentEntry = false;
        checked = false;
        file = f;
        // kind 2 is drawn as a folder by FileListAdapter, which also uses kind 2 together with the
        // name ".." to find the up entry.
        kind = 2;
        fileType = 0;
        parentEntry = true;
        name = label;
    }

    public FileEntry(File f) {
        super();
        sizeLabel = "";
        dateLabel = "";
        absolutePath = "";
        name = "";
        extension = "";
        fileType = 0;
        kind = 0;
        childCount = -1;
        parentEntry = false;
        checked = false;
        file = f;
        absolutePath = f.getAbsolutePath();
        name = file.getName();
    }
}
