/*
 * Shows the contents of one folder as a list and lets the user browse, open, copy, move, delete,
 * zip and rename files. navigateTo is the one place that changes the visible folder: it builds a
 * new FileListAdapter, clears the bitmap cache when the folder changes, and updates the header.
 * Copy, move, delete and zip all work the same way: they collect the checked list entries plus the
 * pressed entry into a path list, then hand it to a dialog together with a callback object. One
 * lazily built ContextMenuDialog is reused for the file, sort, open-as and edit menus, each with
 * its own item ids and tag. onCreate fills in the fields before calling super.onCreate, and
 * onResume rebuilds the list each time the activity returns.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.test.flashtest.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.cache.ObjectCache;
import org.test.flashtest.browser.dialogs.ContextMenuDialog;
import org.test.flashtest.browser.dialogs.Dialogs;
import org.test.flashtest.browser.dialogs.FileBrowserDialog;
import org.test.flashtest.browser.dialogs.FileItem;
import org.test.flashtest.browser.dialogs.ExtractFolderDialog;
import org.test.flashtest.browser.sort.FileSorter;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.model.BitmapCache;
import org.test.flashtest.pref.MainPreferences;
import org.test.flashtest.tab.ScanConfirmListener;
import org.test.flashtest.viewer.text.util.TagLogger;

/**
 * A view for selecting a file from the filesystem, either for insert or open
 * operations, depending on the intent that started the activity.
 */
public class FileBrowserActivity extends ListActivity 
{
    
    /**
     * Type icons are loaded once in onCreate from drawable resources; showFileMenu picks one of
     * them as the title icon for the file menu.
     */
    BitmapDrawable imageIcon;

    BitmapDrawable audioIcon;

    BitmapDrawable movieIcon;

    BitmapDrawable pdfIcon;

    BitmapDrawable apkIcon;

    private BitmapDrawable zipIcon;

    BitmapDrawable archiveIcon;

    BitmapDrawable htmlIcon;

    BitmapDrawable docIcon;

    BitmapDrawable defaultIcon;

    BitmapDrawable folderIcon;

    BitmapDrawable unknownIcon;

    /**
     * Marks the active sort item in showSortMenu, and marks a folder whose media scan is already
     * prohibited in showFileMenu.
     */
    BitmapDrawable checkIcon;

    /**
     * sortAscIcon and sortDescIcon are shown as the small icon beside the checked sort item to
     * give the current direction.
     */
    private BitmapDrawable sortAscIcon;

    private BitmapDrawable sortDescIcon;

    /**
     * Created on first use by ensureContextMenu and shared by every menu here; its tag holds the
     * FileEntry a menu acts on, or null.
     */
    ContextMenuDialog contextMenu;

    /**
     * Built at most once and kept, so a recreated ContextMenuDialog reuses the same callback.
     */
    private ObjectCache menuCallback;

    /** file encoding load checker task */
    private FileEncodingTask encodingTask;

    /**
     * Used in onCreate to inflate the prebuilt row views.
     */
    private LayoutInflater inflater;

    /** The currently visible file path */
    File currentFolder;

    /**
     * The back key stops climbing at this folder. It defaults to "/" and is replaced by the
     * "browserroot" extra when that extra is present.
     */
    File rootFolder;

    /**
     * Sort code last given to applySortMode. showSortMenu reads it to tick the matching item. It
     * starts as 36.
     */
    int sortMode;

    /**
     * Sort direction that showSortMenu shows beside the ticked item. applySortMode does not assign
     * this field.
     */
    boolean ascending;

    /**
     * When true, a click on a list row toggles its check mark instead of opening the file or
     * entering the folder.
     */
    boolean multiSelect;

    /**
     * Reset to false by every navigateTo and whenever multi-select is switched off.
     */
    boolean allSelected;

    /**
     * Holds 100 row layouts that onCreate inflates up front without a parent.
     */
    RelativeLayout[] itemViews;

    /**
     * Set by the first back press at the root. The second press then exits. refreshFolder, list
     * clicks and the release of any other key clear it again.
     */
    private boolean backPressed;

    /** Flag and data for a possibly pending insert operation */
    private String pendingFileName;

    /**
     * Becomes FILE_INSERTION when the starting intent carries a non-empty "filename". Only
     * FILE_SELECTION opens files on click.
     */
    private FileSelectMode operationMode = FileSelectMode.FILE_SELECTION;

    /** The file list adapter */
    FileListAdapter fileAdapter;

    /** File sorter in use */
    FileSorter fileSorter;

    /** Dialog file selection result */
    String dialogPath;

    /**
     * dialogName and dialogPath carry the name and folder into dialogs 1 and 3. They are saved and
     * restored with the instance state.
     */
    String dialogName;

    /** System clipboard */
    private ClipboardManager clipboard;

    /** Receiver for media removal events */
    private MediaEventReceiver mediaReceiver;

    /**
     * Shows the current folder path followed by a separator.
     */
    private TextView headerText;

    BitmapDrawable swfIcon;

    // keep the scroll position of a folder
    int scrollPosition = 0;

    /**
     * Non-null only while a progress dialog is showing; dismissProgress clears it.
     */
    ProgressDialog progressDialog = null;

    String selectedEncoding = null;

    String[] encodings = null;

    /**
     * Bound to the thread that constructs the activity, which for an activity is the main thread.
     */
    Handler handler = new Handler();

