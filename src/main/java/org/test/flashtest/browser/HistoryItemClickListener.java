/*
 * Opens a tapped history entry with the viewer that matches its stored type code. Entries whose
 * path is missing or is not a regular file are skipped. Each opener here gets false as its flag
 * argument, where SearchItemClickListener passes true.
 */
package org.test.flashtest.browser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.model.FileItem;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{

	private HistoryActivity activity;

	HistoryItemClickListener(HistoryActivity a)
	{
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id)
	{
		if (position >= 0)
		{
			FileItem item = (FileItem) activity.adapter.getItem(position);

			File file = new File(item.path);
			// Directories and missing paths end the tap silently, with nothing opened and no
			// message shown.
			if (file.exists())
			{
				if (file.isFile() == false)
				{
					return;
				}
			}
			else
			{
				return;
			}

			// the high nibble of the type selects the file category
			if (item.type == 32)
			{
				FileOpener.openFlashFile(activity, file, false);
			}
			else if ((item.type & 0xf0) == 16)
			{
				FileOpener.openImageFile(activity, file, false);
			}
			else if ((item.type & 0xf0) == 48)
			{
				FileOpener.openAudioFile(activity, file, false);
			}
			else if ((item.type & 0xf0) == 64)
			{
				FileOpener.openVideoFile(activity, file, false);
			}
			else if ((item.type & 0xf0) == 80)
			{
				FileOpener.openZipFile(activity, file, false);
			}
			else if (item.type == 96 || item.type == 97)
			{
				// Types 96 and 97 must be tested before the 0x60 group below, since 97 & 0xf0 is
				// 96 and would otherwise go to openOfficeDocument.
				FileOpener.openCodeOrText(activity, file, false);
			}
			else if ((item.type & 0xf0) == 96)
			{
				FileOpener.openOfficeDocument(activity, file, item.type, false);
			}
			else if (item.type == 33)
			{
				// Type 33 gets here because the first branch compares with 32 exactly, though 33 &
				// 0xf0 also gives 32.
				FileOpener.openPdfFile(activity, file, false);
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
				// Type 112 loads the file inside this activity when openWithText is on; otherwise
				// it goes to the system chooser.
				if (AppConfig.getInstance().openWithText == false)
				{
					FileOpener.openWithChooser(activity, file, false);
				}
				else
				{
					activity.loadFile(file);
				}
			}
			else
			{
				FileOpener.openWithChooser(activity, file, false);
			}
		}
	}
}
