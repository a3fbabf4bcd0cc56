/*
 * Process-wide bitmap cache keyed by name. Each bitmap is held through a SoftReference, so the
 * garbage collector may reclaim it, and get returns null for unknown or reclaimed entries. put
 * records insertion order in a 100-slot key array and drops the oldest half once the array is
 * full.
 */
package org.test.flashtest.model;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Cache 관리 클래스
 */
public final class BitmapCache {

	private static BitmapCache instance = new BitmapCache();
	
	/**
	 * 메모리 Caching을 위한 SoftReference 객체
	 */
	private HashMap cache = new HashMap();
	private int count = 0;
	private String[] keys = new String[100];

	private BitmapCache(){
		
	}

	public static BitmapCache getInstance(){
		return instance;
	}
	
	public Bitmap get(String name){
		Bitmap bitmap = null;
		if(cache.containsKey(name)){
			SoftReference reference = (SoftReference)cache.get(name);
			bitmap = (Bitmap)reference.get();
		}
		return bitmap;
	}
	
	public void put(String key, Bitmap bitmap){
		// A key that still holds a live bitmap is left alone; a reclaimed one is replaced, and its
		// key is recorded again.
		if( !cache.containsKey(key) || ((SoftReference)cache.get(key)).get() == null ){
			cache.put(key, new SoftReference(bitmap));
			keys[count++] = key;
		}
		// When count reaches 100, keys 0..49 are removed from the map, keys 50..99 move to the
		// front, and count becomes 50.
		if( count >= keys.length ){
			int removeCount = keys.length/2;
			for(int i=0;i<removeCount;i++){
				cache.remove(keys[i]);
			}
			String[] newKeys = new String[keys.length];
			System.arraycopy(keys, removeCount, newKeys, 0, removeCount);
			keys = newKeys;
			count = removeCount;
		}
	}
	
	public void clear(){
		// Only the map is emptied; keys and count keep their values.
		cache.clear();
	}
}
