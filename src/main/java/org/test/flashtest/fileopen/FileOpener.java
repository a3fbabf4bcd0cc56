/*
 * Static helpers for a file browser: they decode down-scaled bitmaps and video thumbnails, build a
 * metadata summary chosen by an integer type code or an extension, check and change file names and
 * folders, and hand files to viewers through Intents. The open methods build a view Intent and
 * start it. Many of them queue the file to the recent list through addToHistory only when the
 * start succeeds and the history flag is set, and show a toast when no handler exists. Switches in
 * the AppConfig singleton choose between the built-in viewers and the system chooser.
 * openTextFileWithEncoding renders code into a UTF-8 temp file under TempDirs before the text
 * viewer opens it.
 */
package org.test.flashtest.fileopen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Set;
import java.util.TreeMap;

import app.apk.parser.core.info.ApkInfo;
import app.audio.AudioFileReader;
import app.media.asf.AsfParser;
import app.parse.FileParser;
import app.stream.sync.FileSynchronizer;
import org.apache.sanselan.ImageInfo;
import org.apache.sanselan.ImageParser;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageParser;
import org.apache.sanselan.formats.png.PngImageParser;
import org.apache.sanselan.formats.tiff.TiffImageParser;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.R;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.pref.TempDirs;
import org.test.flashtest.viewer.AniImageViewerActivity;
import org.test.flashtest.viewer.WebViewActivity;
import org.test.flashtest.viewer.text.LongText.ActText;
import org.test.flashtest.viewer.text.code.format.options.RenderOptions;
import org.test.flashtest.viewer.text.code.format.parser.CodeDocument;
import org.test.flashtest.viewer.text.code.format.parser.CodeParser;
import org.test.flashtest.viewer.text.code.format.renderer.CodeRenderer;
import org.test.flashtest.viewer.text.code.format.renderer.DefaultCodeRenderer;

/**
 * Holds no state of its own; every member is static, so callers use it without an instance.
 */
public final class FileOpener {