    /**
     * Non-null while a FileEncodingTask is reading a file. onListItemClick checks it so a second
     * read cannot start during the first.
     */
    ProgressDialog encodingDialog = null;

    /**
     * Time of the last accepted file-open click, used to ignore repeat clicks within one second.
     */
    long lastClickTime = 0;

    /**
     * Passed to waitForEnd when the encoding task is stopped.
     */
    private TagLogger textViewerLog = new TagLogger("TextViewer");

    /**
     * Stores the code, then builds the matching FileSorter. Codes 32 to 35 pass themselves on,
     * with the second argument true only for 34 and 35. Code 36 always builds a code-32 sorter
     * with true and true, so it ignores the ascending argument. An unknown code updates sortMode
     * but leaves fileSorter unchanged. The parameter shadows the ascending field.
     */
    void applySortMode(int sortModeSelected, boolean ascending)
    {
        this.sortMode = sortModeSelected;
        switch (sortModeSelected)
        {
            case 32:
                fileSorter = FileSorter.create(32, false, ascending);
                break;
            case 33:
                fileSorter = FileSorter.create(33, false, ascending);
                break;
            case 34:
                fileSorter = FileSorter.create(34, true, ascending);
                break;
            case 35:
                fileSorter = FileSorter.create(35, true, ascending);
                break;
            case 36:
                // Example: applySortMode(36, false) produces FileSorter.create(32, true, true), so
                // the list is still sorted ascending.
                fileSorter = FileSorter.create(32, true, true);
                break;
            default:
                break;
        }
    }

    /**
     * Finish the activity with the given result code.
     * 
     * @param uri Optional URI in case of success
     * @param result Result code (Activity.RESULT_CANCELED/Activity.RESULT_OK)
     */
    private void finishWithResult(final Uri uri, final int result)
    {
        // Reuses the launching intent, so any extras it arrived with go back to the caller along
        // with the data.
        Intent intent = getIntent();
        if (uri != null)
        {
            intent.setData(uri);
        }
        else
        {
            // Clears any data the launching intent already carried, so a cancelled result returns
            // no URI.
            intent.setData(null);
        }
        setResult(result, intent);
        Log.d("FileBrowserActivity", "FileBrowser finishing with result " + result + "/" + uri);
        finish();
    }

    /**
     * openFolder, askFileName and chooseFile are static entry points that let other classes in
     * this package reach these instance methods, including the private navigateTo.
     */
    static void openFolder(FileBrowserActivity a, File folder) { a.navigateTo(folder); }

    static void askFileName(FileBrowserActivity a, String name) { a.showCreateFileDialog(name); }

    static void chooseFile(FileBrowserActivity a, String folder, String name, boolean overwrite) { a.selectFile(folder, name, overwrite); }

    /**
     * refresh, sortFiles, createFolder and deleteFiles are public aliases that forward to the
     * reload, sort, new-folder and delete flows.
     */
    public final void refresh() { reload(); }

    public final void sortFiles() { showSortMenu(); }

    public final void createFolder() { showNewFolderDialog(); }

    public final void deleteFiles(FileEntry entry) { confirmDelete(entry); }

    /**
     * Proceed to the folder.
     */
    private void navigateTo(File folder)
    {
        // Leaving a folder ends multi-select. It does this by clicking child 3 of the toolbar of
        // the nearest ScrollMain ancestor, so the toolbar's own handler performs the toggle. The
        // R.id.multisel menu item clicks the same child. Without a ScrollMain ancestor,
        // multi-select stays on.
        if (multiSelect)
        {
            // switch multi-selection off through the host's toolbar
            Activity parent = getParent();
            while (parent != null)
            {
                if ((parent instanceof ScrollMain))
                {
                    ScrollMain scrollMain = (ScrollMain)parent;
                    View btn = scrollMain.getToolbar()
                        .getChildAt(3);
                    if (btn != null)
                    {
                        btn.performClick();
                    }
                    break;
                }
                parent = parent.getParent();
            }
        }
        allSelected = false;
        // The bitmap cache is cleared only when the folder really changes; navigating to the same
        // folder keeps it.
        if (!folder.equals(currentFolder))
            BitmapCache.getInstance()
                .clear();
        currentFolder = folder;

        if (fileAdapter != null)
        {
            fileAdapter.refresh(true);
        }
        // A fresh adapter is built for every navigation. Check marks live on its items, so checks
        // do not carry over to the next folder.
        fileAdapter = new FileListAdapter(this, currentFolder);
        setListAdapter(fileAdapter);

        // Example: the folder /sdcard is shown in the header as "/sdcard/".
        StringBuilder sb = new StringBuilder();
        sb.append(currentFolder.getPath());
        sb.append(File.separator);
        String folderPath = sb.toString();
        headerText.setText(folderPath);
    }

    /**
     * Ask for a new file name.
     */
    void showCreateFileDialog(final String name)
    {
        // The name is stored first because onCreateDialog reads this state when it builds dialog
        // 1.
        dialogName = name;
        showDialog(1);
    }

