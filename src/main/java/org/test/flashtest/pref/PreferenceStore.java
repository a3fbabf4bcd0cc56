/*
 * Static accessors for the app's settings, split across two SharedPreferences stores: the private
 * file named SWF_VIEWER_PREF holds only the NO_SEE_NOFLASH_DLG flag, while every other key lives
 * in the default shared preferences that PickerSaveTask also writes. Each setter opens an editor,
 * writes one key and commits synchronously before returning. Getters supply the fallback for an
 * absent key, either from the caller or fixed in the method, and the has methods let callers tell
 * an unset key from one that holds its default.
 */
package org.test.flashtest.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

 public final class PreferenceStore {
    /**
     * The single instance exists only so static methods can read its key fields; the private
     * constructor blocks any other instance.
     */
    private static PreferenceStore instance = new PreferenceStore();
    /**
     * Only prefsName and imgViewFullscreenKey are read through the instance; the other methods
     * repeat the key text as literals, so a key change must be made in both places.
     */
    private final String prefsName = "SWF_VIEWER_PREF";
    private final String noSeeNoFlashKey = "NO_SEE_NOFLASH_DLG";
    private final String sortBaseTypeKey = "SORT_BASE_TYPE_KEY";
    private final String sortBaseAscKey = "SORT_BASE_ASC_KEY";
    private final String searchTypeKey = "SEARCH_TYPE_KEY";
    private final String searchTargetFolderKey = "SEARCH_TARGET_FOLDER_KEY";
    private final String searchIncludeSubfolderKey = "SEARCH_INCLUDE_SUBFORLDER_KEY";
    private final String searchContainKey = "SEARCH_CONTAIN_KEY";
    private final String searchBeginKey = "SEARCH_BEGIN_KEY";
    private final String searchEndKey = "SEARCH_END_KEY";
    private final String imgViewFullscreenKey = "IMGVIEW_FULLSCREEN";

    private PreferenceStore() {
    }

    /**
     * Reads the key that setSearchTargetFolder writes; defValue is returned while the key is
     * absent.
     */
    public static String getSearchTargetFolder(Context context,
            String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString("SEARCH_TARGET_FOLDER_KEY", defValue);
    }

    /**
     * No method in this class writes animationtype; it is only read here.
     */
    public static String getAnimationType(Context context,
            String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                context).getString("animationtype", defValue);
    }

    public static void resetNoFlashDialog(final Context ctx) {
        // Writes false into the private file; getNoSeeNoFlashDialog returns true while the key has
        // never been stored.
        SharedPreferences prefs = ctx.getSharedPreferences("SWF_VIEWER_PREF", 0);
        Editor editor = prefs.edit();
        editor.putBoolean("NO_SEE_NOFLASH_DLG", false);
        editor.commit();
    }

    public static void setSearchType(final Context ctx, int type) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putInt("SEARCH_TYPE_KEY", type);
        editor.commit();
    }

    public static void setSearchIncludeSubfolder(final Context ctx, final boolean includeSubfolder) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean("SEARCH_INCLUDE_SUBFORLDER_KEY", includeSubfolder);
        editor.commit();
    }

    public static void setSearchTargetFolder(final Context ctx, String targetFolder) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString("SEARCH_TARGET_FOLDER_KEY", targetFolder);
        editor.commit();
    }

    /**
     * Stores the flag in the default store, not the private file, under the key read from the
     * instance.
     */
    public static void setImgViewFullscreen(final Context ctx, boolean fullscreen) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(PreferenceStore.instance.imgViewFullscreenKey, fullscreen);
        editor.commit();
    }

    public static boolean getNoSeeNoFlashDialog(final Context ctx) {
        // Reads from the private file rather than the default store, with true as the value when
        // the key is absent.
        SharedPreferences prefs = ctx.getSharedPreferences(PreferenceStore.instance.prefsName, 0);
       return prefs.getBoolean("NO_SEE_NOFLASH_DLG", true);
    }

    public static String getSearchContain(final Context ctx, final String defVal) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("SEARCH_CONTAIN_KEY", defVal);
    }

    /**
     * Falls back to false; hasShowLineNumber reports whether the key is stored at all.
     */
    public static boolean getShowLineNumber(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_show_linenumber", false);
    }

    /**
     * Reads the key PickerSaveTask writes when the matching picker toggles; defValue applies only
     * if it was never saved.
     */
    public static boolean getOpenWithText(Context ctx, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("PREF_OPEN_WITH_TEXT_KEY", defValue);
    }

    public static void setSearchContain(final Context ctx, final String contain) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString("SEARCH_CONTAIN_KEY", contain);
        editor.commit();
    }

    public static boolean hasShowLineNumber(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains("pref_show_linenumber");
    }

    public static boolean getOpenWithImg(Context ctx, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("PREF_OPEN_WITH_IMG_KEY", defValue);
    }

    public static String getSearchBegin(final Context ctx, final String defVal) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("SEARCH_BEGIN_KEY", defVal);
    }

    public static boolean getEnablePageUpDown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_enable_pageupdn", false);
    }

    /**
     * Unlike the line-number flag, this one falls back to true.
     */
    public static boolean getEffectHighlight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_effect_highlight", true);
    }

    public static boolean getOpenWithZip(Context ctx, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("PREF_OPEN_WITH_ZIP_KEY", defValue);
    }

    public static void setSearchBegin(final Context ctx, final String begin) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString("SEARCH_BEGIN_KEY", begin);
        editor.commit();
    }

    public static boolean hasEffectHighlight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains("pref_effect_highlight");
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public static int getSearchType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("SEARCH_TYPE_KEY", 0);
    }

    public static String getSearchEnd(final Context ctx, final String defVal) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("SEARCH_END_KEY", defVal);
    }

    public static boolean getSearchIncludeSubfolder(final Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("SEARCH_INCLUDE_SUBFORLDER_KEY", false);
    }

    /**
     * Always stores true regardless of the current value and always returns false, so the result
     * says nothing about the stored value.
     */
    public static boolean setShowLineNumber(Context context) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pref_show_linenumber", true);
        editor.commit();
        return false;
    }

    public static void setSearchEnd(final Context ctx, final String end) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString("SEARCH_END_KEY", end);
        editor.commit();
    }

    /**
     * Same pattern as setShowLineNumber: writes true, commits, returns false.
     */
    public static boolean setEffectHighlight(Context context) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pref_effect_highlight", true);
        editor.commit();
        return false;
    }
}
