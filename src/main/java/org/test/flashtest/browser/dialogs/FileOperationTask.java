/*
 * Performs a copy, move or delete of the paths held by a TaskProgressDialog on a background
 * thread, chosen by the dialog's mode. The worker methods share counters: current and max track
 * the bytes of the item in hand, while progress and total count items handled against items known.
 * Each change is published as a Long[] that onProgressUpdate turns into two percent bars. State
 * crossing threads lives on the dialog: running gates the loops, failed and errorMessage record an
 * escaping exception, and onPostExecute sets succeeded and updates the buttons. Because total
 * grows as folders are expanded, the second bar can step back.
 */
package org.test.flashtest.browser.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.test.flashtest.R;

final class FileOperationTask extends AsyncTask {
    
    private Context context = null;
	private TaskProgressDialog dialog;
	
    private String currentName;
    private long current;
    private long max;
    private String message;
    private long progress;
    private long total;

    public FileOperationTask(TaskProgressDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	
    
    /**
     * Sets dialog.running for the whole run. Clearing it from outside stops the outer loops before
     * the next selected path. Any Exception or OutOfMemoryError sets failed and stores its
     * message in errorMessage. The method always returns 0.
     */
    private Long runOperation() {
    	
    	dialog.running = true;
    	dialog.succeeded = false;
        
        try {
        	if(TaskProgressDialog.MODE_COPY==dialog.mode) {
		        current = 0;
		        max = 0;
		        message = "Copy to "+dialog.targetPath;
		        // Starts at the number of selected paths; copyDirectory adds each folder's
		        // children as it reaches them.
		        total = dialog.paths.size();
		        progress = 0;
		        publishProgress(new Long[]{max, current, total, progress});
		        File outPath=new File(dialog.targetPath);
		        // A target that is missing or not a folder copies nothing, yet the run still ends
		        // without failure.
		        if(outPath.exists() && outPath.isDirectory()) {
			        for(int i=0;i<dialog.paths.size() && dialog.running;i++) {
			        	File f=new File((String)dialog.paths.get(i));
			        	if(f.exists()) {
			        		if(f.isFile()) {
			        			if(outPath.isDirectory()) {
			        				copyFile(f, new File(outPath.getPath()+File.separator+f.getName()), true);
			        			} else {
			        				copyFile(f, outPath, true);
			        			}
			        		} else if(f.isDirectory()) {
			        			// A copy into one of its own subfolders would walk into what it writes.
			        			if(outPath.getAbsolutePath().startsWith(f.getAbsolutePath()+File.separator)) {
			        				// E.g. copying /sdcard/a into /sdcard/a/b: "/sdcard/a/b"
			        				// starts with "/sdcard/a/", so the run fails here; the added
			        				// separator keeps /sdcard/ab from matching.
			        				throw new IOException("Cannot copy "+f.getPath()+" into "+outPath.getPath());
			        			}
			        			copyDirectory(f, new File(outPath, f.getName()), null, true, false);
			        		}
			        	} else {
			        		progress++;
			        	}
			        }
		        }
		        publishProgress(new Long[]{max, current, total, progress});
        	} else if(TaskProgressDialog.MODE_MOVE==dialog.mode) {
        		moveFiles();
	        } else if(TaskProgressDialog.MODE_DELETE==dialog.mode) {
	        	deleteFiles();
	        }
        	
        	dialog.failed = false;
        } catch (Exception ex) {
        	dialog.failed = true;
        	dialog.errorMessage = ex.getMessage();
        	ex.printStackTrace();
        } catch (OutOfMemoryError ex) {
        	dialog.failed = true;
        	dialog.errorMessage = ex.getMessage();
        	ex.printStackTrace();
        }
        
        dialog.running = false;
        
        return 0L;
    }

    /**
     * Counts the folder itself as one item and adds its children to total before copying them,
     * recursing depth-first; a folder holding two files thus adds 2 to total and 3 to progress.
     */
    private void copyDirectory(final File sourceLocation, final File targetLocation, final FileFilter filter, boolean overwrite, boolean cloneAsDir) throws IOException {

    	progress++;
    	
    	current = 0;
        max = sourceLocation.length();
        currentName = sourceLocation.getName();
        publishProgress(new Long[]{max, current, total, progress});
        
        File[] subFiles = sourceLocation.listFiles(filter);

        // update the file count on remainder
        total += subFiles.length;
        File targetDir;
        for (File f:subFiles) {
        	targetDir = new File(targetLocation.getAbsolutePath()+File.separator+ f.getName());
            if(f.isFile()) {
            	// The target folder is created just before each file copy, so a top-level folder
            	// with no files is not created; subfolders are made ahead of recursion when
            	// cloneAsDir is false.
            	targetLocation.mkdirs();
                copyFile(f, targetDir, overwrite);
            } else if (f.isDirectory()) {
            	if(!cloneAsDir) {
            		targetDir.mkdirs();
            	}
            	copyDirectory(f, targetDir, filter, overwrite, cloneAsDir);
            }
        }
    }

    private void copyFile(final File source, final File target, boolean overwrite) throws IOException {

    	progress++;
    	
    	current = 0;
        max = source.length();
        currentName = source.getName();
        publishProgress(new Long[]{max, current, total, progress});
       
        // The source is opened before the overwrite check, so an unreadable source throws even
        // when the copy would be skipped.
        InputStream inn = new FileInputStream(source);

        //overwriting rule applied here.
        if(target.exists()) {
        	if(overwrite==false) {
        		inn.close();
        		return;
        	}
        } else {
        	target.getParentFile().mkdirs();
        }
        
        OutputStream out = null;

        byte[] buf = new byte[4096];
        int len;

        try {
            out = new FileOutputStream(target);
            while ((len = inn.read(buf)) != -1) {
                out.write(buf, 0, len);
                // E.g. a 10000-byte file read in full 4096-byte chunks reports 4096, 8192 and
                // 10000 bytes, or 40, 81 and 100 percent.
                current += len;
                publishProgress(new Long[]{max, current, total, progress});
            }
        } finally {
            inn.close();
            if (out != null) out.close();
        }
    }
    
    /**
     * Deletes a file, or a folder after its contents depth-first, and returns whether the given
     * path itself was removed; null, or a path that is neither file nor folder, returns false.
     */
    private boolean deleteFile(File file) {

    	boolean result=false;
    	
    	if(null==file) {
    		result=false;
    	} else {
    		progress ++; 

    		if(file.isFile()) {
    			currentName = file.getName();
    			max = current=1;
    			publishProgress(new Long[]{max, current, total, progress});

    			return file.delete();
    		} else if(file.isDirectory()) {
    			File[] subFiles =  file.listFiles();
    			total += subFiles.length;
    			for(int i=0;i<subFiles.length;i++) {
    				// Child results are ignored; if a child remains, the folder is not empty and
    				// its own delete returns false.
    				deleteFile(subFiles[i]);
    			}
    			currentName = file.getName();
    			max = current=1;
    			publishProgress(new Long[]{max, current, total, progress});
    			result = file.delete();
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Renames each selected path into targetPath under its own name. Missing sources are counted
     * but skipped. Nothing moves when targetPath is not an existing directory. A rename that fails
     * stops the run with an IOException.
     */
    private void moveFiles() throws IOException {
    	
    	current=max=0;
    	message = "Move to "+dialog.targetPath;
    	total = dialog.paths.size();
    	progress =0;
    	publishProgress(new Long[]{max, current, total, progress});
    	
    	File outDir = new File(dialog.targetPath);
    	
    	if(outDir.exists() && outDir.isDirectory()) {
    		for(int i=0;i<dialog.paths.size() && dialog.running;i++) {
    			File src = new File((String)dialog.paths.get(i));
    			File dst = new File(outDir,src.getName());
    			progress ++;
    			current = max = 1;
    			currentName = src.getName();
    			publishProgress(new Long[]{max, current, total, progress});
    			// A missing source is skipped; an existing one that renameTo cannot move aborts
    			// the remaining paths.
    			if(src.exists() && !src.renameTo(dst)) {
    				throw new IOException("Cannot move "+src.getPath());
    			}
    		}
    	}
    	publishProgress(new Long[]{max, current, total, progress});
    }
    
	/**
	 * Throws nothing, so paths that cannot be deleted do not mark the run failed.
	 */
	private void deleteFiles() {
		current = max = 0;
		message = "Delete...";
		total = dialog.paths.size();
		progress = 0;
		publishProgress(new Long[]{max, current, total, progress});
		
		for(int i=0;i<dialog.paths.size() && dialog.running;i++) {
			File f = new File((String)dialog.paths.get(i));
			if(f.exists()) {
				deleteFile(f);
			} else {
				progress++;
			}
		}
		publishProgress(new Long[]{max, current, total, progress});
	}
	
	@Override
	protected final Object doInBackground(Object...arg0) {
		return runOperation();
	}
	
	@Override
	protected final void onCancelled() {
		dialog.running = false; 
		super.onCancelled();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Long)result);
		dialog.running = false;
		dialog.cancelButton.setText(context.getString(R.string.close_btn));
		if (dialog.failed || isCancelled()) {
			// cancel, unlike dismiss, also triggers any cancel listener registered on the dialog;
			// a failure then shows its message briefly.
			dialog.cancel();
    		
    		if (dialog.failed) {
    			Toast.makeText(dialog.getContext(), dialog.errorMessage, Toast.LENGTH_SHORT).show();
    		}
    	} else {
    		dialog.succeeded = true;
    		// Only a delete reports true and closes the dialog on its own; copy and move wait for
    		// the user.
    		dialog.openButton.setEnabled(true);
    		
    		if (TaskProgressDialog.MODE_DELETE == dialog.mode) {
				dialog.callback.put(true);
				dialog.dismiss();
    		}
    	}
	}
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		// Holds max, current, total and progress, in the order publishProgress passes them.
		Long[] value = (Long[])values;
		super.onProgressUpdate(value);

		String msg = "";
		double r = 0;
		if(value[0]>0) {
			r = value[1] * 1.0 / value[0] * 100;
			dialog.progressBar1.setProgress((int) r);
			msg = String.format("%s (%d)%%", currentName, (int)r);
		}
		dialog.infoText1.setText(msg);
		
		msg = "";
		if(value[2]>0) {
			r = value[3] * 1.0 / value[2] * 100;
			dialog.progressBar2.setProgress((int) r);
			// E.g. progress 3 of total 12 sets the second bar to 25 and shows "Delete... (3/12)".
			msg = String.format("%s (%d/%d)", message, value[3], value[2]);
		}
		dialog.infoText2.setText(msg);
	}
	
}
