/*
 * Extracts dialog.archiveFile into dialog.destDir on a background thread, choosing a zip, rar,
 * jar, tar, tar.gz or alz path by dialog.archiveType. Each path updates the shared counters
 * entrySize, bytesDone, totalCount and doneCount plus displayName, and publishProgress sends the
 * four counters in that order to onProgressUpdate. onProgressUpdate uses them to drive the
 * dialog's per-entry and overall bars. Exceptions are stored in dialog.failed and
 * dialog.errorMessage instead of escaping, and onPostExecute reads them to enable Open or to
 * cancel the dialog. The zip, rar, jar and tar paths check every output path with checkInsideDest
 * before writing, and dialog.running stops the zip and rar loops between entries.
 */
package org.test.flashtest.browser.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.GZIPInputStream;

import org.test.flashtest.R;
import org.test.flashtest.alz.AlzError;
import org.test.flashtest.alz.AlzExtractor;
import org.test.flashtest.alz.FileEntry;
import org.test.flashtest.alz.AlzFileReader;
import org.test.flashtest.archive.compress.lib.formats.tar.TarItem;
import org.test.flashtest.archive.compress.lib.formats.tar.TarItemStream;
import org.test.flashtest.archive.compress.lib.formats.tar.TarReader;
import org.test.flashtest.archive.compress.lib.formats.zip.ArchiveEntry;
import org.test.flashtest.archive.compress.lib.formats.zip.DecoderFactory;
import org.test.flashtest.archive.compress.lib.formats.zip.FilenameDecoder;
import org.test.flashtest.archive.compress.lib.formats.zip.ZipArchive;
import org.test.flashtest.archive.rar.unpack.core.RarArchive;
import org.test.flashtest.archive.rar.unpack.core.header.RarFileHeader;

final class ExtractTask extends AsyncTask {

    public ExtractTask(ExtractDialog view, Context context) {
        super();
        this.dialog = view;
        this.context = context;
        // Raw zip entry names are appended here and later handed to the charset detector as one
        // sample.
        sampleBytes = new ByteArrayOutputStream();
        nameMap = new HashMap();
    }
    
