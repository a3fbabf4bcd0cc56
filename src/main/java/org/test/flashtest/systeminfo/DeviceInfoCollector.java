/*
 * Gathers build properties, display metrics, screen configuration, carrier name, system features,
 * the OpenGL ES version, input configuration, locales and storage usage into one Bundle, keyed by
 * the string fields below. collect() fills that Bundle in a single pass, calling the private
 * helpers along the way. getInfo() hands back the same Bundle, so collect() has to run first or
 * the Bundle is empty. Display density and dpi are stored as floats and everything else as
 * strings. Some keys are written only when a known constant matches.
 */
package org.test.flashtest.systeminfo;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 *  Collects the device information and makes it accessible via {@link #getInfo()}.
 */
public final class DeviceInfoCollector {
	private final String logTag = "DeviceInfoInstrument";

	/**
	 * Source of the package manager, assets, resources and system services that every section of
	 * collect() reads.
	 */
	private Context context;

	public DeviceInfoCollector(Context context) {
		this.context = context;
	}
	
	// device info keys
	private String glEsVersionKey = "openGlEsVersion";
	/**
	 * Each key string is the literal name under which collect() stores a value, and InfoLoadTask
	 * lists the same literals to read them back, so renaming a key here without changing it there
	 * hides that row.
	 */
	private String processesKey = "processes";
	private String featuresKey = "features";
	private String phoneNumberKey = "phoneNumber";
	private String localesKey = "locales";
	private String imsiKey = "imsi";
	private String imeiKey = "imei";
	private String networkKey = "network";
	private String keypadKey = "keypad";
	private String navigationKey = "navigation";
	private String touchKey = "touch";
	private String ydpiKey = "Ydpi";
	private String xdpiKey = "Xdpi";
	private String screenSizeKey = "screen size";
	private String screenDensityBucketKey = "screen density bucket";
	private String screenDensityKey = "screen density";
	private String screenHeightKey = "screen height";
	private String screenWidthKey = "screen width";
	private String platformVersionKey = "androidPlatformVersion";
	private String buildVersionKey = "buildVersion";
    private String cpuAbiKey = "cpu abi";
    private String cpuAbi2Key = "cpu abi2";
	private String buildFingerprintKey = "build fingerprint";
	private String buildTypeKey = "build type";
	private String buildModelKey = "build model";
	private String buildBrandKey = "build brand";
	private String buildManufacturerKey = "build manufacturer";
	private String buildBoardKey = "build board";
	private String buildDeviceKey = "build device";
	private String buildNameKey = "build name";
	private String buildIdKey = "buildID";

	private String heapSizeKey = "memory_heap_size";
	private String heapFreeSizeKey = "memory_heap_free_size";
	private String heapAllocSizeKey = "memory_heap_alloc_size";
	
	private String sdCardKey = "sd card";
	private String internalMemoryKey = "internal memory";
	
	private String cameraPreviewSizeKey = "camera preview size";
	private String cameraPictureSizeKey = "camera picture size";
	
	/**
	 * Accumulates every collected value; getInfo() returns this instance itself, and a second
	 * collect() replaces values under the same keys.
	 */
	private Bundle info = new Bundle();
	
	private int defaultValue = -1;
	
    /**
     * Stored for storage usage that cannot be computed, which includes unmounted external storage
     * and zero free space.
     */
    private String unavailableText = "unavailable";
	
	private void putFloat(String key, float val) {
		info.putFloat(key, val);
	}

	private void putString(String key, String value) {
		info.putString(key, value);
	}

	/**
	 * Writes one line per feature, e.g. a supported "android.hardware.camera" becomes
	 * "android.hardware.camera=true" followed by a newline.
	 */
	private static void appendFeature(StringBuilder sb, String feature, boolean supportLevel) {
		sb.append(feature).append('=').append(supportLevel).append('\n');
	}

	/**
	 * Gets all device features and returns them as a string, delimited by newline characters
	 *
	 * @return A string containing the device feature enumerated values
	 */
	private String buildFeatureList() {
		// First lists every FEATURE_ constant with whether hasSystemFeature reports it. It then
		// appends, as true, any system-reported feature that is not one of those constants, and
		// definedFeatures keeps a name from appearing twice. Any exception, including the
		// RuntimeException from getFeatureNames, is logged, and the lines built so far are
		// returned.
		StringBuilder features = new StringBuilder();
		try {
			Set<String> definedFeatures = new HashSet<String>();

			PackageManager pm = context.getPackageManager();
			for (String featureName : getFeatureNames()) {
				definedFeatures.add(featureName);
				appendFeature(features, featureName, pm.hasSystemFeature(featureName));
			}

			// getSystemAvailableFeatures can return null, hence the check; entries with a null
			// name are skipped, and that nameless entry is the one getGlEsVersion reads.
			FeatureInfo[] fis = pm.getSystemAvailableFeatures();
			if (fis != null) {
				for (FeatureInfo fi : fis) {
					// add features not already listed
					if (fi.name != null && !definedFeatures.contains(fi.name)) {
						appendFeature(features, fi.name, true);
					}
				}
			}
		} catch (Exception e) {
			Log.e(logTag, "Error getting features: " + e.getMessage(), e);
		}
		return features.toString();
	}

	/**
	 * Collects the values of the FEATURE_ constants of {@link PackageManager} via reflection.
	 */
	private static List<String> getFeatureNames() {
		// Reads the static value of every public field whose name starts with FEATURE_ through
		// f.get(null), casting each value to String. An access failure becomes an unchecked
		// exception, which buildFeatureList catches.
		try {
			List<String> features = new ArrayList<String>();
			for (Field f : PackageManager.class.getFields()) {
				if (f.getName().startsWith("FEATURE_")) {
					features.add((String) f.get(null));
				}
			}
			return features;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gets the OpenGL ES version registered by the device.
	 *
	 * If no such feature is found, a fixed message is returned instead.
	 *
	 * @return The OpenGL ES version string from a {@link FeatureInfo} object.
	 */
	private String getGlEsVersion() {
		PackageManager pm = context.getPackageManager();
		FeatureInfo[] fis = pm.getSystemAvailableFeatures();

		// Returns the GL ES version of the first available-feature entry that has no name. If the
		// array is null or empty, or every entry is named, the fixed text below is stored instead.
		if (fis != null && fis.length > 0) {
			for (FeatureInfo fi : fis) {
				if (fi.name == null) {
					return fi.getGlEsVersion();
				}
			}
		}

		return "No feature for Open GL ES version.";
	}

	private String getLocaleList() {
		// Joins every asset locale with a trailing ';' and substitutes en_US for an empty locale,
		// e.g. {"", "ko_KR"} becomes "en_US;ko_KR;"; an empty array yields an empty string.
		String[] locales = context.getAssets().getLocales();
		StringBuilder output = new StringBuilder();
		for (String locale : locales) {
	       	if (locale.length() == 0) {
	       		output.append(new Locale("en", "US").toString());
       		} else {
       			output.append(locale);
   			}
       		output.append(";");
		}
		return output.toString();
	}

	/**
	 * True only when the state is exactly MEDIA_MOUNTED, so a read-only mount counts as not
	 * mounted.
	 */
	private static boolean isExternalStorageMounted() {
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Method that starts the device information collection.
	 */
	public final void collect() {
		// Get the information about the build of this device.
		putString(buildIdKey, android.os.Build.ID);
		putString(buildNameKey, android.os.Build.PRODUCT);
		putString(buildDeviceKey, android.os.Build.DEVICE);
		putString(buildBoardKey, android.os.Build.BOARD);
		putString(buildManufacturerKey, android.os.Build.MANUFACTURER);
		putString(buildBrandKey, android.os.Build.BRAND);
		putString(buildModelKey, android.os.Build.MODEL);
		putString(buildTypeKey, android.os.Build.TYPE);
		putString(buildFingerprintKey, android.os.Build.FINGERPRINT);
        putString(cpuAbiKey, Build.CPU_ABI);
		putString(buildVersionKey, android.os.Build.VERSION.RELEASE);
		putString(platformVersionKey, Build.VERSION.SDK);

		// 디바이스의 해상도 정보를 얻는다.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		// Width and height are stored as text with a " (pixel)" suffix, while density and dpi are
		// stored as floats that readers turn into text with toString().
		putString(screenWidthKey, displaymetrics.widthPixels + " (pixel)");
		putString(screenHeightKey, displaymetrics.heightPixels + " (pixel)");
		putFloat(screenDensityKey, displaymetrics.density); 
		putFloat(xdpiKey, displaymetrics.xdpi);
		putFloat(ydpiKey, displaymetrics.ydpi);

		String densityBucket = "";
        // Only the four listed densities get a bucket name; any other value is stored as its raw
        // dpi number, e.g. 480 becomes "480".
        switch (displaymetrics.densityDpi) {
	        case DisplayMetrics.DENSITY_LOW:
	        	densityBucket = "ldpi";
	        	break;
	        case DisplayMetrics.DENSITY_MEDIUM:
	        	densityBucket = "mdpi";
	        	break;
	        case DisplayMetrics.DENSITY_HIGH:
	        	densityBucket = "hdpi";
	        	break;
	        case DisplayMetrics.DENSITY_XHIGH:
	        	densityBucket = "xhdpi";
	        	break;
	        default:
	        	densityBucket = "" + displaymetrics.densityDpi;
        }
		putString(screenDensityBucketKey, densityBucket);
		
		// 해당 디바이스에 대한 크기(size)
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // sizeText starts out as the masked size in hex so that an unlisted size still shows up,
        // e.g. an extra-large layout (value 4) stays "0x4".
        String sizeText = String.format("0x%x", size);
        switch (size) {
	        case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
	        	sizeText = "undefined";
	        	break;
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	        	sizeText = "small";
	        	break;
	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        	sizeText = "normal";
	        	break;
	        case Configuration.SCREENLAYOUT_SIZE_LARGE:
	        	sizeText = "large";
	        	break;
	    }
		putString(screenSizeKey, sizeText);
		
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		putString(networkKey, manager.getNetworkOperatorName());
		putString(featuresKey, buildFeatureList());
		putString(glEsVersionKey, getGlEsVersion());
		
		// Get the touchscreen configuration (감압식, 정전식)
		String touch = null;
        Configuration config = context.getResources().getConfiguration();
        // Touch, navigation and keypad each stay null when the value matches none of the listed
        // constants, and in that case the key is left out of the Bundle rather than stored empty.
        if (config.touchscreen ==  Configuration.TOUCHSCREEN_UNDEFINED) {
        	touch = "undefined";
		} else if (config.touchscreen == Configuration.TOUCHSCREEN_NOTOUCH) {
			touch = "notouch";
		} else if (config.touchscreen == Configuration.TOUCHSCREEN_STYLUS) {
			touch = "stylus";
		} else if (config.touchscreen == Configuration.TOUCHSCREEN_FINGER) {
			touch = "finger";
		}
        if (touch!=null) {
	        putString(touchKey, touch);
        }
        
        // Get the navigation configuration
        String nav = null;
        config = context.getResources().getConfiguration();
        if (config.navigation == Configuration.NAVIGATION_UNDEFINED) {
        	nav = "undefined";
		} else if (config.navigation == Configuration.NAVIGATION_NONAV) {
			nav = "nonav";
		} else if (config.navigation == Configuration.NAVIGATION_DPAD) {
			nav = "dpad";
		} else if (config.navigation == Configuration.NAVIGATION_TRACKBALL) {
			nav = "trackball";
		} else if (config.navigation == Configuration.NAVIGATION_WHEEL) {
			nav = "wheel";
		}
        if (nav!=null) {
	        putString(navigationKey, nav);
        }

        // Get the keypad configuration
        String keypad = null;
        config = context.getResources().getConfiguration();
        if (config.keyboard == Configuration.KEYBOARD_UNDEFINED) {
			keypad = "undefined";
		} else if (config.keyboard == Configuration.KEYBOARD_NOKEYS) {
			keypad = "nokeys";
		} else if (config.keyboard == Configuration.KEYBOARD_QWERTY) {
			keypad = "qwerty";
		} else if (config.keyboard == Configuration.KEYBOARD_12KEY) {
			keypad = "12key";
		}
        if (keypad != null) {
	        putString(keypadKey, keypad);
        }
		
        // Get the locale list (device language)
        putString(localesKey, getLocaleList());

		// external storage
        {
	        // -1 marks a figure as not measured. Total space and free space each come from a fresh
	        // StatFs on the external storage directory, and each is guarded by its own mounted
	        // check.
	        long totalSpace = -1L;
	        if (isExternalStorageMounted()) {
	        	File root = Environment.getExternalStorageDirectory();
	        	StatFs stat = new StatFs(root.getPath());
    			long blockSize = stat.getBlockSize();
    			long blockCount = stat.getBlockCount();
    			// The product is computed in long arithmetic, e.g. 4096-byte blocks times
    			// 2,000,000 blocks gives 8,192,000,000 bytes, which would overflow an int.
    			totalSpace = blockSize * blockCount;
	        }
	        String totalSpaceText = unavailableText;
	        if (totalSpace != -1) {
	        	totalSpaceText = Formatter.formatFileSize(context, totalSpace);
	        }

	    	long availableSpace = -1L;
	        if (isExternalStorageMounted()) {
	        	File root = Environment.getExternalStorageDirectory();
	        	StatFs stat = new StatFs(root.getPath());
    			long blockSize = stat.getBlockSize();
    			long availableBlocks = stat.getAvailableBlocks();
    			availableSpace = blockSize * availableBlocks;
	        }
	        String availableSpaceText = unavailableText;
	        if (availableSpace != -1) {
	        	availableSpaceText = Formatter.formatFileSize(context, availableSpace);
	        }
	        
	        String percentFull = unavailableText;
			// Both figures must be positive, so a card with zero free space, or one that is not
			// mounted, stores "unavailable". Used over total is truncated to a whole percent: 6 GB
			// used of 8 GB gives 75, stored as "(used/total) 75%", with both sizes formatted by
			// Formatter.
			if (totalSpace > 0 && availableSpace > 0) {
				long usedSpace = totalSpace - availableSpace;
				int percent = (int)(((double)usedSpace / totalSpace)*100);
				percentFull = String.format("(%s/%s) %d%%", Formatter.formatFileSize(context, usedSpace), totalSpaceText, percent);
			}
			
			putString(sdCardKey, percentFull);
        }
        
        // internal storage
        {
        	// Internal storage is measured on the data directory with no mounted check, using the
        	// same block arithmetic and percentage rule as the external block above.
        	long internalTotalSpace = -1L;
        	File root = Environment.getDataDirectory();
        	StatFs stat = new StatFs(root.getPath());
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			internalTotalSpace = blockSize * blockCount;
	        String internalTotalSpaceText = unavailableText;
	        if (internalTotalSpace != -1) {
	        	internalTotalSpaceText = Formatter.formatFileSize(context, internalTotalSpace);
	        }

	    	long internalAvailableSpace = -1L;
        	root = Environment.getDataDirectory();
        	stat = new StatFs(root.getPath());
			long availableBlockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			internalAvailableSpace = availableBlockSize * availableBlocks;
	        String internalAvailableSpaceText = unavailableText;
	        if (internalAvailableSpace != -1) {
	        	internalAvailableSpaceText = Formatter.formatFileSize(context, internalAvailableSpace);
	        }
	        
	        String internalPercentFull = unavailableText;
			// As with external storage, zero free space leaves "unavailable" as the stored value.
			if (internalTotalSpace > 0 && internalAvailableSpace > 0) {
				long usedSpace = internalTotalSpace - internalAvailableSpace;
				int percent = (int)(((double)usedSpace / internalTotalSpace)*100);
				internalPercentFull = String.format("(%s/%s) %d%%", Formatter.formatFileSize(context, usedSpace), internalTotalSpaceText, percent);
			}
			putString(internalMemoryKey, internalPercentFull);
        }
    }

	/**
	 * Returns the information on the device.
	 *
	 * @return The device information.
	 */
	public final Bundle getInfo() {
		// The Bundle stays empty until collect() has run.
		return info;
	}
}
