/*
 * Writes Android log lines under one fixed tag; String.format runs only when arguments exist, and
 * the varargs form logs at DEBUG.
 */
package org.test.flashtest.viewer.text.util;

import android.util.Log;

public final class TagLogger {
	private String tag;
	
	public TagLogger(String tag) {
		this.tag = tag;
	}
	
	public final void log(String fmt,Object... args) {
		log(fmt, args, Log.DEBUG);
	}
	
	public final void log(String fmt,Object[] args,int priority) {
		if(args.length>0){
			fmt=String.format(fmt, args);
		}
		Log.println(priority, tag, fmt);
	}

}