    /**
     * Finish with the chosen file, asking first if it would overwrite an existing one.
     */
    void selectFile(final String folder, final String name, final boolean overwrite)
    {
        // An unwritable folder is only logged; the selection still goes ahead.
        if (!new File(folder).canWrite())
        {
            Log.w("FileBrowserActivity", "Can't write to selected folder " + folder);
        }
        File file = new File(folder + File.separator + name);
        // An existing file that may not be overwritten opens dialog 3. removeDialog comes first
        // because managed dialogs are cached by id; removing it makes onCreateDialog rebuild the
        // message with the current dialogName.
        if (file.exists() && !overwrite)
        {
            dialogName = name;
            dialogPath = folder;
            removeDialog(3);
            showDialog(3);
        }
        else
        {
            // Otherwise the activity finishes with a file URI and RESULT_OK.
            finishWithResult(Uri.fromFile(file), RESULT_OK);
        }
    }

    /**
     * Show the operations available for a file or folder.
     */
    void showFileMenu(final FileEntry entry)
    {
        ensureContextMenu();

        // Item ids 16 to 26 identify the chosen action to the menu callback. Delete and Rename
        // appear only when the entry is both readable and writable.
        ArrayList<FileItem> menuItems = new ArrayList<FileItem>();
        menuItems.add(new FileItem("Copy", 16, null));
        menuItems.add(new FileItem("Move", 17, null));
        if (entry.file.canWrite() && entry.file.canRead())
        {
            menuItems.add(new FileItem("Delete", 19, null));
            menuItems.add(new FileItem("Rename", 20, null));
        }
        menuItems.add(new FileItem("Detail", 21, null));
        // Open As and Send To are offered only for kind 1 entries, the same kind that gets a
        // type-specific icon below.
        if (entry.kind == 1)
        {
            menuItems.add(new FileItem("Open As", 22, null));
            menuItems.add(new FileItem("Send To", 23, null));
        }
        menuItems.add(new FileItem("Create Zip", 24, null));
        // The high nibble of fileType picks the type family. Example: 0x52 & 0xF0 = 80, the family
        // that also gets the archive icon and goes through openEntry on click.
        if ((entry.fileType & 0xF0) == 80)
        {
            menuItems.add(new FileItem("Extract Zip", 25, null));
        }
        if (entry.kind == 2 && entry.file.canWrite())
        {
            // checked when media scanning is already prohibited
            BitmapDrawable scanIcon = new File(entry.file, ".nomedia").exists() ? checkIcon : null;
            // Offered only for writable kind 2 entries, the kind shown with the folder icon.
            menuItems.add(new FileItem("Prohibit Media Scan", 26, scanIcon));
        }
        contextMenu.setTitle(entry.file.getName());

        BitmapDrawable icon;
        if (entry.kind == 1)
        {
            // The exact code 32 is tested first, then the families 16, 48, 64, 80 and 96, then the
            // exact codes 33, 35 and 36. Example: 33 & 0xF0 = 32 matches no family, so it reaches
            // the pdf test.
            if (entry.fileType == 32)
            {
                icon = swfIcon;
            }
            else if ((entry.fileType & 0xF0) == 16)
            {
                if (entry.thumbnail != null)
                {
                    // An image entry that already has a thumbnail shows that bitmap, wrapped in a
                    // new drawable on each call.
                    icon = new BitmapDrawable(entry.thumbnail);
                }
                else
                {
                    icon = imageIcon;
                }
            }
            else if ((entry.fileType & 0xF0) == 48)
            {
                icon = audioIcon;
            }
            else if ((entry.fileType & 0xF0) == 64)
            {
                icon = movieIcon;
            }
            else if ((entry.fileType & 0xF0) == 80)
            {
                icon = archiveIcon;
            }
            else if ((entry.fileType & 0xF0) == 96)
            {
                icon = docIcon;
            }
            else if (entry.fileType == 33)
            {
                icon = pdfIcon;
            }
            else if (entry.fileType == 35)
            {
                icon = apkIcon;
            }
            else if (entry.fileType == 36)
            {
                icon = htmlIcon;
            }
            else
            {
                icon = defaultIcon;
            }
        }
        else
        {
            // Any other kind that is not 2 gets the unknown icon.
            icon = entry.kind == 2 ? folderIcon : unknownIcon;
        }
        contextMenu.setIcon(icon);
        contextMenu.setTitleVisible(true);
        contextMenu.setItems(menuItems);
        // The entry is stored as the tag so the callback knows which file the chosen item applies
        // to.
        contextMenu.setTag(entry);
        // The dialog is shared, so it is scrolled back to the top before showing new items.
        contextMenu.scrollToTop();
        contextMenu.show();
    }

    /**
     * Refresh the contents of the current folder.
     */
    final void refreshFolder()
    {
        // Clears the first back press, so a pending exit has to start over.
        backPressed = false;
        // If external storage cannot be read, a toast is shown and the browser falls back to the
        // filesystem root.
        if (!Environment.getExternalStorageDirectory()
            .canRead())
        {
            Toast.makeText(this, R.string.memory_card_not_available, 3)
                .show();
            currentFolder = new File("/");
        }

        // Rebuilds the adapter even when the folder is unchanged, so the listing is reread.
        navigateTo(currentFolder);
    }

    /**
     * Dismiss the progress dialog.
     * 
     */
    final void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Make sure the context menu is available.
     */
    final void ensureContextMenu()
    {
        // Built on first use only; later menus reuse the same dialog and callback.
        if (contextMenu == null)
        {
            if (menuCallback == null)
                menuCallback = new BrowserMenuCallback(this);

            contextMenu = new ContextMenuDialog(this, menuCallback);
            // A window feature has to be requested before the window's content is added, which is
            // why this follows construction directly and runs only once.
            contextMenu.getWindow()
                .requestFeature(Window.FEATURE_LEFT_ICON);
        }
    }

