/*
 * Looks up MIME types by file extension from a properties file in the app's raw resources. The
 * parsed map is held only through a weak reference, so it is reloaded from the resource whenever
 * the garbage collector has cleared it.
 */
package org.test.flashtest.fileopen;

import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Properties;

import org.test.flashtest.R;
import org.test.flashtest.model.AppConfig;

/**
 * Mime type map.
 */
public final class MimeTypes {
	private static WeakReference cache;

	private MimeTypes() {
		throw new RuntimeException("MIMETypeMap not instantiable");
	}

	public static String getMimeType(String extension) {
		Properties mimeMap = loadMimeTypes();
		String mimeType = mimeMap.getProperty(extension);
		// Unknown extensions map to an empty string rather than null.
		return (mimeType == null) ? "" : mimeType;
	}

	private static Properties loadMimeTypes() {
		Properties properties = null;
		try {
			if ((cache == null) || (cache.get() == null)) {
				properties = new Properties();
				InputStream in = AppConfig.appContext.getResources().openRawResource(R.raw.mimetypes);
				try {
					properties.load(in);
				} finally {
					// Closed in finally so the stream is released even when parsing throws.
					in.close();
				}
				cache = new WeakReference(properties);
			} else {
				properties = (Properties) cache.get();
			}
		} catch (Resources.NotFoundException e) {
			Log.w("SwfViewer", "Mime type resource not found", e);
		} catch (IOException e) {
			Log.w("SwfViewer", "Failed to read mime type resource", e);
		}
		return properties;
	}
}
