/*
 * Runs a file search over a folder tree and shows the hits in a list, with copy, move, delete and
 * open actions on them. onCreate loads the search criteria from PreferenceStore and wires the list
 * to listedItems. startSearch clears the old list, shows progress dialog 10 and hands a
 * SearchRunnable to the app's background runner. searchFolder picks one of six recursive scanners
 * by searchType, and each scanner appends FileItem records to searchResults, sharing the
 * searchCancelled flag set by cancelSearch and the maxResults cap. Item actions go through one
 * lazily built ContextMenuDialog, whose SearchMenuCallback receives the chosen entry id and the
 * FileItem tagged on the dialog.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.ContextMenuDialog;
import org.test.flashtest.browser.dialogs.Dialogs;
import org.test.flashtest.browser.dialogs.FileBrowserDialog;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.model.FileItem;
import org.test.flashtest.pref.PreferenceStore;
import org.test.flashtest.viewer.text.util.TagLogger;

/**
 * Searches a folder tree on a background runnable by name, media type or dev extension, and lists
 * the matches. The list adapter is backed by listedItems. The search results are collected in
 * searchResults.
 */
public class SearchActivity extends Activity {

    private Button searchButton;

    private Button settingButton;

    /**
     * Each time startSearch begins a new search, any task held here is asked to cancel and the
     * field is set to null; null means no task is tracked.
     */
    SearchThumbnailTask thumbnailTask = null;

    /**
     * context menu dialog instance
     */
    ContextMenuDialog actionDialog;

    /**
     * context menu callback
     */
    private ObjectCache actionCallback;

    /** multi selection mode */
    boolean multiSelectMode;

    /**
     * Reset to false by onCreate and whenever multi-select is switched off in toggleMultiSelect.
     */
    boolean allSelected;

    /**
     * Charset detection started by checkEncoding; dismissReading calls waitForEnd on it and then
     * drops the reference.
     */
    CharsetDetectTask encodingChecker;

    /**
     * Shown by the ListView whenever the list has no rows; startSearch writes either the
     * empty-result text or the cannot-read-storage text into it.
     */
    public TextView emptyView;

    public SearchResultAdapter fileAdapter;

    public ListView listView;

    /**
     * Root of the current search: rootFolderPath, or the external storage root when that path does
     * not exist. It stays null until startSearch first runs, and copy and move open their folder
     * picker here.
     */
    File currentFolder;

    /**
     * Checked at the start of searchFolder and of every scanner call, so setting it unwinds a
     * running recursion without visiting more entries; startSearch clears it before each new
     * search.
     */
    boolean searchCancelled;

    /**
     * First half of the two-press exit in onBackPressed; the release of any other key, onResume,
     * startSearch and the settings dialog all reset it.
     */
    boolean backPressedOnce;

    /**
     * Loaded from resources in onCreate and chosen in showFileActionMenu from the item's type code
     * and whether the path is a file or a folder.
     */
    BitmapDrawable swfIcon, imageIcon, audioIcon, movieIcon, pdfIcon, apkIcon, archiveIcon, htmlIcon, docIcon,
            defaultIcon, folderIcon, unknownIcon;

    private BitmapDrawable zipIcon, devIcon;

    /** maximum search results */
    final int maxResults = 1000;

    /** search type */
    int searchType = 0;

    int checkedSearchType = 0;

    /** search target */
    String rootFolderPath = "";

    /** include subfolder or not */
    boolean includeSubFolders = false;

    /** search for file name containing the text */
    String containsText = "";

    /** search for file name starting with the text */
    String beginsWithText = "";

    /** search for file name ending with the text */
    String endsWithText = "";

    /** listed files */
    Vector listedItems = new Vector();

    /** search results */
    Vector searchResults = new Vector();

    /**
     * Labels for the search types, indexed by searchType; each index matches the type constants
     * below, so index 1 is the image search. onCreate rejects a stored type outside 0 to length-1,
     * and the settings dialog shows only the text before '('.
     */
    final String[] searchTypeNames = {"Manual Input", "Image (jpg, bmp, gif, png)", "Music (mp3)",
            "Video (mp4, avi, wmv ..)", "Flash (swf)", "Dev file (java, jsp, c# ...)"};

    /** manual input */
    private int typeManualInput = 0;

    /** image search */
    private int typeImage = 1;

    /** music search */
    private int typeMusic = 2;

    /** video search */
    private int typeVideo = 3;

    /**
     * Flash search, run by scanFlash; entry 4 of searchTypeNames.
     */
    private int typeFlash = 4;

    /**
     * Dev file search, run by scanDevFiles; entry 5 of searchTypeNames.
     */
    private int typeDev = 5;

    /**
     * Spinner of showFileDetails. Non-null means a detail load is under way and further calls are
     * ignored; dismissLoading sets it back to null. It is a different dialog from id 10 built in
     * onCreateDialog.
     */
    ProgressDialog loadingDialog = null;

    /**
     * First visible list row, recorded each time the activity resumes.
     */
    int scrollPosition = 0;

    Handler handler = new SearchResultHandler(this);

    String selectedEncoding = null;

    String[] encodings = null;

    /**
     * Plain Handler made while the activity is constructed, so it posts to the looper of the
     * thread that creates the activity.
     */
    Handler uiHandler = new Handler();

    /**
     * stop the running search
     */
    void cancelSearch() {
        // Only sets the flag; the scanners notice it on their next call and return, so a search
        // stops between entries rather than in the middle of one.
        searchCancelled = true;
    }

