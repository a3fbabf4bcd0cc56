/*
 * Process-wide settings held in one eagerly created instance returned by getInstance, plus static
 * fields for app context, package name and date format. The open-with flags reflect stored
 * preferences only after init runs. init applies the locale first, then reads the text, image and
 * zip flags from PreferenceStore, each defaulting to true.
 */
package org.test.flashtest.model;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;

import org.test.flashtest.pref.PreferenceStore;

/**
 * 프로그램 전반에 대한 설정 정보 관리 클래스
 */
public final class AppConfig {
	private static AppConfig instance = new AppConfig();

	private boolean korean = true;

	public static Context appContext;
	/**
	 * HistoryActivity builds its store search link from this value, so it must be set before that
	 * menu item is used.
	 */
	public static String packageName;
	public static SimpleDateFormat dateFormat;
	
	public String versionName = "0.0";
	public boolean flashMissing = false;
	public boolean showLineNumber, enablePageUpDown, effectHighlight;
	public String searchContain, searchOption, searchBegin;
	public boolean openWithText = true, openWithImg = true, openWithZip = true;
	public boolean logEnabled = false;
	public boolean showThumbnails = true;
	public boolean sortFolderFirst = true;
	public boolean confirmDelete = true;
	public boolean keepScreenOn = true;
	public boolean showHiddenFiles = true;
	public boolean vibrate = true;
	
	private AppConfig(){

	}

	public static AppConfig getInstance(){
		return instance;
	}

	public void init(Context ctx){
		applyLocale(ctx);
		openWithText = PreferenceStore.getOpenWithText(ctx, true);
		openWithImg = PreferenceStore.getOpenWithImg(ctx, true);
		openWithZip = PreferenceStore.getOpenWithZip(ctx, true);
	}

	public void applyLocale(Context context){
		Configuration userConfig = context.getResources().getConfiguration();
		// Only the language code is compared, so Korean in any region matches. That case uses a
		// year/month/day pattern with 24-hour time; every other language gets
		// day/month/two-digit-year.
		if(userConfig.locale.getLanguage().equals("ko")) {
			korean = true;
			// dateFormat is static, so each call replaces the format for every caller.
			AppConfig.dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		} else {
			korean = false;
			AppConfig.dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
		}
	}
}