    /**
     * Read and return the Bitmap file
     *
     * @param filePath file path
     * @param maxSize  width & height size for Bitmap
     * @return Bitmap
     */
    public static Bitmap loadScaledBitmap(String filePath, int maxSize) {
        // Decodes in two passes: the first reads only the dimensions, and the second decodes
        // pixels with a sample size worked out from them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile allocates no pixels and returns null; it only fills
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Worked example: for 1000x600 and maxSize 400, w = 1000/400+1 = 3 and h = 600/400+1 = 2,
        // so inSampleSize is 3. maxSize must be positive, because zero makes this division throw
        // ArithmeticException once any side exceeds it.
        if (options.outWidth > maxSize || options.outHeight > maxSize) {
            int w = options.outWidth / maxSize + 1;
            int h = options.outHeight / maxSize + 1;
            options.inSampleSize = Math.max(w, h);
        }
        // The flag must be cleared, or the second call would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    // decodes the bitmap scaled down to fit within 90 pixels
    public static Bitmap loadThumbnailBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Same scheme as loadScaledBitmap with a fixed limit: for 400x300, w = 400/90+1 = 5 and h
        // = 300/90+1 = 4, so inSampleSize is 5.
        if (options.outWidth > 90 || options.outHeight > 90) {
            int w = options.outWidth / 90 + 1;
            int h = options.outHeight / 90 + 1;
            options.inSampleSize = Math.max(w, h);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap getVideoThumbnail(String mediaPath, Activity act) {
        Bitmap bitmap = null;
        // Looks up the MediaStore video row whose DATA column equals the exact path given, and
        // only the first row is used; a file the media store has not indexed yields null.
        String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        String[] params = {mediaPath};
        Cursor cursor = act.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Media.DATA + "=?",
                params, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null && cursor.moveToFirst()) {
            int id_index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int path_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

            String path = cursor.getString(path_index);
            Log.d("SwfViewer", path);
            long videoId = cursor.getLong(id_index);

            // MICRO_KIND asks the media store for its smallest stored thumbnail of that video id,
            // which may itself be null.
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(act.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
            if (bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Log.d("SwfViewer", "w=" + w + ",h=" + h);
            }
            // managedQuery ties the cursor to the activity, so it is released from the activity
            // before being closed here.
            act.stopManagingCursor(cursor);
            cursor.close();
        }
        return bitmap;
    }

    /**
     * binarySearch needs this array in ascending order, so any new extension must be inserted at
     * its sorted position.
     */
    private static String[] codeExtensions = new String[]{"asp", "c", "cpp", "cs", "css", "java", "js", "jsp", "php"};

    /**
     * check if given extension is in code file extension list of "asp", "c", "cpp", "cs", "css", "java", "js", "jsp", "php"
     */
    public static boolean isCodeFileExtension(String ext) {
        // The match is case-sensitive; passing the lower-cased result of getFileExtension keeps
        // "JAVA" from failing.
        return java.util.Arrays.binarySearch(codeExtensions, ext) >= 0;
    }

    public static String getFileExtension(File file) {
        String ext = "";
        String fileName = file.getName();
        // "Photo.JPG" gives "jpg" and "a.tar.gz" gives "gz", while ".nomedia" (dot at index 0) and
        // "name." (trailing dot) give "" under the bounds below.
        int pos = fileName.lastIndexOf('.');
        if (file.isDirectory()) {
            ext = "";
        } else {
            if (pos > 0 && pos < fileName.length() - 1) {
                ext = fileName.substring(pos + 1).toLowerCase();
            }
        }
        return ext;
    }

    public static String getFileContentText(File file, String ext, int type, Context context) {
        String s = "";
        try {
            // One else-if chain tests numeric type codes and extensions together, so the first
            // matching branch wins; a code matching an early branch is never checked against a
            // later extension.
            if (type == 35) {
                ApkInfo apk = new ApkInfo(file, context);
                s = apk.summary;
            } else if (type == 48 || type == 51 || type == 49 || ext.equals("flac") || ext.equals("ape") || ext.equals("mpc")) {
                s = AudioFileReader.read(file).toString();
            } else if (type == 64 || type == 65 || ext.equals("k3g")) {
                // TreeMap keeps keys sorted, so the summary lists tags alphabetically, and tags
                // with empty values are dropped: {"artist":"X","album":""} becomes "artist : X\n".
                TreeMap<String, String> tags = new TreeMap<String, String>();
                new FileParser().parse(file, tags);
                StringBuffer sb = new StringBuffer(50);
                Set<String> keys = tags.keySet();
                for (String key : keys) {
                    String value = tags.get(key);
                    if (value.length() > 0) {
                        sb.append(key).append(" : ").append(value).append("\n");
                    }
                }
                s = sb.toString();
            } else if (type == 50 || type == 66 || type == 69) {
                TreeMap<String, String> tags = new TreeMap<String, String>();
                new AsfParser().parseFile(file, tags);
                StringBuffer sb = new StringBuffer(50);
                Set<String> keys = tags.keySet();
                for (String key : keys) {
                    String value = tags.get(key);
                    if (value.length() > 0) {
                        sb.append(key).append(" : ").append(value).append("\n");
                    }
                }
                s = sb.toString();
            } else if (type == 67) {
                TreeMap<String, String> tags = new TreeMap<String, String>();
                new FileSynchronizer().sync(file, tags);
                StringBuffer sb = new StringBuffer(50);
                Set<String> keys = tags.keySet();
                for (String key : keys) {
                    String value = tags.get(key);
                    if (value.length() > 0) {
                        sb.append(key).append(" : ").append(value).append("\n");
                    }
                }
                s = sb.toString();
            } else if (type == 17) {
                IImageMetadata metadata = null;
                ImageParser imaging = null;
                // JPEG branch: the ImageInfo text comes first and the metadata text is appended
                // after it, each only when the parser returned one.
                imaging = new JpegImageParser();
                metadata = imaging.getMetadata(file);
                if (imaging != null) {
                    ImageInfo imageInfo = imaging.getImageInfo(file, null);
                    if (imageInfo != null) {
                        Log.d("SwfViewer", imageInfo.toString());
                        s = imageInfo.toString();
                    }
                    if (metadata != null) {
                        Log.d("SwfViewer", metadata.toString());
                        s += metadata.toString();
                    }
                }
            } else if (type == 18 || ext.equals("tif") || ext.equals("tiff")) {
                IImageMetadata metadata = null;
                ImageParser imaging = null;
                // Type code 18 selects the PNG parser; otherwise this branch was reached through
                // the "tif" or "tiff" extension and uses the TIFF parser.
                imaging = type == 18 ? new PngImageParser() : new TiffImageParser();
                metadata = imaging.getMetadata(file);
                if (imaging != null) {
                    ImageInfo imageInfo = imaging.getImageInfo(file, null);
                    if (imageInfo != null) {
                        Log.d("SwfViewer", imageInfo.toString());
                        s = imageInfo.toString();
                    }
                    if (metadata != null) {
                        Log.d("SwfViewer", metadata.toString());
                        s += metadata.toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }

        // A non-empty summary is returned after two line breaks; an empty one stays empty, so
        // nothing extra is produced.
        if (s.length() > 0) {
            return "\n\n" + s;
        } else {
            return s;
        }
    }

    /**
     * find a unique name
     *
     * @param perfixName file name prefix
     * @param ext        file extension
     * @param dir        base folder
     * @return unique name
     */
    public static String findUniqueName(String perfixName, String ext, File dir) {
        // Tries the bare prefix, then prefix1, prefix2 and so on. With "img" and ".png", if
        // img.png and img1.png exist, it returns "img2". The extension must carry its own dot and
        // is not part of the result.
        int i = 0;
        String baseName = perfixName;
        while (true) {
            String fileName = dir.getPath() + File.separator + perfixName + ext;
            File f = new File(fileName);
            // A folder with the candidate name does not count as taken; only an existing regular
            // file forces the next number.
            if (!f.exists() || !f.isFile()) {
                break;
            }
            perfixName = baseName + (i + 1);
            i++;
        }
        return perfixName;
    }

    // show about dialog
    public static void showAboutDialog(Context context) {
        // The msg_app_info string is a format pattern filled with the version name from AppConfig.
        String appInfo = String.format(context.getString(R.string.msg_app_info), AppConfig.getInstance().versionName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info).setTitle(context.getString(R.string.app_name)).setMessage(appInfo)
                .setPositiveButton(context.getString(R.string.ok_btn), new NoopClickListener()).show();
    }

    public static void openApkInstaller(Context context, File f) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        // setFlags replaces all flags with the read grant, and addFlags then adds NEW_TASK on top
        // of it. The installer path never records history.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showNoLauncherToast();
            ex.printStackTrace();
        }
    }

    public static void openOfficeDocument(Context context, File file, int type, boolean history) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A type outside 96, 97, 101, 102 and 103 leaves the Intent with no data or type, yet it
        // is still started.
        if (96 == type || 97 == type) {
            i.setDataAndType(Uri.fromFile(file), "text/txt");
        } else if (101 == type) {
            i.setDataAndType(Uri.fromFile(file), "application/msword");
        } else if (102 == type) {
            i.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
        } else if (103 == type) {
            i.setDataAndType(Uri.fromFile(file), "application/excel");
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
            // History is written only after startActivity returned, so a missing handler adds
            // nothing.
            if (history) {
                addToHistory(file);
            }
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showNoLauncherToast();
            ex.printStackTrace();
        }
    }

    /**
     * display a message dialog
     *
     * @param title   dialog title
     * @param message dialog message
     */
    public static void showMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DismissListener()).create().show();
    }

