package org.test.flashtest.model;

import android.graphics.Bitmap;

/**
 * A class represents a file item
 */
public final class FileItem {
	/**
	 * The default constructor sets every string field to "", so none is null; the three-argument
	 * constructor leaves extra null.
	 */
	public String name;
	public String path;
	public String summary;
	public Bitmap thumbnail;
	public boolean selected;
	public int type = 0;
	public boolean exists = false;
	public String extra;
	
	public FileItem(){
		name = "";
		path = "";
		summary = "";
		extra = "";
	}
	
	/**
	 * 생성자
	 * 
	 * @param name
	 * @param path
	 * @param summary
	 */
	public FileItem(String name, String path, String summary) {
		thumbnail = null;
		this.name = name;
		this.path = path;
		this.summary = summary;
		exists = true;
	}
}
