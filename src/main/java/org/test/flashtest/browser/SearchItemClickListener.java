/*
 * Handles a tap on a search result, ignoring missing paths and non-files. In multi-select mode a
 * tap only toggles the item's selection; otherwise the file opens with a handler chosen by its
 * type code. Type 112, and files with a recognised code extension, go to checkEncoding when
 * openWithText is on and to the system chooser when it is off.
 */
package org.test.flashtest.browser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.model.FileItem;

final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	private SearchActivity activity;

	SearchItemClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id)
	{
		if (position >= 0)
		{
			FileItem item = (FileItem) activity.fileAdapter.getItem(position);
			File file = new File(item.path);
			if (file.exists())
			{
				if (file.isFile() == false)
					return;
			}
			else
				return;

			// Selection toggles only for existing regular files, because the checks above return
			// first.
			if (activity.multiSelectMode)
			{
				item.selected = !(item.selected);
				activity.fileAdapter.notifyDataSetChanged();
				return;
			}

			String name = file.getName().toLowerCase();
			String ext = "";
			int dot = name.lastIndexOf('.');
			// The lowercased extension is taken only after an inner dot: "Main.JAVA" gives "java",
			// while "Makefile" and ".profile" give none.
			if (dot > 0 && dot < name.length() - 1)
			{
				ext = name.substring(dot + 1);
			}
			// the high nibble of the type selects the file category
			if (item.type == 32)
			{
				FileOpener.openFlashFile(activity, file, true);
			}
			else if ((item.type & 0xf0) == 16)
			{
				FileOpener.openImageFile(activity, file, true);
			}
			else if ((item.type & 0xf0) == 48)
			{
				FileOpener.openAudioFile(activity, file, true);
			}
			else if ((item.type & 0xf0) == 64)
			{
				FileOpener.openVideoFile(activity, file, true);
			}
			else if ((item.type & 0xf0) == 80)
			{
				FileOpener.openZipFile(activity, file, true);
			}
			else if (item.type == 96 || item.type == 97)
			{
				// Checked before the 0x60 group because 97 & 0xf0 is 96, so this order keeps 96
				// and 97 away from openOfficeDocument.
				FileOpener.openCodeOrText(activity, file, true);
			}
			else if ((item.type & 0xf0) == 96)
			{
				FileOpener.openOfficeDocument(activity, file, item.type, true);
			}
			else if (item.type == 33)
			{
				FileOpener.openPdfFile(activity, file, true);
			}
			else if (item.type == 35)
			{
				FileOpener.openApkInstaller(activity, file);
			}
			else if (item.type == 36)
			{
				FileOpener.openHtmlFile(activity, file);
			}
			else if (item.type == 112)
			{
				if (AppConfig.getInstance().openWithText == false)
				{
					FileOpener.openWithChooser(activity, file, true);
				}
				else
				{
					activity.checkEncoding(file);
				}
			}
			else if (FileOpener.isCodeFileExtension(ext))
			{
				// Reached only for type codes no branch above matched, so a code extension never
				// overrides a known type.
				if (AppConfig.getInstance().openWithText == false)
				{
					FileOpener.openWithChooser(activity, file, true);
				}
				else
				{
					activity.checkEncoding(file);
				}
			}
			else
			{
				FileOpener.openWithChooser(activity, file, false);
			}
		}
	}
}