    /**
     * search by name
     * 
     * @param parent
     * @param level
     */
    final void scanByName(File parent, int level) {
        // Walks the tree depth first from parent, adding every regular file whose name meets all
        // non-empty criteria. level is 1 for the root, and a directory is listed only when
        // includeSubFolders is on or level is at most 1. Example without subfolders: /sdcard
        // (level 1) is listed, /sdcard/a.txt (level 2) is checked, but /sdcard/Music (level 2) is
        // not opened.
        if (searchCancelled)
            return;

        // Checked before a file is added, and each call adds at most one file, so the list stops
        // at maxResults. The other scanners stop in the same way.
        if (searchResults.size() >= maxResults) {
            return; // You cannot show more than maxResults results.
        }

        if (parent.isDirectory()) {
            if (includeSubFolders || level <= 1) {
                String[] arr = null;
                try {
                    // list() returns null when the directory cannot be read and may throw on
                    // denied access; the catch and the null check below both leave such a folder
                    // out without stopping the rest of the search.
                    arr = parent.list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (arr != null) {
                    // You cannot see internal folder
                    if (parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
                        // The test is on the lowercased absolute path, so that folder is skipped
                        // with its whole subtree, and the match holds whatever the case of the
                        // real path.
                        return;
                    }

                    for (int i = 0; i < arr.length; i++) {
                        // Children are one level deeper; a child that is a file is matched
                        // whatever its level, so the level only limits which directories are
                        // opened.
                        scanByName(new File(parent, arr[i]), level + 1);
                    }
                }
            }
        } else if (parent.exists() && parent.isFile()) {
            if (parent.getName() == null)
                return;
            String fname = parent.getName();
            // Each criterion is case-sensitive and applies only when non-empty, and a name must
            // meet all that apply. Example: beginsWithText "IMG" and endsWithText ".jpg" accept
            // "IMG_1.jpg" but neither "img_1.jpg" nor "IMG_1.JPG".
            boolean matched = true;
            if (containsText.length() > 0 && !fname.contains(containsText)) {
                matched = false;
            }
            if (beginsWithText.length() > 0 && !fname.startsWith(beginsWithText)) {
                matched = false;
            }
            if (endsWithText.length() > 0 && !fname.endsWith(endsWithText)) {
                matched = false;
            }
            if (matched) {
                // The type code comes from the lowercased extension, so unlike the name criteria
                // this lookup ignores case.
                String lcName = parent.getName().toLowerCase();
                int idx = lcName.lastIndexOf('.');
                // kind holds a type code, and kind & 0xF0 gives the group used for icons and
                // menus: 16 images, 32 Flash, PDF, APK and HTML, 48 audio, 64 video, 80 archives,
                // 96 text and office files, 112 dev files. Example: png is 18, and 18 & 0xF0 is
                // 16.
                int kind = 0;

                // idx > 0 skips names with no dot and names whose only dot leads, as in
                // ".nomedia"; the upper bound skips a trailing dot. Example: "Song.MP3" becomes
                // "song.mp3", idx is 4 and ext is "mp3".
                if (idx > 0 && idx < lcName.length() - 1) {
                    String ext = lcName.substring(idx + 1);
                    if (ext.equals("swf")) {
                        kind = 32;
                    } else if (ext.equals("gif")) {
                        kind = 16;
                    } else if (ext.equals("png")) {
                        kind = 18;
                    } else if (ext.equals("jpg")) {
                        kind = 17;
                    } else if (ext.equals("bmp")) {
                        kind = 19;
                    } else if (ext.equals("mp3")) {
                        kind = 48;
                    } else if (ext.equals("wav")) {
                        kind = 49;
                    } else if (ext.equals("wma")) {
                        kind = 50;
                    } else if (ext.equals("ogg")) {
                        kind = 51;
                    } else if (ext.equals("pdf")) {
                        kind = 33;
                    } else if (ext.equals("mp4")) {
                        kind = 64;
                    } else if (ext.equals("3gp")) {
                        kind = 65;
                    } else if (ext.equals("wmv")) {
                        kind = 66;
                    } else if (ext.equals("avi")) {
                        kind = 67;
                    } else if (ext.equals("asf")) {
                        kind = 69;
                    } else if (ext.equals("txt")) {
                        kind = 96;
                    } else if (ext.equals("xml")) {
                        kind = 97;
                    } else if (ext.equals("doc") || ext.equals("docx")) {
                        kind = 101;
                    } else if (ext.equals("ppt") || ext.equals("pptx")) {
                        kind = 102;
                    } else if (ext.equals("xls")) {
                        kind = 103;
                    } else if (ext.equals("pdf")) {
                        kind = 33;
                    } else if (ext.equals("apk")) {
                        kind = 35;
                    } else if (ext.equals("htm") || ext.equals("html")) {
                        kind = 36;
                    } else if (ext.equals("zip")) {
                        kind = 80;
                    } else if (ext.equals("jar")) {
                        kind = 81;
                    } else if (ext.equals("rar")) {
                        kind = 82;
                    } else if (ext.equals("tar")) {
                        kind = 83;
                    } else if (ext.equals("tgz")) {
                        kind = 84;
                    } else if (ext.equals("alz")) {
                        kind = 85;
                    }
                }

                // files of unknown type are listed too
                FileItem fd = new FileItem(parent.getName(), parent.getAbsolutePath(), Formatter.formatFileSize(this,
                        parent.length()));
                fd.type = kind;
                // Each matched file adds exactly one entry, which is what lets the cap test at the
                // top of the next call hold the total at maxResults.
                searchResults.add(fd);
            }
        }
    }

    /**
     * run the search of the selected type on a folder
     * 
     * @param folder
     */
    void searchFolder(File folder) {
        // Dispatches on searchType to the scanner for that type, starting at level 1 so the
        // folder's own entries are always examined. A searchType outside 0 to 5 matches no branch
        // and adds nothing.
        if (searchCancelled)
            return;

        if (searchType == typeManualInput) {
            scanByName(folder, 1);
        } else if (searchType == typeImage) {
            scanImages(folder, 1);
        } else if (searchType == typeDev) {
            scanDevFiles(folder, 1);
        } else if (searchType == typeMusic) {
            scanAudio(folder, 1);
        } else if (searchType == typeVideo) {
            scanVideos(folder, 1);
        } else if (searchType == typeFlash) {
            scanFlash(folder, 1);
        }
    }

    /**
     * show the action menu for a file
     */
    void showFileActionMenu(FileItem searchItem) {
        // The dialog is built first and kept for later calls; if the file is gone by now, the
        // method returns without showing a menu.
        ensureActionDialog();
        File file = new File(searchItem.path);
        if (!file.exists())
            return;

        // Entries carry numeric ids that SearchMenuCallback receives, so these numbers must match
        // the ones it handles. Copy, Move and Detail are offered for every existing path.
        ArrayList items = new ArrayList();
        items.add(new org.test.flashtest.browser.dialogs.FileItem("Copy", 16, null));
        items.add(new org.test.flashtest.browser.dialogs.FileItem("Move", 17, null));
        // Delete and Rename appear only when the app can both read and write the path.
        if (file.canRead() && file.canWrite()) {
            items.add(new org.test.flashtest.browser.dialogs.FileItem("Delete", 19, null));
            items.add(new org.test.flashtest.browser.dialogs.FileItem("Rename", 20, null));
        }
        items.add(new org.test.flashtest.browser.dialogs.FileItem("Detail", 21, null));
        // Open As and Send To are offered only for regular files, never for folders.
        if (file.isFile()) {
            items.add(new org.test.flashtest.browser.dialogs.FileItem("Open As", 22, null));
            items.add(new org.test.flashtest.browser.dialogs.FileItem("Send To", 23, null));
        }
        // Every archive code from 80 to 85 gives group 80, so rar, tar, tgz and alz results get
        // this entry as well as zip and jar.
        if ((searchItem.type & 0xF0) == 80) {
            items.add(new org.test.flashtest.browser.dialogs.FileItem("Extract Zip", 25, null));
        }
        actionDialog.setTitle(file.getName());

        BitmapDrawable icon;
        if (file.isFile()) {
            // Flash is tested by exact code before the group tests, and 33, 35 and 36 share group
            // 32 with it, so they are matched by exact code later. Example: a PDF (33) gives group
            // 32, misses every group test and reaches pdfIcon. Codes with no case, such as 0 for
            // an unknown extension or 112 for dev files, fall to defaultIcon.
            int group = searchItem.type & 0xF0;
            if (searchItem.type == 32) {
                icon = swfIcon;
            } else if (group == 16) {
                // An image with a loaded thumbnail shows that bitmap, wrapped in a new drawable on
                // each call.
                icon = searchItem.thumbnail != null ? new BitmapDrawable(searchItem.thumbnail) : imageIcon;
            } else if (group == 48) {
                icon = audioIcon;
            } else if (group == 64) {
                icon = movieIcon;
            } else if (group == 80) {
                icon = archiveIcon;
            } else if (group == 96) {
                icon = docIcon;
            } else if (searchItem.type == 33) {
                icon = pdfIcon;
            } else if (searchItem.type == 35) {
                icon = apkIcon;
            } else if (searchItem.type == 36) {
                icon = htmlIcon;
            } else {
                icon = defaultIcon;
            }
        } else if (file.isDirectory()) {
            icon = folderIcon;
        } else {
            // Reached when the path is neither a file nor a directory by the time it is checked.
            icon = unknownIcon;
        }
        actionDialog.setIcon(icon);
        actionDialog.setTitleVisible(true);
        actionDialog.setItems(items);
        // The dialog is tagged with the item it was opened for, replacing the tag of any earlier
        // menu.
        actionDialog.setTag(searchItem);
        actionDialog.scrollToTop();
        actionDialog.show();
    }

    /**
     * scan for images
     * 
     * @param parent
     * @param level
     */
    final void scanImages(File parent, int level) {
        // Same walk, cap and skipped folder as scanByName but with no name criteria: a file is
        // kept only when its extension is gif, png, jpg or bmp. Example: "a.JPEG" gives ext
        // "jpeg", kind stays 0, and 0 & 0xF0 is not 16, so it is skipped.
        if (searchCancelled)
            return;

        if (searchResults.size() >= maxResults) {
            return; // You cannot show more than maxResults results.
        }

        if (parent.isDirectory()) {
            if (includeSubFolders || level <= 1) {
                String[] arr = null;
                try {
                    arr = parent.list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (arr != null) {
                    // You cannot see internal folder
                    if (parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
                        return;
                    }

                    for (int i = 0; i < arr.length; i++) {
                        scanImages(new File(parent, arr[i]), level + 1);
                    }
                }
            }
        } else if (parent.exists() && parent.isFile()) {
            if (parent.getName() == null)
                return;
            String lcName = parent.getName().toLowerCase();
            int idx = lcName.lastIndexOf('.');
            int kind = 0;

            if (idx > 0 && idx < lcName.length() - 1) {
                String ext = lcName.substring(idx + 1);
                if (ext.equals("gif")) {
                    kind = 16;
                } else if (ext.equals("png")) {
                    kind = 18;
                } else if (ext.equals("jpg")) {
                    kind = 17;
                } else if (ext.equals("bmp")) {
                    kind = 19;
                }
                if ((kind & 0xF0) == 16) {
                    FileItem fd = new FileItem(parent.getName(), parent.getAbsolutePath(), Formatter.formatFileSize(this,
                            parent.length()));
                    fd.type = kind;
                    searchResults.add(fd);
                }
            }
        }
    }

    /**
     * load a file's details in the background while showing a progress dialog
     */
    void showFileDetails(FileItem searchItem) {
        // Until dismissLoading clears the field, further calls are ignored, so only one
        // SearchDetailsLoader is started at a time.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage("Reading a file...");
            // Not cancelable, so the spinner stays until dismissLoading runs.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            ImageViewerApp.getInstance().runInBackground(new SearchDetailsLoader(this, searchItem));
        }
    }

    /**
     * dismiss loading dialogs
     */
    final void dismissLoading() {
        // A second call finds null and does nothing, so onDestroy can call it whether or not a
        // load ever ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * search for dev files
     * 
     * @param parent
     * @param level
     */
    final void scanDevFiles(File parent, int level) {
        // Same walk as scanImages; the extension test is delegated to
        // FileOpener.isCodeFileExtension, and every match gets the single code 112, so dev results
        // are not told apart by extension.
        if (searchCancelled)
            return;

        if (searchResults.size() >= maxResults) {
            return; // You cannot show more than maxResults results.
        }

        if (parent.isDirectory()) {
            if (includeSubFolders || level <= 1) {
                String[] arr = null;
                try {
                    arr = parent.list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (arr != null) {
                    // You cannot see internal folder
                    if (parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
                        return;
                    }

                    for (int i = 0; i < arr.length; i++) {
                        scanDevFiles(new File(parent, arr[i]), level + 1);
                    }
                }
            }
        } else if (parent.exists() && parent.isFile()) {
            if (parent.getName() == null)
                return;
            String lcName = parent.getName().toLowerCase();
            int idx = lcName.lastIndexOf('.');
            int kind = 0;

            if (idx > 0 && idx < lcName.length() - 1) {
                String ext = lcName.substring(idx + 1);
                if (FileOpener.isCodeFileExtension(ext)) {
                    kind = 112;
                }

                if (kind != 0) {
                    FileItem fd = new FileItem(parent.getName(), parent.getAbsolutePath(), Formatter.formatFileSize(this,
                            parent.length()));
                    fd.type = kind;
                    searchResults.add(fd);
                }
            }
        }
    }

    /**
     * ensure an action context menu dialog
     */
    final void ensureActionDialog() {
        // Builds the dialog once per activity and reuses it for both the action menu and the
        // category menu; the callback is likewise created only once.
        if (actionDialog == null) {
            if (actionCallback == null)
                actionCallback = new SearchMenuCallback(this);
            actionDialog = new ContextMenuDialog(this, actionCallback);
            // The left-icon window feature is requested at creation, before the dialog is ever
            // shown, so the icon set in showFileActionMenu can appear beside the title.
            actionDialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        }
    }

    /**
     * scan for audio files
     * 
     * @param parent
     * @param level
     */
    final void scanAudio(File parent, int level) {
        // Same walk as scanImages for mp3, wav, wma, ogg and mid, coded 48 to 52, all in group 48;
        // scanByName gives mid no code, so there it stays 0.
        if (searchCancelled)
            return;

        if (searchResults.size() >= maxResults) {
            return; // You cannot show more than maxResults results.
        }

        if (parent.isDirectory()) {
            if (includeSubFolders || level <= 1) {
                String[] arr = null;
                try {
                    arr = parent.list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (arr != null) {
                    // You cannot see internal folder
                    if (parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
                        return;
                    }

                    for (int i = 0; i < arr.length; i++) {
                        scanAudio(new File(parent, arr[i]), level + 1);
                    }
                }
            }
        } else if (parent.exists() && parent.isFile()) {
            if (parent.getName() == null)
                return;
            String lcName = parent.getName().toLowerCase();
            int idx = lcName.lastIndexOf('.');
            int kind = 0;

            if (idx > 0 && idx < lcName.length() - 1) {
                String ext = lcName.substring(idx + 1);
                if (ext.equals("mp3")) {
                    kind = 48;
                } else if (ext.equals("wav")) {
                    kind = 49;
                } else if (ext.equals("wma")) {
                    kind = 50;
                } else if (ext.equals("ogg")) {
                    kind = 51;
                } else if (ext.equals("mid")) {
                    kind = 52;
                }
                if ((kind & 0xF0) == 48) {
                    FileItem fd = new FileItem(parent.getName(), parent.getAbsolutePath(), Formatter.formatFileSize(this,
                            parent.length()));
                    fd.type = kind;
                    searchResults.add(fd);
                }
            }
        }
    }

    /**
     * click the multi-select button of the host's tab bar
     */
    final void clickHostMultiSelectButton() {
        // Walks up the chain of parent activities until it meets a ScrollMain, so it works however
        // deeply this activity is embedded; with no such ancestor nothing happens.
        Activity parent = this.getParent();
        boolean find = false;
        while (parent != null) {
            if (parent instanceof ScrollMain) {
                find = true;
                break;
            }
            parent = parent.getParent();
        }
        if (find) {
            // The button clicked is the child at index 3 of the host's tab group; getChildAt
            // returns null when the group has fewer children, and then nothing is clicked.
            View child = ((ScrollMain) parent).getTabGroup().getChildAt(3);
            if (child != null)
                child.performClick();
        }
    }

    /**
     * scan for video files
     * 
     * @param parent
     * @param level
     */
    final void scanVideos(File parent, int level) {
        // Same walk as scanImages for mp4, 3gp, wmv, avi and asf, coded 64 to 69, all in group 64.
        if (searchCancelled)
            return;

        if (searchResults.size() >= maxResults) {
            return; // You cannot show more than maxResults results.
        }

        if (parent.isDirectory()) {
            if (includeSubFolders || level <= 1) {
                String[] arr = null;
                try {
                    arr = parent.list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (arr != null) {
                    // You cannot see internal folder
                    if (parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
                        return;
                    }

                    for (int i = 0; i < arr.length; i++) {
                        scanVideos(new File(parent, arr[i]), level + 1);
                    }
                }
            }
        } else if (parent.exists() && parent.isFile()) {
            if (parent.getName() == null)
                return;

            String lcName = parent.getName().toLowerCase();
            int idx = lcName.lastIndexOf('.');
            int kind = 0;

            if (idx > 0 && idx < lcName.length() - 1) {
                String ext = lcName.substring(idx + 1);
                if (ext.equals("mp4")) {
                    kind = 64;
                } else if (ext.equals("3gp")) {
                    kind = 65;
                } else if (ext.equals("wmv")) {
                    kind = 66;
                } else if (ext.equals("avi")) {
                    kind = 67;
                } else if (ext.equals("asf")) {
                    kind = 69;
                }
                if ((kind & 0xF0) == 64) {
                    FileItem fd = new FileItem(parent.getName(), parent.getAbsolutePath(), Formatter.formatFileSize(this,
                            parent.length()));
                    fd.type = kind;
                    searchResults.add(fd);
                }
            }
        }
    }

    /**
     * scan for Flash files
     * 
     * @param parent
     * @param level
     */
    final void scanFlash(File parent, int level) {
        // Same walk as scanImages; only the swf extension matches, with code 32, and since kind
        // can only be 0 or 32 here the kind != 0 test is enough.
        if (searchCancelled)
            return;

        if (searchResults.size() >= maxResults) {
            return; // You cannot show more than maxResults results.
        }

        if (parent.isDirectory()) {
            if (includeSubFolders || level <= 1) {
                String[] arr = null;
                try {
                    arr = parent.list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (arr != null) {
                    // You cannot see internal folder
                    if (parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
                        return;
                    }

                    for (int i = 0; i < arr.length; i++) {
                        scanFlash(new File(parent, arr[i]), level + 1);
                    }
                }
            }
        } else if (parent.exists() && parent.isFile()) {
            if (parent.getName() == null)
                return;

            String lcName = parent.getName().toLowerCase();
            int idx = lcName.lastIndexOf('.');
            int kind = 0;

            if (idx > 0 && idx < lcName.length() - 1) {
                String ext = lcName.substring(idx + 1);
                if (ext.equals("swf")) {
                    kind = 32;
                }
                if (kind != 0) {
                    FileItem fd = new FileItem(parent.getName(), parent.getAbsolutePath(), Formatter.formatFileSize(this,
                            parent.length()));
                    fd.type = kind;
                    searchResults.add(fd);
                }
            }
        }
    }

    /**
     * dismiss the reading dialog and stop the encoding checker
     */
    void dismissReading() {
        // Closes the spinner first, then calls waitForEnd on the charset task with tagLogger and a
        // label, and drops the reference. Clearing readingDialog is what lets checkEncoding start
        // again.
        if (readingDialog != null) {
            readingDialog.dismiss();
            readingDialog = null;
        }
        if (encodingChecker != null) {
            encodingChecker.waitForEnd(tagLogger, "encding_checker");
            encodingChecker = null;
        }
    }

    /**
     * start a new search with the current settings
     */
    void startSearch() {
        // Resets the exit press, and when multi-select is on clicks the host's multi-select button
        // before the list is rebuilt.
        backPressedOnce = false;
        if (multiSelectMode) {
            clickHostMultiSelectButton();
        }
        // tooShort is true only when all three criteria are under two characters, so one criterion
        // of two or more characters is enough. Example: contains "a", begins "" and ends ".mp3" is
        // not too short, as ends has four. The length rule applies only to manual input; the type
        // searches ignore the text.
        boolean tooShort = containsText.length() < 2 && beginsWithText.length() < 2 && endsWithText.length() < 2;
        if (searchType != typeManualInput || !tooShort) {
            // A running thumbnail task is asked to cancel and dropped before the old items and
            // their bitmaps are discarded.
            if (thumbnailTask != null) {
                thumbnailTask.requestCancel();
                thumbnailTask = null;
            }
            searchCancelled = false;

            // recycle thumbnail image
            for (int i = 0, size = listedItems.size(); i < size; i++) {
                FileItem searchItem = (FileItem) listedItems.get(i);
                if (searchItem != null && searchItem.thumbnail != null) {
                    // recycle frees the bitmap's pixels at once instead of waiting for collection,
                    // and nulling the field keeps the recycled bitmap from being drawn.
                    searchItem.thumbnail.recycle();
                    searchItem.thumbnail = null;
                }
            }
            listedItems.clear();
            // The adapter is backed by listedItems, so it must be told after the clear before
            // the list draws again.
            fileAdapter.notifyDataSetChanged();

            // A saved root that no longer exists falls back to the external storage root.
            currentFolder = new File(rootFolderPath);
            if (!currentFolder.exists()) {
                currentFolder = Environment.getExternalStorageDirectory();
            }
            emptyView.setText(getString(R.string.msg_empty));
            // The readability test is on the external storage root, not on currentFolder; when it
            // fails the search does not start and the empty view says why.
            if (!Environment.getExternalStorageDirectory().canRead()) {
                emptyView.setText(getString(R.string.msg_cannot_read_sdcard));
                return;
            }
            // Id 10 is the cancelable progress dialog built in onCreateDialog; cancelling it goes
            // to DismissCancelListener.
            showDialog(10);
            // The walk runs in SearchRunnable, handed to the app's background runner, so this
            // method returns at once.
            ImageViewerApp.getInstance().runInBackground(new SearchRunnable(this));
            return;
        }
        // Reached only for manual input with every criterion shorter than two characters.
        Toast.makeText(this, "please enter over two character for searching", Toast.LENGTH_LONG).show();
    }

    /**
     * show search setting dialog
     */
    void showSearchSettingDialog() {
        // Builds a fresh settings dialog from R.layout.search_dialog on each call, filled from the
        // current fields; nothing is saved here, as the button and cancel handling lives in
        // SearchOptionsClickListener and SearchSettingsCancelListener.
        backPressedOnce = false;
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.search_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Search Setting");
        LinearLayout inputPane = (LinearLayout) layout.findViewById(R.id.searchInputPane);
        ((TextView) layout.findViewById(R.id.inputMsgTv))
                .setText("Please, insert file name into input box for searching.");
        TextView typeView = (TextView) layout.findViewById(R.id.selectSearchTypeTv);
        String typeName = searchTypeNames[searchType];
        // The type label drops the extension list: "Video (mp4, avi, wmv ..)" becomes "Video",
        // while "Manual Input", having no '(', is shown whole.
        int idx = typeName.indexOf('(');
        typeView.setText(idx != -1 ? typeName.substring(0, idx).trim() : typeName);
        TextView folderView = (TextView) layout.findViewById(R.id.selectFolderTv);
        folderView.setText(rootFolderPath);
        folderView.setSelected(true);
        EditText beginEdit = (EditText) layout.findViewById(R.id.beginwithEd);
        beginEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        beginEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        beginEdit.setText(beginsWithText);
        EditText endEdit = (EditText) layout.findViewById(R.id.endwithEd);
        endEdit.setText(endsWithText);
        endEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        endEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        EditText containEdit = (EditText) layout.findViewById(R.id.containwithEd);
        containEdit.setText(containsText);
        containEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        containEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        CheckBox subFolderCheck = (CheckBox) layout.findViewById(R.id.includeSubFolderCk);
        subFolderCheck.setChecked(includeSubFolders);
        ((Button) layout.findViewById(R.id.selectTypeBtn))
                .setOnClickListener(new SearchTypeClickListener(this, inputPane, typeView));
        ((Button) layout.findViewById(R.id.selectFolderBtn))
                .setOnClickListener(new FolderPickClickListener(this, folderView));
        // The text fields apply only to manual input, so their pane is hidden for the type
        // searches; SearchTypeClickListener is given the pane and the type label.
        if (searchType == typeManualInput) {
            inputPane.setVisibility(View.VISIBLE);
        } else {
            inputPane.setVisibility(View.GONE);
        }
        // One listener serves both buttons and holds the checkbox and the three edit fields.
        SearchOptionsClickListener listener = new SearchOptionsClickListener(this, subFolderCheck, beginEdit, endEdit,
                containEdit);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        builder.setOnCancelListener(new SearchSettingsCancelListener(this));
        builder.setView(layout);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.show();
    }

    /**
     * refresh the result list
     */
    void refreshResultList() {
        // Redraws the list from listedItems without changing it; when multi-select is on, the
        // host's multi-select button is clicked first, as in startSearch and onResume.
        if (multiSelectMode) {
            clickHostMultiSelectButton();
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Spinner of checkEncoding; non-null while a charset check is under way, and cleared by
     * dismissReading.
     */
    ProgressDialog readingDialog = null;

    /**
     * Logger handed to waitForEnd when the charset task is stopped in dismissReading.
     */
    TagLogger tagLogger = new TagLogger("TextViewer");

    /**
     * check text file's character encoding
     * 
     * @param f
     */
    final void checkEncoding(File f) {
        // The null test on readingDialog ignores a second request while one is under way. The task
        // starts right after the spinner shows, and dismissReading ends both.
        if (readingDialog == null) {
            readingDialog = new ProgressDialog(this);
            readingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            readingDialog.setMessage("Reading a file...");
            readingDialog.setCancelable(false);
            readingDialog.show();
            this.encodingChecker = new CharsetDetectTask(this, f);
            this.encodingChecker.start();
        }
    }

    /**
     * show open file category menu action dialog
     */
    public final void showCategoryMenu(FileItem searchItem) {
        // Reuses the action dialog with four other entries, ids 64 to 67, and a hidden title; the
        // same callback receives these ids, so they must not clash with the action ids 16 to 25.
        ensureActionDialog();
        ArrayList items = new ArrayList();
        items.add(new org.test.flashtest.browser.dialogs.FileItem("Text", 64, null));
        items.add(new org.test.flashtest.browser.dialogs.FileItem("Image", 65, null));
        items.add(new org.test.flashtest.browser.dialogs.FileItem("Audio", 66, null));
        items.add(new org.test.flashtest.browser.dialogs.FileItem("Video", 67, null));
        actionDialog.setTitleVisible(false);
        actionDialog.setItems(items);
        actionDialog.setTag(searchItem);
        actionDialog.scrollToTop();
        actionDialog.show();
    }

    /**
     * toggle multi-select mode
     * 
     * @return true to go multi-select mode else false
     */
    public final boolean toggleMultiSelect() {
        // Turning the mode off clears every item's selected flag, so no old checks carry into
        // later actions. It also clears allSelected.
        multiSelectMode = !multiSelectMode;
        if (multiSelectMode) {
            Toast.makeText(this, getString(R.string.msg_multi_select_on), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.msg_multi_select_off), Toast.LENGTH_SHORT).show();
            // With no adapter yet the flags are left as they are; allSelected is cleared either
            // way.
            if (fileAdapter != null) {
                Iterator iter = this.listedItems.iterator();
                while (iter.hasNext()) {
                    ((FileItem) iter.next()).selected = false;
                }
                fileAdapter.notifyDataSetChanged();
            }
            allSelected = false;
        }
        return multiSelectMode;
    }

    /**
     * show delete confirm dialog
     */
    public final void confirmDelete(FileItem searchItem) {
        // Collects the path and list index of every selected item, then adds the tapped item if it
        // is not already among them; only selected items get an index. Example: items 2 and 5
        // selected and item 7 tapped give three paths but indexes [2, 5]. Names are joined into
        // the message with "/ ".
        ArrayList files = new ArrayList();
        ArrayList indexes = new ArrayList();
        StringBuffer msg = new StringBuffer();
        msg.append("Are you sure you want to delete these files\n");
        if (listedItems != null) {
            for (int i = 0; i < listedItems.size(); i++) {
                FileItem selectedItem = (FileItem) listedItems.get(i);
                if (selectedItem.selected) {
                    msg.append(selectedItem.name + "/ ");
                    files.add(selectedItem.path);
                    indexes.add(Integer.valueOf(i));
                }
            }
        }
        // The tapped item is compared by path, so an item that is both tapped and selected appears
        // only once.
        if (searchItem != null && !files.contains(searchItem.path)) {
            msg.append(searchItem.name + "/ ");
            files.add(searchItem.path);
        }
        // No selection and no tapped item means no dialog, only a toast.
        if (files.size() == 0) {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
        } else {
            // The path and index lists are handed to SearchDeleteConfirmCallback along with the
            // confirm dialog.
            Dialogs.showConfirmDialog(this, "Confirm Delete", msg.toString(), new SearchDeleteConfirmCallback(this, files, indexes));
        }
    }

    public final boolean isMultiSelect() {
        return multiSelectMode;
    }

    /**
     * copy to a folder
     */
    public final void copyToFolder(FileItem searchItem) {
        // Gathers paths as confirmDelete does, the selected items plus the tapped one without
        // duplicates, then builds a summary of their file names for the folder picker.
        ArrayList files = new ArrayList();
        if (listedItems != null) {
            for (int i = 0; i < listedItems.size(); i++) {
                FileItem selectedItem = (FileItem) listedItems.get(i);
                if (selectedItem.selected) {
                    files.add(selectedItem.path);
                }
            }
        }
        if (searchItem != null && !files.contains(searchItem.path)) {
            files.add(searchItem.path);
        }
        if (files.size() == 0) {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer msg = new StringBuffer();
            for (int i = 0; i < files.size(); i++) {
                if (i > 0)
                    msg.append("/ ");
                String s = (String) files.get(i);
                // Keeps the text after the last separator: "/sdcard/a/b.jpg" becomes "b.jpg". When
                // the only separator is at index 0, as in "/b.jpg", x is 0 and the full path is
                // kept.
                int x = s.lastIndexOf(File.separator);
                if (x > 0) {
                    s = s.substring(x + 1);
                }
                msg.append(s);
            }
            // The picker opens at currentFolder, which startSearch sets; CopyPathCallback is given
            // the full paths, not the summary.
            FileBrowserDialog.show(this, "Paste folder", currentFolder.getAbsolutePath(), msg.toString(), new CopyPathCallback(
                    this, files));
        }
    }

    /**
     * move to a folder
     */
    public final void moveToFolder(FileItem searchItem) {
        // Same as copyToFolder up to the callback: the same path list and summary go to
        // MovePathCallback instead.
        ArrayList files = new ArrayList();
        if (listedItems != null) {
            for (int i = 0; i < listedItems.size(); i++) {
                FileItem selectedItem = (FileItem) listedItems.get(i);
                if (selectedItem.selected) {
                    files.add(selectedItem.path);
                }
            }
        }
        if (searchItem != null && !files.contains(searchItem.path)) {
            files.add(searchItem.path);
        }
        if (files.size() == 0) {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer msg = new StringBuffer();
            for (int i = 0; i < files.size(); i++) {
                if (i > 0)
                    msg.append("/ ");
                String s = (String) files.get(i);
                int x = s.lastIndexOf(File.separator);
                if (x > 0) {
                    s = s.substring(x + 1);
                }
                msg.append(s);
            }
            FileBrowserDialog.show(this, "Paste folder", currentFolder.getAbsolutePath(), msg.toString(), new MovePathCallback(
                    this, files));
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses exit: the first only sets the flag and shows a toast; the second, with no
        // other key released in between, finishes and then kills the whole process, not only this
        // activity.
        if (backPressedOnce == false) {
            backPressedOnce = true;
            String msg = getString(R.string.msg_pressed_backkey);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_list);

        // Each icon is cast to BitmapDrawable, so each of these resources must be a bitmap
        // drawable or the cast throws.
        swfIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_swf_icon);
        imageIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_img_icon);
        audioIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_audio_icon);
        movieIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_movie_icon);
        pdfIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_pdf_icon);
        apkIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_apk_icon);
        zipIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_zip_icon);
        archiveIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_archive_icon);
        htmlIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_html_icon);
        docIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_doc_icon);

        defaultIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_default_icon);
        devIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_dev_icon);
        folderIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.folder_basic);
        unknownIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_unknow_icon);

        emptyView = (TextView) findViewById(R.id.emptytv);

        searchButton = (Button) findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(new SearchRefreshClickListener(this));
        settingButton = (Button) findViewById(R.id.settingBtn);
        settingButton.setOnClickListener(new SearchSettingsClickListener(this));

        this.listView = (ListView) findViewById(R.id.listview);
        // The empty view takes the list's place whenever the adapter has no rows.
        this.listView.setEmptyView(emptyView);
        // The adapter reads listedItems directly. Changes to that Vector need
        // notifyDataSetChanged before the list draws.
        fileAdapter = new SearchResultAdapter(this, this, listedItems);
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        listView.setOnItemLongClickListener(new SearchItemLongClickListener(this));

        // read preference
        searchType = PreferenceStore.getSearchType(this);
        // A stored type outside the table, for example 7, falls back to manual input (0).
        if (searchType < 0 || searchType >= this.searchTypeNames.length) {
            searchType = 0;
        }
        // The stored root defaults to the external storage path, and the criteria are trimmed, so
        // stored spaces never take part in matching.
        rootFolderPath = PreferenceStore.getSearchTargetFolder(this, Environment.getExternalStorageDirectory().getAbsolutePath());
        containsText = PreferenceStore.getSearchContain(this, "").trim();
        beginsWithText = PreferenceStore.getSearchBegin(this, "").trim();
        endsWithText = PreferenceStore.getSearchEnd(this, "").trim();
        includeSubFolders = PreferenceStore.getSearchIncludeSubfolder(this);

        // Each new activity starts with multi-select off and nothing selected.
        multiSelectMode = false;
        allSelected = false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg;
        switch (id) {
        case 10:
            // Backs showDialog(10) in startSearch; the activity creates it on the first request
            // for this id and reuses it after that. The local loadingDialog shadows the field, so
            // this is not the dialog dismissLoading closes.
            ProgressDialog loadingDialog = new ProgressDialog(SearchActivity.this);
            dlg = loadingDialog;
            loadingDialog.setMessage(getString(R.string.progressbar_loading));
            loadingDialog.setIndeterminate(true);
            // Cancelable, so the back key dismisses it and DismissCancelListener runs.
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DismissCancelListener(this));
            break;
        default:
            dlg = super.onCreateDialog(id);
            break;
        }
        return dlg;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_search_menu, menu);
        // Returning true shows the menu inflated from file_search_menu.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes any file-reading dialog still open and stops the encoding checker, so nothing is
        // left attached to a destroyed window.
        dismissLoading();
        dismissReading();

        // Drops the icon references that were loaded in onCreate.
        swfIcon = null;
        imageIcon = null;
        audioIcon = null;
        movieIcon = null;
        pdfIcon = null;
        apkIcon = null;
        zipIcon = null;
        archiveIcon = null;
        htmlIcon = null;
        docIcon = null;
        devIcon = null;

        defaultIcon = null;

        // recycle thumbnail image
        FileItem searchItem = null;
        // Thumbnails are recycled as in startSearch before the list is cleared.
        for (int i = 0, size = listedItems.size(); i < size; i++) {
            searchItem = (FileItem) listedItems.get(i);
            if (searchItem != null && searchItem.thumbnail != null) {
                searchItem.thumbnail.recycle();
                searchItem.thumbnail = null;
            }
        }
        listedItems.clear();

        // super.onDestroy runs last, after this activity's own cleanup.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key except back breaks the two-press exit sequence; the back key itself leaves the
        // flag for onBackPressed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            backPressedOnce = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // info shows the about dialog, close finishes and kills the process, and update opens the
        // store search for this package; other ids go to the default handling.
        switch (item.getItemId()) {
        case R.id.info:
            FileOpener.showAboutDialog(this);
            return true;
        case R.id.close:
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        case R.id.update:
            // The market: scheme needs an installed store app; without one, startActivity throws
            // ActivityNotFoundException and its message is shown.
            Uri uri = Uri.parse("market://search?q=pname:" + AppConfig.packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Always lets the menu show, without changing its items.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen restarts the two-press exit.
        backPressedOnce = false;
        this.scrollPosition = listView.getFirstVisiblePosition();

        // If multi-select was on, the host button is clicked again, as in startSearch.
        if (multiSelectMode) {
            clickHostMultiSelectButton();
        }
    }

}
