/*
 * Holds at most one decoded bitmap. load decodes on the first call and returns the kept bitmap
 * after that. setPath drops it so the next load decodes the new path, and loadBitmap turns a null
 * result into an IOException.
 */
package org.test.flashtest.viewer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.test.flashtest.R;
import org.test.flashtest.fileopen.FileOpener;

/**
 * Decodes one picture, scaled to 1024 (800 when memory runs out), and keeps it until the path
 * changes.
 */
public class PictureLoader {
	private String path;
	private Bitmap bitmap;

	public PictureLoader(String path) {
		this.path = path;
	}

	public void setPath(String path) {
		this.path = path;
		bitmap = null;
	}

	public boolean isLoaded() {
		return bitmap != null;
	}

	public Bitmap load(Context context) {
		if (bitmap == null) {
			try {
				bitmap = FileOpener.loadScaledBitmap(path, 1024);
			} catch (OutOfMemoryError er) {
				try {
					bitmap = FileOpener.loadScaledBitmap(path, 800);
				} catch (Error e) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgview_fail);
				}
			}
		}
		return bitmap;
	}

	public Bitmap loadBitmap(Context context) throws IOException {
		Bitmap b = load(context);
		if (b == null) {
			throw new IOException("cannot decode " + path);
		}
		return b;
	}
}