    final void dismissEncodingTask()
    {
        // Closes the progress dialog first, then hands the running task to waitForEnd with the
        // viewer logger before dropping the reference.
        if (encodingDialog != null)
        {
            encodingDialog.dismiss();
            encodingDialog = null;
        }

        if (encodingTask != null)
        {
            encodingTask.waitForEnd(textViewerLog, "encding_checker");
            encodingTask = null;
        }
    }

    /**
     * Ask before starting a media scan.
     */
    void confirmMediaScan()
    {
        // The ScanConfirmListener receives this activity and handles the user's answer.
        Dialogs.showConfirmDialog(this, "Confirm Execute", "Do you want to start scanning mediafile?",
            new ScanConfirmListener(this));
    }

    public final void showSortMenu()
    {
        ensureContextMenu();

        // The order of items is fixed: index 0 has code 36 and indexes 1 to 4 have codes 32 to 35.
        // The switch below depends on these positions.
        ArrayList<FileItem> menuItems = new ArrayList<FileItem>();
        FileItem itemDefaltSort = new FileItem("Defalt Base", 36, null);
        menuItems.add(itemDefaltSort);
        FileItem itemName = new FileItem("Sort By Name", 32, null);
        menuItems.add(itemName);
        FileItem itemDate = new FileItem("Sort By Date", 33, null);
        menuItems.add(itemDate);
        FileItem itemSize = new FileItem("Sort By Size", 34, null);
        menuItems.add(itemSize);
        FileItem itemType = new FileItem("Sort By Type", 35, null);
        menuItems.add(itemType);

        // mark current selection and icon
        switch (sortMode)
        {
            // Example: sortMode 33 with ascending false ticks item 2 ("Sort By Date") and shows
            // the descending icon beside it.
            case 32:
                menuItems.get(1).icon = checkIcon;
                menuItems.get(1).smallIcon = (ascending ? sortAscIcon : sortDescIcon);
                break;
            case 33:
                menuItems.get(2).icon = checkIcon;
                menuItems.get(2).smallIcon = (ascending ? sortAscIcon : sortDescIcon);
                break;
            case 34:
                menuItems.get(3).icon = checkIcon;
                menuItems.get(3).smallIcon = (ascending ? sortAscIcon : sortDescIcon);
                break;
            case 35:
                menuItems.get(4).icon = checkIcon;
                menuItems.get(4).smallIcon = (ascending ? sortAscIcon : sortDescIcon);
                break;
            case 36:
                menuItems.get(0).icon = checkIcon;
                menuItems.get(1).smallIcon = null;
                break;
        }

        contextMenu.setTitleVisible(false);
        contextMenu.setItems(menuItems);
        contextMenu.setIcon(getResources().getDrawable(R.drawable.tab_sort_icon));
        // The tag is cleared so no file entry from an earlier file menu stays attached to the sort
        // menu.
        contextMenu.setTag(null);
        contextMenu.scrollToTop();
        contextMenu.show();
    }

    public final void openEntry(final FileEntry entry)
    {
        // With AppConfig's openWithZip off, the app chooser opens the archive. With it on, the
        // extract dialog opens, defaulting to the current folder as the target.
        if (!AppConfig.getInstance().openWithZip)
        {
            FileOpener.openWithChooser(FileBrowserActivity.this, entry.file, false);
        }
        else
        {
            ExtractFolderDialog.show(this, "Target folder", currentFolder.getAbsolutePath(), entry.file,
                new ExtractCallback(FileBrowserActivity.this, entry));
        }
    }

    public final void reload()
    {
        BitmapCache.getInstance()
            .clear();

        // Records the first visible row before the list is rebuilt; the cache was cleared just
        // before, so images are reloaded.
        scrollPosition = getListView().getFirstVisiblePosition();
        refreshFolder();
    }