    /**
     * check if application is installed
     *
     * @param context
     * @param packageName application's package name
     * @return true if application is installed or false otherwise
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is absent, and that lands in the empty
            // catches, so the method then returns false.
            return pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS) != null;
        } catch (Exception e) {
        } catch (Error er) {
        }
        return false;
    }

    /**
     * rename file
     *
     * @param src     target file
     * @param newName new name
     * @return true if successful or false if failed
     */
    public static boolean renameFile(File src, String newName) {
        if (!FileOpener.isValidFileName(newName)) {
            return false;
        }
        // The new name is resolved inside the same parent folder, and since '/' is rejected above
        // it cannot move the file elsewhere.
        String path = src.getParent();
        File dest = new File(path + File.separator + newName);
        return src.renameTo(dest);
    }

    /**
     * check a given name is valid file name
     *
     * @param fileName file name for check
     * @return true if valid name or false otherwise
     */
    public static boolean isValidFileName(String fileName) {
        // A name made only of spaces is rejected as well as null or empty.
        if (fileName == null || fileName.length() == 0 || fileName.trim().length() == 0) {
            return false;
        }

        // Only these seven characters are rejected; any other character passes, including a
        // backslash or a quote.
        char[] chars = {'/', ':', '*', '?', '<', '>', '|'};
        for (int i = 0; i < chars.length; i++) {
            if (fileName.indexOf(chars[i]) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static void openFlashFile(Context context, File file, boolean history) {
        // When AppConfig reports Flash as missing, a notice dialog is shown instead of opening the
        // file; otherwise the file goes straight to the built-in web view.
        if (AppConfig.getInstance().flashMissing) {
            final Dialog alert = new Dialog(context);
            // requestFeature must run before setContentView, or Android throws; the icon resource
            // can only be set after the content view exists.
            alert.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
            alert.setContentView(R.layout.noinstall_flash_dlg);
            alert.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
            alert.setTitle(R.string.notice_caption);
            final CheckBox noMoreSee = (CheckBox) alert.findViewById(R.id.noMoreSeeCB);
            Button btnOk = (Button) alert.findViewById(R.id.goMarketBtn);
            // Both buttons get the "no more see" checkbox, the context and the dialog, and the
            // cancel button also gets the file and history flag, so opening from the dialog is
            // left to those listener classes.
            btnOk.setOnClickListener(new MarketLaunchListener(noMoreSee, context, alert));
            Button btnCancel = (Button) alert.findViewById(R.id.ignoreBtn);
            btnCancel.setOnClickListener(new OpenFileListener(noMoreSee, context, file, history, alert));
            alert.show();
        } else {
            openWebPage(context, file, history);
        }
    }

    public static void openHtmlFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Unlike most other launchers here, this one sets no NEW_TASK flag and never records
        // history.
        intent.setDataAndType(Uri.fromFile(file), "text/html");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showNoLauncherToast();
            ex.printStackTrace();
        }
    }

    public static void openWebPage(Context context, File file, boolean history) {
        // Targets the app's own WebViewActivity by class, and its startActivity is not wrapped in
        // a catch for ActivityNotFoundException.
        Intent intent = new Intent(context, WebViewActivity.class);

        Uri uri = Uri.fromFile(file);
        if (uri != null) {
            intent.setData(uri);
        } else {
            intent.setData(null);
        }
        context.startActivity(intent);
        if (history) {
            addToHistory(file);
        }
    }

    /**
     * delete a file, if a directory to be deleted, whole elements inside this directory is also removed
     *
     * @param dir file object
     * @return true for success or false for failed
     */
    public static boolean deleteRecursively(File dir) {
        // A path that does not exist counts as already deleted and returns true.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                // list() returns null when the folder cannot be read; the code then tries to
                // delete the folder directly.
                String[] children = dir.list();
                if (children == null) {
                    return dir.delete();
                }
                for (String child : children) {
                    if (child.equals(".") || child.equals("..")) {
                        continue;
                    }
                    // Stops at the first child that fails, leaving the remaining entries and the
                    // folder itself in place.
                    if (!deleteRecursively(new File(dir, child))) {
                        return false;
                    }
                }
            }
        } else {
            return true;
        }
        // Runs after all children are gone for a folder, or directly for a plain file.
        return dir.delete();
    }

    /**
     * create a new directory
     *
     * @param dir  base directory
     * @param name name to create
     * @return true if success or false otherwise
     */
    public static boolean createDirectory(File dir, String name) {
        if (!isValidFileName(name)) {
            return false;
        }
        // mkdir creates one level only, so the base folder must exist, and it returns false if the
        // name already exists.
        File d = new File(dir + File.separator + name);
        return d.mkdir();
    }

    public static void openImageFile(Context context, File file, boolean history) {
        // openWithImg on sends the file to the built-in viewer, with its absolute path and its
        // parent folder as extras; off, the system chooser path is used.
        boolean aniViewer = AppConfig.getInstance().openWithImg;
        if (!aniViewer) {
            openWithChooser(context, file, history);
        } else {
            Intent intent = new Intent(context, AniImageViewerActivity.class);
            intent.putExtra("showImageFilePath", file.getAbsolutePath());
            intent.putExtra("showImageFileDir", file.getParent());
            context.startActivity(intent);

            if (history) {
                addToHistory(file);
            }
        }
    }

    /**
     * create a no media file to the given directory
     *
     * @param dir folder
     */
    public static void createNoMediaFile(File dir) {
        // An empty ".nomedia" file marks the folder for the Android media scanner to skip.
        File f = new File(dir, ".nomedia");
        if (!f.exists()) {
            try {
                // The result of createNewFile is ignored, since the exists check above already
                // covers the common case.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * delete a no media file from the given directory
     *
     * @param dir folder
     */
    public static void deleteNoMediaFile(File dir) {
        File f = new File(dir, ".nomedia");
        if (f.exists()) {
            f.delete();
        }
    }

    public static void openAudioFile(Context context, File file, boolean history) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "audio/*");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
            if (history) {
                addToHistory(file);
            }
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showNoLauncherToast();
            ex.printStackTrace();
        }
    }

    public static void openVideoFile(Context context, File file, boolean history) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "video/*");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
            if (history) {
                addToHistory(file);
            }
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showNoLauncherToast();
            ex.printStackTrace();
        }
    }

    /**
     * Runs AddRecentFileRunnable on the app's shared worker rather than on the calling thread.
     */
    private static void addToHistory(File file) {
        ImageViewerApp.getWorker().execute(new AddRecentFileRunnable(file));
    }

    public static void openPdfFile(Context context, File file, boolean history) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "application/pdf");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
            if (history) {
                addToHistory(file);
            }
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showNoLauncherToast();
            ex.printStackTrace();
        }
    }

    public static void openCodeOrText(Context context, File f, boolean history) {
        if (!AppConfig.getInstance().openWithText) {
            openWithChooser(context, f, history);
        } else {
            Intent i = new Intent(context, ActText.class);
            i.setData(Uri.fromFile(f));
            // Marks the data as the raw file; openTextFileWithEncoding sets this extra to true
            // only for a rendered temp file.
            i.putExtra("codefile", false);
            context.startActivity(i);

            if (history) {
                addToHistory(f);
            }
        }
    }

    public static void openZipFile(Context context, File f, boolean history) {
        // openWithZip off defers to the chooser; on, a zip view Intent is sent to whatever handles
        // that type.
        boolean zipViewer = AppConfig.getInstance().openWithZip;
        if (!zipViewer) {
            openWithChooser(context, f, history);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(f), "application/zip");
            try {
                context.startActivity(i);
                if (history) {
                    addToHistory(f);
                }
            } catch (ActivityNotFoundException ex) {
                ToastHelper.showNoLauncherToast();
                ex.printStackTrace();
            }
        }
    }

    public static void openWithChooser(Context context, File file, boolean history) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String ext = "";
        // The whole name is lower-cased first, so "Notes.TXT" looks up "txt".
        String fileName = file.getName().toLowerCase();
        int pos = fileName.lastIndexOf('.');
        if (pos > 0 && pos < fileName.length() - 1) {
            ext = fileName.substring(pos + 1);
            // From here ext holds the MIME type returned for the extension, not the extension
            // itself.
            ext = MimeTypes.getMimeType(ext);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (ext == null || "".equals(ext)) {
            ext = "*/*";
        }
        intent.setDataAndType(Uri.fromFile(file), ext);

        try {
            context.startActivity(intent);
            if (history) {
                addToHistory(file);
            }
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showNoLauncherToast();
            ex.printStackTrace();
        }
    }

    // formats the code file into a UTF-8 temp file and opens it in the text viewer;
    // on failure the original file is opened with the given encoding
    public static void openTextFileWithEncoding(Context context, File file, String encoding) {
        // useTempFile and useEncoding keep their fallback values (the original file and the
        // caller's encoding) unless every step up to the render succeeds.
        EncodingDetectingReader reader = null;
        OutputStreamWriter strmWriter = null;
        File targetFile = null;
        boolean useTempFile = false;
        String useEncoding = encoding;
        try {
            String ext = "";
            String fileName = file.getName().toLowerCase();
            int pos = fileName.lastIndexOf('.');
            if (pos > 0 && pos < fileName.length() - 1) {
                ext = fileName.substring(pos + 1);
            }
            // Files ending in ".cs" put the parser in mode 1, and every other file uses mode 0.
            int csMode = ext.equals("cs") ? 1 : 0;
            reader = new EncodingDetectingReader(new FileInputStream(file), encoding);
            CodeDocument doc = new CodeParser(csMode).parse(reader);
            CodeRenderer renderer = new DefaultCodeRenderer();
            // The temp folder is created one level deep if needed; a failure to create it, or no
            // write access, throws so the catch below falls back to the original file.
            File tempDir = new File(TempDirs.tempDirPath);
            if (!tempDir.exists()) {
                if (!tempDir.mkdir()) {
                    throw new Exception("cannot create directory: " + tempDir.getPath());
                }
            }
            if (!tempDir.canWrite()) {
                throw new Exception("missing permission to write to " + tempDir.getPath());
            }
            // Keeps the rendered temp files out of media scans.
            createNoMediaFile(tempDir);
            // The empty suffix gives temp names of "datafile" plus random digits with no
            // extension.
            targetFile = File.createTempFile("datafile", "", tempDir);
            // Output is always UTF-8 whatever the input encoding was, which is why useEncoding is
            // switched to UTF-8 after a successful render.
            strmWriter = new OutputStreamWriter(new FileOutputStream(targetFile), "UTF-8");
            RenderOptions options = RenderOptions.defaults();
            BufferedWriter sw = new BufferedWriter(strmWriter);
            try {
                renderer.render(doc, options, sw);
                sw.flush();
            } catch (IOException ex) {
                // The rethrow sends a render failure to the outer catch, so the flags below are
                // never set.
                throw ex;
            }
            // Both values change only after render and flush completed.
            useTempFile = true;
            useEncoding = "UTF-8";
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(AppConfig.appContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
            Toast.makeText(AppConfig.appContext, er.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
            try {
                if (strmWriter != null) {
                    strmWriter.close();
                }
            } catch (IOException e) {
            }
        }
        // The viewer is always started: on the temp file with UTF-8 after a successful render,
        // otherwise on the original file with the given encoding.
        Intent i = new Intent(context, ActText.class);
        i.setData(useTempFile ? Uri.fromFile(targetFile) : Uri.fromFile(file));
        i.putExtra("encoding", useEncoding);
        // true only when the data is the rendered temp file.
        i.putExtra("codefile", useTempFile);
        context.startActivity(i);
        // The original file, not the temp file, is added to the history every time: there is no history flag.
        addToHistory(file);
    }
}