    /**
     * Runs on the background thread through doInBackground. The zip path is written inline: it
     * collects all entries, may decode their names, then extracts them one by one. The other types
     * go to their own methods.
     */
    private final Long extractAll() {
        try {
            // Set before extraction so the zip and rar loops run; the dialog clears it to stop
            // them.
            dialog.running = true;
            if(dialog.archiveType == 80) { // zip
                archiveName = dialog.archiveFile.getName();
                ZipArchive zip = new ZipArchive(dialog.archiveFile, (byte) 0);
                Enumeration enumeration = zip.getEntries();
                boolean usesUtf8Names = false;
                while (enumeration.hasMoreElements()) {
                    ArchiveEntry entry = (ArchiveEntry) enumeration.nextElement();
                    fileEntries.add(entry);
                    Log.d("SwfViewer", entry.getName());
                    // Overwritten for each entry, so after the loop it holds the flag of the last
                    // entry only.
                    usesUtf8Names = entry.usesUtf8();
                    sampleBytes.write(entry.getRawName());
                }
                if(!usesUtf8Names) {
                    detectEncoding();
                    Log.d("SwfViewer", "encoding-->" + encoding);
                    // Decoding runs only for a detected charset other than UTF-8 or ASCII.
                    // Otherwise nameMap stays empty and extractEntry keeps each entry's library
                    // name.
                    if(!TextUtils.isEmpty(encoding) 
                            && !encoding.equals("UTF-8")
                            && !encoding.equals("ASCII") ) {
                        try {
                            FilenameDecoder decoder = DecoderFactory.getDecoder(encoding);
                            for(int i = 0; i < fileEntries.size(); i++) {
                                ArchiveEntry entry = (ArchiveEntry)fileEntries.get(i);
                                // The key is the entry itself, and extractEntry looks it up. If
                                // the decoder throws, the map stays partly filled and the
                                // remaining entries keep their library names.
                                nameMap.put(entry, decoder.decode(entry.getRawName()));
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                totalCount = fileEntries.size();
				doneCount = 0;
				try {
					for (int m = 0; m < fileEntries.size() && dialog.running; m++) {
						// Counted before the entry is written, so while the first of four entries
						// is extracting, the overall bar already reads 25% and the text reads 1/4.
						++doneCount;
						entrySize = bytesDone = 0;
						// An entrySize of 0 makes onProgressUpdate blank the per-entry text until
						// extractEntry publishes real sizes.
						publishProgress(new Long[] {entrySize, bytesDone, totalCount, doneCount});
						ArchiveEntry entry = (ArchiveEntry) fileEntries.get(m);
						extractEntry(zip, entry);
					}
				} finally {
					// Runs on every exit from the loop, including a stop through dialog.running or
					// an exception from extractEntry.
					ZipArchive.closeQuietly(zip);
				}
            } else if(dialog.archiveType == 82) { // rar
                extractRar();
            } else if(dialog.archiveType == 81) { // jar
                extractJar();
            } else if(dialog.archiveType == 83) { // tar
                extractTar();
            } else if(dialog.archiveType == 84) { // tar.gz
                extractTarGz();
            } else if(dialog.archiveType == 85) { // alz
                extractAlz();
            }
            // Reached only when no exception was thrown, so a stop through dialog.running also
            // counts as success here.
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
            nameMap.clear();
			try {
				sampleBytes.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // The result is never used; onPostExecute judges the outcome from dialog.failed.
        return 0L;
    }
    
    /**
     * Writes one zip entry under destDir, creating directories as needed, and publishes progress
     * after each buffer.
     */
    private void extractEntry(ZipArchive zipFile, ArchiveEntry ze) throws IOException
    {
    	boolean isDir = false;
    	String name = ze.getName();
        // A decoded name replaces the library name, and a trailing slash on the decoded name also
        // marks the entry as a directory.
        if(nameMap.containsKey(ze)) {
            name = (String)nameMap.get(ze);
            if(name.endsWith("/"))
                isDir = true;
        }
    	displayName = name;
    	// The path is checked before any directory or file is created, so an entry such as ../x
    	// throws and nothing is written for it.
    	File unCompressFile = new File(dialog.destDir + "/" + name);
    	checkInsideDest(unCompressFile);
    	Log.d("SwfViewer", "unCompressFile:"+unCompressFile);
    	if(ze.isDirectory() || isDir)
    	{
    		unCompressFile.mkdirs();
    	}else
    	{
    		if(!unCompressFile.getParentFile().exists())
    		{
    			unCompressFile.getParentFile().mkdirs();
    		}
    		entrySize = ze.getSize();
    		
    		// The output file is created before the entry is opened. The finally closes it even if
    		// getInputStream throws, which leaves an empty file behind.
    		FileOutputStream fout = new FileOutputStream(unCompressFile);
    		InputStream inUnZip = null;
    		try
    		{
    			inUnZip = zipFile.getInputStream(ze);
    			int read;
    			byte []buf = new byte[bufferSize];
    			while((read=inUnZip.read(buf))>0)
    			{
    				fout.write(buf, 0, read);
    				bytesDone += read;
    				// Publishes after every buffer, so with bufferSize 1024 a 1 MB entry posts
    				// about 1024 updates.
    				publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount});
    			}
    		} finally
    		{
    			if(inUnZip != null)
    				inUnZip.close();
    			fout.close();
    		}
    		// Also reports empty entries, whose read loop never runs.
    		publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount});
    	}
    }
    
    private void extractRar() throws FileNotFoundException {
        archiveName = dialog.archiveFile.getName();
        RarArchive rar = new RarArchive(dialog.archiveFile, (byte) 0);
        rar.setBufferSize(bufferSize);
        archiveEntries = rar.getFileHeaders();
        totalCount = archiveEntries.size();
        doneCount = 0;
        RarFileHeader rarEntry = null;
        String name = null;
        for(int i = 0; i < archiveEntries.size() && dialog.running; i++) {
            doneCount++;
            entrySize = bytesDone = 0;
            // The real size is not read here, so 100 serves as a scale. The bar shows 0% during
            // the entry, and the 1/1 set below turns it to 100%.
            entrySize = 100;
            rarEntry = (RarFileHeader) archiveEntries.get(i);
            try {
            	String destPath = dialog.destDir.getAbsolutePath();
            	name = rarEntry.getUnicodeName();
                if(name == null || name.length() == 0)
                    name = rarEntry.getFileName();
                // Adds a slash only when the name lacks one, then turns backslashes into slashes
                // so that names stored with backslashes become nested directories.
                destPath = destPath + (name.startsWith("/") == true?name:"/"+name);
                destPath = destPath.replace("\\", "/");
                File f = new File(destPath);
                // A rejected entry throws an IOException that is caught below, so that entry is
                // skipped and the next one still runs.
                checkInsideDest(f);
                displayName = f.getName();
				publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
                if(rarEntry.isDirectory()) {
                    if(!f.exists())
                        f.mkdirs();
                } else {
                    if(!f.getParentFile().exists())
                        f.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(f);
                    try {
                        rar.extractFile(rarEntry, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }
            } catch(IOException e) {
                // Per-entry errors are only logged; the loop continues and dialog.failed stays
                // false.
                e.printStackTrace();
            }
            entrySize = bytesDone = 1;
            publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
        }
        rar.close();
    }
    
    private void extractJar() throws IOException {
        archiveName = dialog.archiveFile.getName();
        JarFile jar = new JarFile(dialog.archiveFile);
        // jar.size counts directory entries too, and each one advances doneCount.
        totalCount = jar.size();
        doneCount = 0;
        Enumeration<JarEntry> enumEntries = jar.entries();
        JarEntry file = null;
        File f = null;
        while (enumEntries.hasMoreElements()) {
            doneCount++;
            entrySize = bytesDone = 0;
            entrySize = 100;
            file = enumEntries.nextElement();
            displayName = file.getName();
            if (!file.isDirectory()) {
                // getSize returns -1 when the size is not known, and then onProgressUpdate shows
                // no per-entry percentage.
                entrySize = file.getSize();
                f = new File(dialog.destDir, file.getName());
                checkInsideDest(f);
                // Parents are made for each file because a jar need not list a directory entry
                // before its files.
                f.getParentFile().mkdirs();
                InputStream is = jar.getInputStream(file); // get the input
                                                           // stream
                BufferedOutputStream fos = new BufferedOutputStream(
                        new FileOutputStream(f));
                int read = 0;
                // Uses a fixed 4096-byte buffer rather than bufferSize.
                byte[] buffer = new byte[4096];
                while (true) {
                    read = is.read(buffer);
                    if (read == -1) {
                        break;
                    } else {
                        fos.write(buffer, 0, read);
                        bytesDone += read;
						publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
                    }
                }
                fos.flush();
                is.close();
                fos.close();
            } else {
                f = new File(dialog.destDir, file.getName());
                checkInsideDest(f);
                f.mkdirs();
            }
            publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
        }
        jar.close();
    }
    
    private void extractTar() throws IOException {
        archiveName = dialog.archiveFile.getName();
        TarReader in = new TarReader(new FileInputStream(dialog.archiveFile), (byte) 0);
        // The entry count is not known in advance, so totalCount starts one ahead and grows along
        // with doneCount. After three entries the text shows 3/4, and the step after the loop
        // makes it 4/4.
        totalCount = 1;
        doneCount = 0;
        TarItem entry;
        while ((entry = in.getNextItem()) != null) {
            File destPath = new File(dialog.destDir, entry.getName());
            checkInsideDest(destPath);
            File parent = destPath.getParentFile();
            entrySize = bytesDone = 0;
            entrySize = entry.getSize();
            displayName = destPath.getName();
			publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (entry.isDirectory()) {
                destPath.mkdirs();
            } else {
                FileOutputStream fos = new FileOutputStream(destPath);
                InputStream is = null;
                try {
                    is = new TarItemStream(in, entry.getSize());
                    int read = 0;
                    byte[] buffer = new byte[4096];
                    while ((read = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                        bytesDone += read;
						publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
                    }
                    is.close();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    fos.close();
                }
            }
            doneCount++;
            totalCount++;
            publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
        }
        in.close();
        doneCount = totalCount;
        publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
    }
    
    private void extractTarGz() throws IOException {
        archiveName = dialog.archiveFile.getName();
        // Follows extractTar step for step, except that it reads through a GZIPInputStream.
        TarReader in = new TarReader(new GZIPInputStream(new FileInputStream(dialog.archiveFile)), (byte) 0);
        totalCount = 1;
        doneCount = 0;
        TarItem entry;
        while ((entry = in.getNextItem()) != null) {
            File destPath = new File(dialog.destDir, entry.getName());
            checkInsideDest(destPath);
            File parent = destPath.getParentFile();
            entrySize = bytesDone = 0;
            entrySize = entry.getSize();
            displayName = destPath.getName();
			publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (entry.isDirectory()) {
                destPath.mkdirs();
            } else {
                FileOutputStream fos = new FileOutputStream(destPath);
                InputStream is = null;
                try {
                    is = new TarItemStream(in, entry.getSize());
                    int read = 0;
                    byte[] buffer = new byte[4096];
                    while ((read = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                        bytesDone += read;
						publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
                    }
                    is.close();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    fos.close();
                }
            }
            doneCount++;
            totalCount++;
            publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
        }
        in.close();
        doneCount = totalCount;
        publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
    }
    
    /**
     * Errors here are logged and thrown, so extractAll puts them into dialog.failed.
     */
    private void extractAlz() throws IOException {
		archiveName = dialog.archiveFile.getName();
		// Publishes the counters as they stand; while they are still zero, this clears both texts
		// at the start.
		publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
		
		AlzExtractor extractor = new AlzExtractor();
		AlzFileReader alzfile = null;
		
		extractor.destPath = dialog.destDir.getAbsolutePath();
		// Emptied so that readArchive fills the list for this archive only.
		extractor.fileEntries.clear();
		try {
			alzfile = new AlzFileReader(dialog.archiveFile.getAbsolutePath());
            if(!extractor.readArchive(alzfile)) {
				// A read failure other than ERR_CORRUPTED_FILE, or one before any entry, throws
				// without extracting. A corrupted archive with entries is still attempted.
				if(extractor.getError() != AlzError.ERR_CORRUPTED_FILE || extractor.fileEntries.isEmpty()) {
					Log.d("SwfViewer", String.format("file open error : %s\n", dialog.archiveFile.getAbsolutePath()));
					Log.d("SwfViewer", String.format("err code(%d) (%s)\n", extractor.getErrorCode(), extractor.getErrorMessage()));
					throw new IOException(extractor.getErrorMessage());
				} else {
					Log.d("SwfViewer", "It's corrupted file.");
				}
			}
			
			if(extractor.isEncrypted()) {
				// A password is applied only when the extractor already holds one; otherwise
				// extraction goes ahead with just a log line.
				if(extractor.password.length() > 0)
					extractor.setPassword(extractor.password);
				else
					Log.d("SwfViewer", "Enter Password:");
			}
			
			totalCount = extractor.fileEntries.size();
            doneCount = 0;
			for(int i = 0; i < extractor.fileEntries.size(); i++) {
                doneCount++;
				FileEntry file = (FileEntry)extractor.fileEntries.get(i);
				entrySize = bytesDone = 0;
		        entrySize = file.uncompressedSize;
		        displayName = file.fileName;
				publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
				
				Log.d("SwfViewer", file.fileName + "Start Extract ");
                // extractEntry reports no byte progress, so a successful entry jumps to 100%. The
                // first failure ends the extraction with its error.
                if(extractor.extractEntry(alzfile, extractor.destPath, file) && extractor.getError() == AlzError.ERR_NOERR) {
					Log.d("SwfViewer", "success");
					bytesDone = entrySize;
					publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
				}else {
					Log.d("SwfViewer", "fail");
					throw new IOException(extractor.getErrorMessage());
                }
            }
            // Forces the overall bar to 100% after the last entry.
            doneCount = totalCount;
            publishProgress(new Long[] { entrySize, bytesDone, totalCount, doneCount });
		} catch(Exception e) {
		    e.printStackTrace();
		    throw e;
		} finally {
			if(alzfile != null) {
				try {
					alzfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    private void checkInsideDest(File f) throws IOException {
        // Canonical paths resolve .. and symbolic links. With destDir /sd/out, an entry ../x
        // resolves to /sd/x and is rejected, and the separator added to the prefix also rejects
        // /sd/outside. A path equal to the base, such as an entry named ./, is allowed.
        String base = dialog.destDir.getCanonicalPath();
        String path = f.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix))
            throw new IOException("Entry is outside of the target dir: " + f.getPath());
    }
    
    private boolean detectEncoding() {
        try {
            org.test.charset.CharsetDetector detector = new org.test.charset.CharsetDetector();
            detector.setListener(new EncodingCallback(this));
            // Uses all zip names gathered in extractAll as one sample.
            byte[] sample = sampleBytes.toByteArray();
            int len = sample.length;
            // An all-ASCII sample skips the detector and sets encoding to ASCII, which extractAll
            // treats as needing no decoding.
            boolean ascii = org.test.charset.CharsetDetector.isAscii(sample, len);
            if(!ascii)
                detector.feed(sample, len);
            detector.finish();
            if(ascii)
                encoding = "ASCII";
            // When nothing has set encoding by now, UTF-8 is assumed and extractAll skips
            // decoding.
            if(encoding == null)
                encoding = "UTF-8";
            return true;
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Returns true on every path; extractAll does not use the result.
        return true;
    }
    
	@Override
    protected final Object doInBackground(Object... params) {
        // The execute arguments are ignored; the files come from the dialog's fields.
        return extractAll();
    }
    
    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }
    
	@Override
	protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        dialog.running = false;
        // The same button now reads as Close and still puts false when pressed.
        dialog.cancelButton.setText(context.getString(R.string.close_btn));
        if (!dialog.failed && !isCancelled()) {
        	dialog.openButton.setEnabled(true);
        } else {
            // cancel runs the dialog's onCancel, which puts null into the callback before the
            // toast shows the error.
            dialog.cancel();
            Toast.makeText(dialog.getContext(), dialog.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		// Every publishProgress call passes a Long[] as the whole varargs array, so this cast
		// holds. The order is entrySize, bytesDone, totalCount, doneCount.
		Long[] progress = (Long[])values;
		super.onProgressUpdate(progress);
		String ptext = "";
		// Skipped when the size is zero or negative, which also avoids dividing by zero. Example:
		// bytesDone 512 of entrySize 2048 gives 25.0, so the bar is set to 25 and the text reads
		// "name (25)%".
		if(progress[0] > 0) {
			double percent = (double)progress[1] / (double)progress[0] * 100D;
			dialog.progressBar1.setProgress((int)percent);
			ptext = String.format("%s (%d)%%", displayName, (int)percent);
		}
		dialog.infoText1.setText(ptext);
		
		ptext = "";
		if(progress[2] > 0) {
			// Example: doneCount 3 of totalCount 4 gives 75, with the text "archive (3/4)".
			double percent = (double)progress[3] / (double)progress[2] * 100D;
			dialog.progressBar2.setProgress((int)percent);
			ptext = String.format("%s (%d/%d)", archiveName, progress[3], progress[2]);
		}
		dialog.infoText2.setText(ptext);
	}

	private Context context = null;
	private ExtractDialog dialog;
	private List fileEntries = new ArrayList();
	/**
	 * Used by the zip and rar paths only.
	 */
	private int bufferSize = 1024; // def:1024
	String encoding = null;
    private String archiveName;
    private String displayName;
    private long totalCount;
    private long doneCount;
    private long entrySize;
    private long bytesDone;

    private ByteArrayOutputStream sampleBytes;
    /**
     * Keyed by ArchiveEntry objects, so lookups in extractEntry rely on getting the same entry
     * instances that extractAll collected.
     */
    private HashMap nameMap;
    private List archiveEntries;
}
