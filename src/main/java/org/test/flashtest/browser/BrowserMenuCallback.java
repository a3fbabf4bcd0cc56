/*
 * Dispatches a menu item id from the file browser's menus to the matching action on
 * FileBrowserActivity. The high nibble of the id (id & 0xF0) selects the group. 0x10 acts on the
 * entry tagged on the context menu, 0x20 changes the sort mode, 0x30 acts on the checked set, and
 * 0x40 opens the tagged entry as a chosen type. Before dispatching, it saves the first visible
 * list position and drops ids that arrive within 500 ms of the last accepted one, using the
 * activity's lastClickTime. The context menu is dismissed at the end unless a branch returns
 * early.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.Dialogs;
import org.test.flashtest.fileopen.FileOpener;

/**
 * the callback used after receiving file browser clicked menu item id
 *
 */
final class BrowserMenuCallback extends ObjectCache {
	/**
	 * Activity whose list, adapter, context menu, sort and selection fields this callback reads
	 * and changes directly.
	 */
	final FileBrowserActivity activity;
	BrowserMenuCallback(FileBrowserActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void put(Object obj) {
		// A null id skips every action, but the context menu is still dismissed at the end.
		Integer id=(Integer)obj;
		// Recorded before the click filter, so the scroll position is saved even for ignored
		// clicks.
		activity.scrollPosition = activity.getListView().getFirstVisiblePosition();
		if (id != null) {
			long clickReceivedTime=System.currentTimeMillis();
			// ignore clicks arriving too fast after the previous one
			if ((clickReceivedTime - activity.lastClickTime) < 500){
				// Example: last accepted click at 1000 ms and this one at 1300 ms gives 300 < 500,
				// so it is dropped; returning here also leaves the context menu open.
				return;
			}
			// Only accepted clicks move lastClickTime, so the 500 ms window is always measured
			// from the last click that was acted on.
			activity.lastClickTime=clickReceivedTime;
			// Example: id 19 is 0x13, and 0x13 & 0xF0 is 0x10, so it lands in this item group.
			if ((id.intValue() & 0xF0) == 0x10) {
				// Item Menu
				FileEntry item=(FileEntry)activity.contextMenu.getTag();
				if (19 == id.intValue()) {
					// check whether any item is checked
					boolean anyChecked=false;
					// If any list entry is checked, deletion goes to confirmDelete for the
					// checked set instead of asking about this one item.
					for (int i=0; i<activity.fileAdapter.items.size(); i++) {
						FileEntry fi=(FileEntry)activity.fileAdapter.items.get(i);
						if (fi.checked) {
							anyChecked=true;
							break;
						}
					}
					if (anyChecked) {
						// Returning here skips the final dismiss of the context menu.
						activity.confirmDelete(item);
						return;
					}	else {
						String title=activity.getString(R.string.notice_caption);
						String msg=item.file.isDirectory() ? activity.getString(R.string.msg_folder_delete_question) : activity.getString(R.string.msg_file_delete_question);
						// The not-empty note is added only for directories whose childCount is
						// above zero; empty folders and files get the plain question.
						if (item.file.isDirectory() && item.childCount > 0) {
							msg+=("\n(" + activity.getString(R.string.msg_folder_not_empty) + ")");
						}
						// The user's answer goes to DeleteCallback along with this entry.
						Dialogs.showConfirmDialog(activity, title, msg, new DeleteCallback(this, item));
					} // else
				} else if (20 == id.intValue()) {
					String title=activity.getString(R.string.title_rename);
					String msg=activity.getString(R.string.msg_enter_new_name);
					// The list of forbidden characters is formatted into the warning shown under
					// the name field.
					String warning=String.format(activity.getString(R.string.msg_warning_new_name), "/:*?<>|");
					Dialogs.showEditDialog(activity, title, msg, item.name, warning, new RenameEntryCallback(this, item));
				} else if (25 == id.intValue()) {
					activity.openEntry(item);
				} else if (23 == id.intValue()) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {""});
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					// The file is attached as a stream; the address, subject and body are left
					// empty for the user to fill in.
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(item.file));
					activity.startActivity(emailIntent);
				} else if (24 == id.intValue()) {
					activity.showZipDialog(item);
				} else if (16 == id.intValue()) {
					activity.confirmCopy(item);
				}	else if (17 == id.intValue()) {
					activity.confirmMove(item);
				} else if (21 == id.intValue()) {
					// A non-null progressDialog acts as a busy flag, so a second details request
					// made while one is showing is ignored.
					if (activity.progressDialog == null) {
						activity.progressDialog = new ProgressDialog(activity);
						activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						activity.progressDialog.setMessage("Reading a file...");
						activity.progressDialog.setCancelable(false);
						activity.progressDialog.show();
						// The details are read on the app's worker rather than the UI thread;
						// FileDetailsLoader posts the result back itself.
						ImageViewerApp.getWorker().execute(new FileDetailsLoader(activity, item));
					}
				} else if(22 == id.intValue()) {
					// The dialog is closed before showing the open-as menu; the return keeps it
					// from being closed twice.
					activity.contextMenu.dismiss();
					activity.showOpenAsMenu(item);
					return;
				} else if (26 == id.intValue()) {
					// Only kind 2 entries, which FileDetailsLoader labels as directories, get the
					// .nomedia toggle: the marker file is deleted if present and created if not.
					if (item.kind == 2) {
						File mf = new File(item.file, ".nomedia");
						if (mf.exists()) {
							FileOpener.deleteNoMediaFile(item.file);
							// childCount is kept in step with the marker file but never goes below
							// zero.
							if (item.childCount > 0)
								item.childCount--;
							activity.refreshFolder();
						} else {
							FileOpener.createNoMediaFile(item.file);
							item.childCount++;
							activity.refreshFolder();
						}
						if (activity.fileAdapter != null)
							activity.fileAdapter.notifyDataSetChanged();
					}
				}
			} else if ((id.intValue() & 0xF0) == 0x20) {
				// View Menu
				if (activity.sortMode != 36 &&
						activity.sortMode==id.intValue()) {
					// Choosing the same view option again, except 36, flips the sort
					// direction.
					activity.ascending=!activity.ascending;
				}
				// Example: with sortMode 33 and the user choosing 33 again, ascending flips before
				// the mode is reapplied and the folder reloaded.
				activity.applySortMode(id, activity.ascending);
				activity.refreshFolder();
			} else if ((id.intValue() & 0xF0) == 0x30) {
				// Menu settings
				if (48 == id.intValue()) {
					// Passes null instead of an entry, unlike the item-menu copy at id 16.
					activity.confirmCopy(null);
				} else if (49 == id.intValue()) {
					activity.confirmMove(null);
				} else if (50 == id.intValue()) {
					// nothing to do
				} else if (51 == id.intValue()) {
					activity.confirmDelete(null);
				} else if (52 == id.intValue()) {
					// find ScrollMain activity
					Activity pa = activity.getParent();
					// Walks up the parent chain until a ScrollMain is found or the chain ends;
					// nothing happens if none is found.
					while (pa != null) {
						if (pa instanceof ScrollMain)
							break;
						pa = pa.getParent();
					}
					if (pa instanceof ScrollMain) {
						if (!activity.multiSelect) {
							// When multi-select is off, the child at index 3 of the host's button
							// bar is clicked before selecting.
							View v=((ScrollMain)pa).getButtonBar().getChildAt(3);
							if (v != null) {
								v.performClick();
							}
						}
						// allSelected is the select-all toggle: false checks all, true unchecks
						// all, and it flips after each press.
						if (activity.fileAdapter != null) {
							if (!activity.allSelected)
								activity.fileAdapter.selectAll();
							else
								activity.fileAdapter.clearSelection();
							activity.fileAdapter.notifyDataSetChanged();
						}
						// Flipped even when fileAdapter is null, so the next press does the
						// opposite action.
						activity.allSelected=!activity.allSelected;
					}
				}
			} else if ((id.intValue() & 0xF0) == 0x40) {
				// Uses the same tag lookup as the item group; each open call below passes true as
				// its last argument.
				FileEntry item=(FileEntry)activity.contextMenu.getTag();
				if (64 == id.intValue()) {
					FileOpener.openCodeOrText(activity, item.file, true);
				} else if (65 == id.intValue()) {
					FileOpener.openImageFile(activity, item.file, true);
				} else if (66 == id.intValue()) {
					FileOpener.openAudioFile(activity, item.file, true);
				} else if (67 == id.intValue()) {
					FileOpener.openVideoFile(activity, item.file, true);
				}
			}
		} // if
		activity.contextMenu.dismiss();
	}
}
