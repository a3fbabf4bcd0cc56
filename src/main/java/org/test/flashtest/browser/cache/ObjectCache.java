/*
 * Abstract cache base where subclasses supply put and the final clear discards the entries map.
 */
package org.test.flashtest.browser.cache;

import java.util.HashMap;

public abstract class ObjectCache {

	private HashMap entries;

	public ObjectCache() {

	}

	public abstract void put(Object value);

	public final void clear() {
		entries = null;
	}

}
