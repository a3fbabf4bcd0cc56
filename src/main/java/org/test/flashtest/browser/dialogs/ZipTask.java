/*
 * Background job that writes the dialog's file list into one zip archive and reports progress to
 * it. doInBackground runs archive, which opens the ZipWriter on dialog.zipFile with dialog.charset
 * and calls addToArchive for each top-level path; directories recurse into their children.
 * Progress goes out as four Longs (current file size, bytes written of it, total entries, entries
 * done), and onProgressUpdate turns them into two bars and labels. dialog.running is shared with
 * the dialog: archive sets it, and clearing it stops the work between files and between buffer
 * reads.
 */
package org.test.flashtest.browser.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.test.flashtest.R;

/**
 * 압축 작업을 위한 task
 */
final class ZipTask extends AsyncTask {
	/**
	 * Dialog being driven: it supplies the file list, the target zip file and the running,
	 * failed and errorMessage fields this task reads and writes.
	 */
	private ZipDialog dialog;
	private long filesDone;
	private long totalFiles;
	private String archiveName;
	private String entryName;
	private long currentFileSize;
	private long currentBytesDone;
	private Context context = null;
	/**
	 * Weakly held 4096-byte copy buffer reused across files; if it has been collected, a new one
	 * is allocated.
	 */
	private WeakReference bufferRef;

	//---------------------------------------------------------------------
	public ZipTask(final ZipDialog dialog, final Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	//---------------------------------------------------------------------
	@Override
	protected Object doInBackground(final Object[] args) {
		return archive();
	}

	//---------------------------------------------------------------------
	@Override
	protected void onCancelled() {
		dialog.running = false;
		super.onCancelled();
	}

	//---------------------------------------------------------------------
	@Override
	protected void onPostExecute(final Object result) {
		// archive() always returns 0L, so the outcome is read from dialog.failed and
		// dialog.errorMessage instead.
		super.onPostExecute(result);
		dialog.running = false;
		dialog.cancelButton.setText(context.getString(R.string.close_btn));
		// failed is set only when archiving or closing the archive threw, so the toast appears
		// on failure or cancellation; both paths close the dialog.
		if (dialog.failed == false && !isCancelled()) {
			dialog.cancel();
		} else {
			dialog.cancel();
			Toast.makeText(dialog.getContext(), dialog.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	//---------------------------------------------------------------------
	protected void onProgressUpdate(final Object[] values) {
		Long[] progress = (Long[]) values;
		super.onProgressUpdate(progress);
		String fileText = "";
		if (progress[0] > 0) {
			// E.g. 1024 of 4096 bytes gives 25, shown as "name (25)%"; a zero-length file skips
			// this and clears the label.
			double currentDone = (double) progress[1] / progress[0] * 100;
			dialog.progressBar.setProgress((int) currentDone);
			fileText = String.format("%s (%d)%%", entryName, (int) currentDone);
		}
		dialog.infoText.setText(fileText);
		String totalText = "";
		if (progress[2] > 0) {
			// E.g. 3 of 10 entries gives 30 and the label "archive.zip (3/10)".
			double totalDone = (double) progress[3] / progress[2] * 100;
			dialog.subProgressBar.setProgress((int) totalDone);
			totalText = String.format("%s (%d/%d)", archiveName, progress[3], progress[2]);
		}
		dialog.subInfoText.setText(totalText);
	}

	//---------------------------------------------------------------------
	private Long archive() {
		dialog.running = true;
		org.test.flashtest.lib.compress.archive.zip.output.ZipWriter zipWriter = null;
		try {
			zipWriter = new org.test.flashtest.lib.compress.archive.zip.output.ZipWriter(new FileOutputStream(dialog.zipFile), dialog.charset);
			archiveName = dialog.zipFile.getName();
			totalFiles = dialog.files.size();
			filesDone = 0;
			// The running check lets a cleared flag stop the loop before the next top-level path.
			for (int n = 0; n < dialog.files.size() && dialog.running; n++) {
				File file = new File((String) dialog.files.get(n));
				addToArchive(zipWriter, file, "");
			}
			dialog.failed = false;
		} catch (Exception e) {
			dialog.failed = true;
			dialog.errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			dialog.failed = true;
			dialog.errorMessage = e.getMessage();
			e.printStackTrace();
		} finally {
			// The writer is closed even after a failure or a stop, and a close error also marks
			// the run failed.
			try {
				if (zipWriter != null) {
					zipWriter.close();
				}
			} catch (IOException e) {
				dialog.failed = true;
				dialog.errorMessage = e.getMessage();
				e.printStackTrace();
			}
		}

		dialog.running = false;
		return 0L;
	}

	//---------------------------------------------------------------------
	private void addToArchive(org.test.flashtest.lib.compress.archive.zip.output.ZipWriter zipWriter, File file, String prefix) throws IOException {
		if (dialog.running == false) {
			return;
		}
		// Counts every entry, directory or file, and publishes before any bytes are written so the
		// labels switch to the new name at once.
		filesDone++;
		currentBytesDone = 0;
		entryName = file.getName();
		currentFileSize = file.length();
		this.publishProgress(new Long[]{currentFileSize, currentBytesDone, totalFiles, filesDone});
		String name;
		if (file.isDirectory() == false) {
			// Entry names are relative to the chosen path's parent, e.g. b.txt in subfolder sub of
			// a chosen folder docs becomes "docs/sub/b.txt".
			if (prefix.length() == 0) {
				name = file.getName();
			} else {
				name = prefix + "/" + file.getName();
			}
			org.test.flashtest.lib.compress.archive.zip.output.ArchiveEntry entry = new org.test.flashtest.lib.compress.archive.zip.output.ArchiveEntry(name);
			long time = file.lastModified();
			entry.setTime(time);
			zipWriter.putNextEntry(entry);
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = bufferRef == null ? null : (byte[]) bufferRef.get();
			if (buffer == null) {
				buffer = new byte[4096];
			}
			if (bufferRef == null || buffer != bufferRef.get()) {
				bufferRef = new WeakReference(buffer);
			}
			try {
				while (true) {
					int len = in.read(buffer);
					if (len == -1) {
						break;
					}
					// Checked after each read, so a stop leaves the current entry partly written
					// before the archive is closed.
					if (dialog.running == false) {
						break;
					}
					zipWriter.write(buffer, 0, len);
					currentBytesDone += len;
					this.publishProgress(new Long[]{currentFileSize, currentBytesDone, totalFiles, filesDone});
				}
			} finally {
				in.close();
			}
		} else {
			if (prefix.length() == 0) {
				name = file.getName();
			} else {
				name = prefix + "/" + file.getName();
			}
			// The trailing slash marks the entry as a directory in the zip, e.g. "docs/"; it is
			// written even when the folder is empty.
			org.test.flashtest.lib.compress.archive.zip.output.ArchiveEntry entry = new org.test.flashtest.lib.compress.archive.zip.output.ArchiveEntry(name + "/");
			long time = file.lastModified();
			entry.setTime(time);
			zipWriter.putNextEntry(entry);
			File[] files = file.listFiles();
			// listFiles returns null for unreadable folders or I/O errors, so such a folder is
			// kept as an empty directory entry.
			if (files == null) {
				files = new File[0];
			}
			// E.g. with two chosen paths, one of them a folder of three files, the total starts at
			// 2 and becomes 5 once the folder is opened.
			totalFiles += files.length;
			for (int a = 0; a < files.length; a++) {
				addToArchive(zipWriter, files[a], name);
			}
		}
	}
}
