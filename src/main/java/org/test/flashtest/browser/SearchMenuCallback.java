package org.test.flashtest.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.test.flashtest.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.Dialogs;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.FileItem;

final class SearchMenuCallback extends ObjectCache {
	final SearchActivity activity;
	SearchMenuCallback(SearchActivity activity) {
		this.activity=activity;
	}
	/**
	 * Dispatches a menu item id. The second hex digit picks the group: 0x10 item actions, 0x20
	 * view, 0x30 settings, 0x40 open-as. For example 19 is 0x13, so it is an item action. The
	 * action dialog is closed at the end unless a branch returns early.
	 */
	@Override
	public final void put(Object obj) {
		Integer id=(Integer)obj;
		// The scroll position is saved before any action, even when the id is null.
		activity.scrollPosition = activity.listView.getFirstVisiblePosition();
		if (id != null) {
			if ((id.intValue() & 0xF0) == 0x10) {
				// Item Menu
				FileItem item=(FileItem)activity.actionDialog.getTag();
				File target=new File(item.path) ;
				// If any result is checked, deletion goes to confirmDelete for the checked set
				// instead of asking about this one file.
				if ((19 == id.intValue())) {
					// check whether any item is checked
					boolean anyChecked=false;
					for(Object fi:activity.listedItems) {
						if (((FileItem)fi).selected) {
							anyChecked=true;
							break;
						}
					}
					if (anyChecked) {
						activity.confirmDelete(item);
						// Returning here skips the closing dismiss call.
						return;
					}	else {
						String title=activity.getString(R.string.notice_caption);
						String msg=target.isDirectory() ? activity.getString(R.string.msg_folder_delete_question) : activity.getString(R.string.msg_file_delete_question);
						Dialogs.showConfirmDialog(activity, title, msg, new DeleteFileCallback(this, target,item));
					} // else
				} else if ((20 == id.intValue())) {
					String title=activity.getString(R.string.title_rename);
					String msg=activity.getString(R.string.msg_enter_new_name);
					// The listed characters are filled into the warning text shown under the name
					// field.
					String warning=String.format(activity.getString(R.string.msg_warning_new_name), "/:*?<>|");
					Dialogs.showEditDialog(activity, title, msg, item.name, warning, new RenameFileCallback(this, target,item));
				} else if (25 == id.intValue()) {
					// nothing to do
				} else if (23 == id.intValue()) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {""});
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(target));
					activity.startActivity(emailIntent);
				} else if (24 == id.intValue()) {
					// nothing to do
				} else if (16 == id.intValue()) {
					activity.copyToFolder(item);
				}	else if (17 == id.intValue()) {
					activity.moveToFolder(item);
				} else if (21 == id.intValue()) {
					activity.showFileDetails(item);
				} else if(22 == id.intValue()) {
					// The dialog is closed before showing the open-as menu; the return keeps it
					// from being closed a second time.
					activity.actionDialog.dismiss();
					activity.showCategoryMenu(item);
					return;
				}
			} else if ((id.intValue()  & 0xF0) == 0x20) {
				// View Menu
			} else if ((id.intValue() & 0xF0) == 0x30) {
				// Menu settings
				if (48 == id.intValue()) {
					activity.copyToFolder(null);
				} else if (49 == id.intValue()) {
					activity.moveToFolder(null);
				} else if (50 == id.intValue()) {
					// nothing to do
				} else if (51 == id.intValue()) {
					activity.confirmDelete(null);
				} else if (52 == id.intValue()) {
					// find ScrollMain activity
					Activity pa = activity.getParent();
					// Walks up the parent activity chain. Select-all acts only when the activity
					// is hosted inside ScrollMain.
					while (pa != null) {
						if (pa instanceof ScrollMain)
							break;
						pa = pa.getParent();
					}
					if (pa instanceof ScrollMain) {
						if (!activity.multiSelectMode) {
							activity.clickHostMultiSelectButton();
						}
						// Each press flips allSelected and sets every result's checked state
						// to it, so presses alternate between checking all and unchecking all.
						activity.allSelected = !activity.allSelected;
						if (activity.listedItems != null) {
							for (Object fi : activity.listedItems)
								((FileItem)fi).selected = activity.allSelected;
							activity.fileAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if ((id & 0xF0) == 0x40) {
				// Ids 64 to 67 open the selected result as text, image, audio or video.
				FileItem item=(FileItem)activity.actionDialog.getTag();
				File target=new File(item.path) ;
				if (64 == id) {
					FileOpener.openCodeOrText(activity, target, true);
				} else if (65 == id) {
					FileOpener.openImageFile(activity, target, true);
				} else if (66 == id) {
					FileOpener.openAudioFile(activity, target, true);
				} else if (67 == id) {
					FileOpener.openVideoFile(activity, target, true);
				}
			}
		} // if
		activity.actionDialog.dismiss();
	}
}