    public final void confirmDelete(final FileEntry entry)
    {
        // Collects the checked entries in list order, then adds the pressed entry unless it is
        // already included. A file therefore appears only once even when it is both checked and
        // pressed.
        ArrayList<String> paths = new ArrayList<String>();
        StringBuffer msg = new StringBuffer(
            "Are you sure you want to delete these files\n");
        if (fileAdapter != null)
        {
            for (Iterator<FileEntry> it = fileAdapter.items.iterator(); it.hasNext();)
            {
                FileEntry cell = it.next();
                if (cell.checked)
                {
                    // Example: a.txt and b.txt checked and c.txt pressed give a message ending in
                    // "a.txt/ b.txt/ c.txt/ ".
                    msg.append(cell.name)
                        .append("/ ");
                    paths.add(cell.absolutePath);
                }
            }
        }
        if (entry != null && !paths.contains(entry.absolutePath))
        {
            msg.append(entry.name)
                .append("/ ");
            paths.add(entry.absolutePath);
        }

        // With nothing checked and no pressed entry, only a toast is shown.
        if (paths.size() == 0)
        {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT)
                .show();
        }
        else
        {
            Dialogs.showConfirmDialog(this, "Confirm Delete", msg.toString(), new DeleteConfirmCallback(this,
                paths));
        }
    }

    public final void confirmCopy(final FileEntry entry)
    {
        // Gathers paths the same way as confirmDelete: checked entries first, then the pressed
        // entry if it is new.
        ArrayList<String> paths = new ArrayList<String>();
        if (fileAdapter != null)
        {
            for (Iterator<FileEntry> it = fileAdapter.items.iterator(); it.hasNext();)
            {
                FileEntry cell = it.next();
                if (cell.checked)
                {
                    paths.add(cell.absolutePath);
                }
            }
        }
        if (entry != null && !paths.contains(entry.absolutePath))
        {
            paths.add(entry.absolutePath);
        }

        if (paths.size() == 0)
        {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT)
                .show();
            return;
        }
        // Builds the display list from the last path segment of each path. Example:
        // "/sdcard/a.txt" becomes "a.txt". A path whose only separator is at index 0, such as
        // "/a", is kept whole.
        StringBuffer originalName = new StringBuffer();
        for (int i = 0; i < paths.size(); i++)
        {
            if (i > 0)
                originalName.append("/ ");
            String path = paths.get(i);
            int index = path.lastIndexOf(File.separator);
            if (index > 0)
                path = path.substring(index + 1);
            originalName.append(path);
        }
        // The destination dialog starts at the current folder, and CopyCallback receives the full
        // source paths.
        FileBrowserDialog.show(this, "Paste folder", currentFolder.getAbsolutePath(), originalName.toString(),
            new CopyCallback(this, paths));
    }

    public final boolean toggleMultiSelect()
    {
        // Returns the new state. Switching on leaves the existing check marks as they are.
        this.multiSelect = !multiSelect;

        if (multiSelect)
        {
            Toast.makeText(FileBrowserActivity.this, getString(R.string.msg_multi_select_on),
                Toast.LENGTH_SHORT)
                .show();
        }
        else
        {
            Toast.makeText(FileBrowserActivity.this, getString(R.string.msg_multi_select_off),
                Toast.LENGTH_SHORT)
                .show();
            // Turning multi-select off also clears every check mark and the select-all flag.
            if (fileAdapter != null)
            {
                fileAdapter.clearSelection();
                fileAdapter.notifyDataSetChanged();
            }
            allSelected = false;
        }
        return multiSelect;
    }

    /**
     * Works like confirmCopy, but gives the paths to MoveCallback.
     */
    public final void confirmMove(final FileEntry entry)
    {
        ArrayList<String> paths = new ArrayList<String>();
        if (fileAdapter != null)
        {
            for (Iterator<FileEntry> it = fileAdapter.items.iterator(); it.hasNext();)
            {
                FileEntry cell = it.next();
                if (cell.checked)
                {
                    paths.add(cell.absolutePath);
                }
            }
        }
        if (entry != null && !paths.contains(entry.absolutePath))
        {
            paths.add(entry.absolutePath);
        }

        if (paths.size() == 0)
        {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT)
                .show();
            return;
        }
        StringBuffer originalName = new StringBuffer();
        for (int i = 0; i < paths.size(); i++)
        {
            if (i > 0)
                originalName.append("/ ");
            String path = paths.get(i);
            int index = path.lastIndexOf(File.separator);
            if (index > 0)
                path = path.substring(index + 1);
            originalName.append(path);
        }
        FileBrowserDialog.show(this, "Paste folder", currentFolder.getAbsolutePath(), originalName.toString(),
            new MoveCallback(this, paths));
    }

    public final boolean isMultiSelect()
    {
        return multiSelect;
    }

    public final void showNewFolderDialog()
    {
        String title = getString(R.string.title_createfolder);
        String message = getString(R.string.msg_enter_directory_name);
        String name = "";
        // The characters that a new name may not contain are inserted into the warning text.
        String summary = String.format(getString(R.string.msg_warning_new_name), "/:*?<>|");
        Dialogs.showEditDialog(this, title, message, name, summary, new CreateFolderCallback(this));
    }

    public final void showZipDialog(final FileEntry entry)
    {
        StringBuffer sb;

        String title = getString(R.string.title_createzip);
        String message = getString(R.string.msg_enter_new_name);
        String name = "";
        String summary = String.format(getString(R.string.msg_warning_new_name), "/:*?<>|");

        // These two charsets are the choices offered in the zip dialog.
        ArrayList<String> charsets = new ArrayList<String>();
        charsets.add("EUC-KR");
        charsets.add("UTF-8");

        ArrayList<String> paths = new ArrayList<String>();
        // Unlike the copy and delete flows, this reads fileAdapter without a null check, so it
        // relies on navigateTo having already run.
        for (Iterator<FileEntry> it = fileAdapter.items.iterator(); it.hasNext();)
        {
            FileEntry cell = it.next();
            if (cell.checked)
            {
                paths.add(cell.absolutePath);
            }
        }
        // The pressed entry's name without its extension becomes the default zip name, and its
        // path goes to the front of the list. Example: "photo.jpg" becomes "photo". A name whose
        // only dot is at index 0 stays unchanged.
        if (entry != null)
        {
            name = entry.name;
            int index = name.lastIndexOf('.');
            if (index > 0)
                name = name.substring(0, index);
            if (!paths.contains(entry.absolutePath))
            {
                paths.add(0, entry.absolutePath);
            }
        }

        // With no paths at all the method returns silently, without a toast.
        if (paths.size() == 0)
            return;

        // Falls back to the first path's name between the last separator and the last dot.
        // Example: "/sdcard/notes.txt" gives "notes". Without a dot after the separator the name
        // stays empty.
        if (name == null || name.length() == 0)
        {
            String path = paths.get(0);
            int index = path.lastIndexOf(File.separator);
            if (index > 0)
            {
                int nameS = index + 1;
                int nameE = path.lastIndexOf('.');
                if (nameE > nameS)
                {
                    name = path.substring(nameS, nameE);
                }
            }
        }
        // Adjusts the name so that, with ".zip", it fits in the current folder as decided by
        // findUniqueName.
        name = FileOpener.findUniqueName(name, ".zip", currentFolder);
        sb = new StringBuffer();
        for (int i = 0; i < paths.size(); i++)
        {
            if (i > 0)
                sb.append("/ ");
            String path = paths.get(i);
            int index = path.lastIndexOf(File.separator);
            if (index > 0)
                path = path.substring(index + 1);
            sb.append(path);
        }
        Dialogs.showCreateZipDialog(this, title, message, name, summary, sb.toString(), "CharSet", charsets,
            new ZipCallback(this, paths));
    }

    /**
     * Item ids 64 to 67 tell the callback which viewer type to use, and the tag carries the entry.
     */
    public final void showOpenAsMenu(final FileEntry entry)
    {
        ensureContextMenu();

        ArrayList<FileItem> menuItems = new ArrayList<FileItem>();
        FileItem itemText = new FileItem("Text", 64, null);
        menuItems.add(itemText);
        FileItem itemImage = new FileItem("Image", 65, null);
        menuItems.add(itemImage);
        FileItem itemAudio = new FileItem("Audio", 66, null);
        menuItems.add(itemAudio);
        FileItem itemVideo = new FileItem("Video", 67, null);
        menuItems.add(itemVideo);

        contextMenu.setTitleVisible(false);
        contextMenu.setItems(menuItems);
        contextMenu.setTag(entry);
        contextMenu.scrollToTop();
        contextMenu.show();
    }

    @Override
    public void onBackPressed()
    {
        // At the root, the first back press only shows a hint. The second finishes the activity
        // and then ends the whole process.
        if (!backPressed)
        {
            backPressed = true;
            Toast.makeText(this, R.string.msg_pressed_backkey, Toast.LENGTH_SHORT)
                .show();
            return;
        }
        super.onBackPressed();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reads the first visible row and selects it again, so the same position shows after the
        // configuration change.
        scrollPosition = getListView().getFirstVisiblePosition();
        getListView().setSelection(scrollPosition);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return super.onContextItemSelected(item);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.file_browser_list);

        headerText = (TextView)findViewById(R.id.headerText);

        // The start folder is external storage, replaced by the "startpath" extra if that names a
        // readable directory; a saved "current_folder" overrides both.
        rootFolder = new File("/");
        currentFolder = Environment.getExternalStorageDirectory();
        Intent intent = getIntent();
        if (intent.hasExtra("startpath"))
        {
            String path = intent.getStringExtra("startpath");
            File path2 = new File(path);
            if (path2.isDirectory() && path2.exists() && path2.canRead())
                currentFolder = path2;
        }
        if (intent.hasExtra("browserroot"))
        {
            rootFolder = new File(intent.getStringExtra("browserroot"));
        }
        if (savedInstanceState != null
            && savedInstanceState.containsKey("current_folder"))
        {
            currentFolder = new File(savedInstanceState.getString("current_folder"));
        }

        // A non-empty "filename" extra switches the activity into insertion mode and stores the
        // name.
        String filename = intent.getStringExtra("filename");
        if (filename != null && filename.length() > 0)
        {
            operationMode = FileSelectMode.FILE_INSERTION;
            pendingFileName = filename;
        }

        // Watch for the storage being removed
        mediaReceiver = new MediaEventReceiver(this);
        // Media broadcasts carry file URIs, so the filter needs the "file" scheme or none of the
        // four actions will match.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_SHARED");
        filter.addDataScheme("file");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mediaReceiver, filter);

        registerForContextMenu(getListView());

        ListView lv = getListView();
        lv.setLongClickable(true);
        // Long presses go to FileLongClickListener, which receives this activity.
        lv.setOnItemLongClickListener(new FileLongClickListener(this));

        // Each resource is cast to BitmapDrawable, so a resource that is not a bitmap would make
        // this cast fail.
        swfIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_swf_icon);
        imageIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_img_icon);
        audioIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_audio_icon);
        movieIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_movie_icon);
        pdfIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_pdf_icon);
        apkIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_apk_icon);
        zipIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_zip_icon);
        archiveIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_archive_icon);
        htmlIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_html_icon);
        docIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_doc_icon);
        defaultIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_default_icon);
        folderIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.folder_basic);
        unknownIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_unknow_icon);
        checkIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.tab_check2_icon);
        sortAscIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.sort_asc);
        sortDescIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.sort_desc);

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemViews = new RelativeLayout[100];
        for (int i = 0; i < itemViews.length; i++)
        {
            itemViews[i] = (RelativeLayout)inflater
                .inflate(R.layout.file_browser_item, null, false);
        }

        // Starts with the default sort (36) in ascending order.
        ascending = true;
        sortMode = 36;
        applySortMode(sortMode, ascending);

        multiSelect = false;
        allSelected = false;
        clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // super.onCreate runs last, after every field it might rely on has been set.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Dialog dialog;

        switch (id)
        {
            // Id 1 asks for a file name, id 2 for a folder name, and id 3 asks whether to
            // overwrite. Each prompt gets its dialog assigned to the listener so the listener can
            // use it.
            case 1:
                {
                    FileNameListener listener = new FileNameListener(this);
                    TextPromptDialog editDialog = new TextPromptDialog(this, this, "file",
                        listener);
                    editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog = editDialog;
                    listener.dialog = editDialog;
                    editDialog.show();
                }
                break;
            case 2:
                {
                    NewFolderClickListener listener = new NewFolderClickListener(this);
                    TextPromptDialog editDialog = new TextPromptDialog(this, this, "folder",
                        listener);
                    editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog = editDialog;
                    listener.dialog = editDialog;
                    editDialog.show();
                }
                break;
            case 3:
                {
                    // "{0}" in the message is replaced with dialogName, which selectFile sets
                    // before showing this dialog.
                    String message = getString(R.string.file_exists_overwrite_message).replace(
                        "{0}", dialogName);
                    // Yes goes to OverwriteListener, the neutral button goes to
                    // RenameInsteadListener, and No only closes the dialog.
                    dialog = new AlertDialog.Builder(this).setTitle(R.string.file_exists_overwrite_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.button_yes, new OverwriteListener(this))
                        .setNeutralButton(R.string.menu_item_rename, new RenameInsteadListener(this))
                        .setNegativeButton(R.string.button_no, null)
                        .create();
                }
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_browser_menu, menu);
        // The save and new-folder items from the menu resource are hidden and disabled here.
        MenuItem item = menu.findItem(R.id.save);
        if (item != null)
        {
            item.setEnabled(false);
            item.setVisible(false);
        }
        item = menu.findItem(R.id.new_folder);
        if (item != null)
        {
            item.setEnabled(false);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // The receiver registered in onCreate is removed before anything else is torn down.
        unregisterReceiver(mediaReceiver);
        super.onDestroy();
        dismissProgress();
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
        defaultIcon = null;
        // Any file read still running is shut down along with its dialog.
        dismissEncodingTask();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        Log.v("FileBrowserActivity", "onKeyDown: " + keyCode + "/" + event + " | " + currentFolder);
        // Away from rootFolder, back climbs one level and consumes the key. Only at the root, or at
        // the top of the filesystem, does it reach the default handling and the two-press exit in
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && !rootFolder.equals(currentFolder)
            && currentFolder.getParentFile() != null)
        {
            // A parent folder opens scrolled to the top.
            scrollPosition = 0;
            navigateTo(currentFolder.getParentFile());
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event)
    {
        // Releasing any other key clears a first back press, so exiting again needs two presses.
        if (keyCode != KeyEvent.KEYCODE_BACK)
        {
            backPressed = false;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position,
            final long id)
    {
        backPressed = false;

        // The clicked row's entry comes from the adapter by position.
        FileEntry entry = (FileEntry)fileAdapter.getItem(position);
        if (entry != null)
        {
            File file = entry.file;
            if (!file.exists())
            {
                Log.w("FileBrowserActivity", "Click on non-existing file " + file);
            }
            else
            {
                if (multiSelect)
                {
                    // In multi-select mode, the ".." folder entry still navigates upward. Every
                    // other file or folder only toggles its check mark, so folders are not
                    // entered.
                    if (entry.kind == 2 && entry.name.equals(".."))
                    {
                        // Navigate upwards
                        Log.v("FileBrowserActivity", "Proceeding to " + file);
                        navigateTo(file);
                    }
                    else if (file.isFile() || file.isDirectory())
                    {
                        // Toggle selection
                        entry.checked = !entry.checked;
                        fileAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // not multiSelect
                    if (fileAdapter != null)
                    {
                        // Outside multi-select, the adapter is refreshed with false before the
                        // click is acted on.
                        fileAdapter.refresh(false);
                    }
                    if (entry.kind == 2)
                    {
                        // Navigate into the folder
                        Log.v("FileBrowserActivity", "Proceeding to " + file);
                        scrollPosition = 0;
                        navigateTo(file);
                    }
                    else if (operationMode == FileSelectMode.FILE_SELECTION)
                    {
                        long clickTime = System.currentTimeMillis();
                        // Example: a click 600 ms after the last accepted one is ignored.
                        // lastClickTime is not updated, so a click at 800 ms is ignored as well.
                        if ((clickTime - lastClickTime) < 1000)
                        {
                            // ignore clicks within a second of the previous one
                            return;
                        }
                        lastClickTime = clickTime;

                        // Codes 96 and 97 are tested before family 96, so they open as code or
                        // text. Example: 97 goes to text, while 98 falls through to the office
                        // document viewer.
                        if (entry.fileType == 32)
                        {
                            FileOpener.openFlashFile(this, file, true);
                        }
                        else if ((entry.fileType & 0xF0) == 16)
                        {
                            FileOpener.openImageFile(this, file, true);
                        }
                        else if ((entry.fileType & 0xF0) == 48)
                        {
                            FileOpener.openAudioFile(this, file, true);
                        }
                        else if ((entry.fileType & 0xF0) == 64)
                        {
                            FileOpener.openVideoFile(this, file, true);
                        }
                        else if ((entry.fileType & 0xF0) == 80)
                        {
                            openEntry(entry);
                        }
                        else if (entry.fileType == 96
                            || entry.fileType == 97)
                        {
                            FileOpener.openCodeOrText(this, file, true);
                        }
                        else if ((entry.fileType & 0xF0) == 96)
                        {
                            FileOpener.openOfficeDocument(this, file, entry.fileType, true);
                        }
                        else if ((entry.fileType == 33))
                        {
                            FileOpener.openPdfFile(this, file, true);
                        }
                        else if ((entry.fileType == 35))
                        {
                            FileOpener.openApkInstaller(this, file);
                        }
                        else if ((entry.fileType == 36))
                        {
                            FileOpener.openHtmlFile(this, file);
                        }
                        else if (FileOpener.isCodeFileExtension(entry.extension))
                        {
                            if (!AppConfig.getInstance().openWithText)
                            {
                                FileOpener.openWithChooser(this, file, true);
                                return;
                            }
                            else
                            {
                                // read the file in the background while showing progress
                                if (encodingDialog == null)
                                {
                                    encodingDialog = new ProgressDialog(this);
                                    encodingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    encodingDialog.setMessage("Reading a file...");
                                    encodingDialog.setCancelable(false);
                                    encodingDialog.show();
                                    encodingTask = new FileEncodingTask(this, file);
                                    encodingTask.start();
                                }
                            }
                        }
                        else
                        {
                            // Anything left over goes to the app chooser with false.
                            FileOpener.openWithChooser(this, file, false);
                        }
                    }
                }
            }
        }
        // The early returns above, for a repeat click and for the chooser path, skip this call.
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.info:
                FileOpener.showAboutDialog(this);
                break;
            // Finishes with RESULT_CANCELED and no URI, then ends the process.
            case R.id.close:
                finishWithResult(null, RESULT_CANCELED);
                Process.killProcess(Process.myPid());
                break;
            case R.id.update:
                // Builds a market search URI for this app's package. The flag keeps the store
                // activity out of the history stack.
                Uri uri = Uri.parse("market://search?q=pname:" + AppConfig.packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(FileBrowserActivity.this, ex.getMessage(), Toast.LENGTH_SHORT)
                        .show();
                }
                break;
            case R.id.preference:
                Intent nintent = new Intent(this, MainPreferences.class);
                startActivity(nintent);
                break;
            // These four items click toolbar children 3, 5, 7 and 4 of the nearest ScrollMain
            // ancestor. Without such an ancestor, nothing happens.
            case R.id.multisel:
            case R.id.filesort:
            case R.id.createfolder:
            case R.id.refresh:
                // forward to the matching button of the host's toolbar
                Activity parent = getParent();
                while (parent != null)
                {
                    if ((parent instanceof ScrollMain))
                        break;
                    parent = parent.getParent();
                }
                if (parent != null)
                {
                    View btns = null;
                    if (item.getItemId() == R.id.multisel)
                    {
                        btns = ((ScrollMain)parent).getToolbar().getChildAt(3);
                    }
                    else if (item.getItemId() == R.id.filesort)
                    {
                        btns = ((ScrollMain)parent).getToolbar().getChildAt(5);
                    }
                    else if (item.getItemId() == R.id.createfolder)
                    {
                        btns = ((ScrollMain)parent).getToolbar().getChildAt(7);
                    }
                    else if (item.getItemId() == R.id.refresh)
                    {
                        btns = ((ScrollMain)parent).getToolbar().getChildAt(4);
                    }
                    if (btns != null)
                    {
                        btns.performClick();
                    }
                }
                break;
            case R.id.edit:
                ensureContextMenu();

                ArrayList<FileItem> menuItems = new ArrayList<FileItem>();
                // The edit menu uses ids 48, 49, 51 and 52 and has a null tag, so no single entry
                // is attached to it.
                FileItem itemCopy = new FileItem("Copy", 48, null);
                menuItems.add(itemCopy);
                FileItem itemMove = new FileItem("Move", 49, null);
                menuItems.add(itemMove);
                FileItem itemDelete = new FileItem("Delete", 51,
                    null);
                menuItems.add(itemDelete);
                FileItem itemSelectAll = new FileItem("Select All", 52,
                    null);
                menuItems.add(itemSelectAll);

                contextMenu.setTitleVisible(false);
                contextMenu.setItems(menuItems);
                contextMenu.setTag(null);
                contextMenu.scrollToTop();
                contextMenu.show();
                break;

        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Records the first visible row whenever the activity leaves the foreground.
        scrollPosition = getListView().getFirstVisiblePosition();
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        return true;
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // The dialog name and path are restored only when a saved folder is also present.
            if (savedInstanceState.containsKey("current_folder"))
            {
                currentFolder = new File(savedInstanceState.getString("current_folder"));

                dialogPath = savedInstanceState.getString("dialog_path");
                dialogName = savedInstanceState.getString("dialog_name");

            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        // The list is reread on every resume, before super.onResume.
        refreshFolder();

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        if (outState != null)
        {
            // Always saves the folder. The dialog name and path are saved only when set, so null
            // values are left out of the bundle.
            outState.putString("current_folder", currentFolder.getAbsolutePath());

            if (dialogPath != null)
                outState.putString("dialog_path", dialogPath);
            if (dialogName != null)
                outState.putString("dialog_name", dialogName);
        }
        super.onSaveInstanceState(outState);
    }

}
