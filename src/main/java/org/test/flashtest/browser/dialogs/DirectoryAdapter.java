/*
 * Fills a list with the contents of one directory for ExtractFolderDialog. The constructor checks
 * the path, adds a ".." row unless the dialog reports a root, and starts DirectoryListTask with
 * this adapter. getView inflates a new row or reuses a recycled one, then picks the icon and
 * labels from the entry's kind and the dialog's shared icons. cancel only raises a flag.
 */
package org.test.flashtest.browser.dialogs;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.FileEntry;

/**
 * List adapter showing the contents of a directory
 */

final class DirectoryAdapter extends BaseAdapter {
    // Enclosing Instance
    final ExtractFolderDialog dialog;

    File directory;
    /**
     * Rows shown by the list. getView casts each one to FileEntry, so only FileEntry objects or
     * null may be stored.
     */
    ArrayList entries;
    ArrayList allEntries;
    /**
     * Raised by cancel; nothing shown here reads it.
     */
    boolean cancelled;

    /**
     * Reassigned on every getView call, so these hold only the views of the last row bound.
     */
    private ImageView iconView;
    private TextView sizeView;
    private TextView nameView;
    private TextView infoView;

    public DirectoryAdapter(final ExtractFolderDialog dialog, final File directory) {
        this.cancelled = false;
        entries = new ArrayList(150);
        allEntries = new ArrayList(150);

        this.dialog = dialog;

        Log.v("BrowserDialog", "showDirectory( " + directory + " )");

        this.directory = directory;

        // A missing path or a plain file only logs a warning. The list stays empty and no task is
        // started.
        if (!this.directory.exists()) {
            Log.w("BrowserDialog", "Attepted traversing to non-existing path: " + directory);
        } else if (!this.directory.isDirectory()) {
            Log.w("BrowserDialog", "Attempted traversing to non-directory path: " + directory);
        } else {

            // Only add ".." when we're not at the root directory
            if (!ExtractFolderDialog.isRootDir(this.directory))
                entries.add(new FileEntry(this.directory.getParentFile(), ".."));

            // The task receives this adapter; the constructor returns without waiting for the
            // listing.
            new DirectoryListTask(this).execute(new Void[0]);
        }
    }

    public final void cancel() {
        // Only sets the cancelled flag; nothing else is stopped here.
        cancelled = true;
    }

    @Override
    public final int getCount() {
        return this.entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so ids change whenever entries shift.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        RelativeLayout layout = null;
        // A recycled row is reused as is, and the code below overwrites its fields.
        if (convertView == null) {
            layout = (RelativeLayout) dialog.inflater.inflate(R.layout.file_browser_item, parent, false);
        } else {
            layout = (RelativeLayout) convertView;
        }
        FileEntry entry = (FileEntry) getItem(position);
        // A null entry returns the row untouched, so a recycled row keeps its old content.
        if (entry == null)
            return layout;

        iconView = (ImageView) layout.findViewById(R.id.file_icon);
        sizeView = (TextView) layout.findViewById(R.id.file_size);
        nameView = (TextView) layout.findViewById(R.id.file_name);
        infoView = (TextView) layout.findViewById(R.id.file_info);

        String name = entry.name;

        nameView.setText(name);

        // Kind 1 shows both text views. Kind 2 hides the size view but keeps its space with
        // INVISIBLE. Any other kind hides both views and uses the unknown icon.
        if (entry.kind == 1) {
            iconView.setImageDrawable(dialog.fileIcon);
            sizeView.setText(entry.dateLabel);
            sizeView.setVisibility(View.VISIBLE);
            infoView.setText(entry.sizeLabel);
            infoView.setVisibility(View.VISIBLE);
        } else if (entry.kind == 2) {
            iconView.setImageDrawable(dialog.folderIcon);
            infoView.setText(entry.sizeLabel);
            infoView.setVisibility(View.VISIBLE);
            sizeView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setImageDrawable(dialog.unknownIcon);
            sizeView.setVisibility(View.INVISIBLE);
            infoView.setVisibility(View.INVISIBLE);
        }

        return layout;
    }
}
