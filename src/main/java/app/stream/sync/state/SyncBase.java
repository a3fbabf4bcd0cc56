/*
 * Holds state shared with SyncEngine: stream position and length fields that use Integer.MAX_VALUE
 * as a no-value marker, level and limit settings, and a three-level store of string values. Values
 * are filed by section, then entry, then key, in nested Hashtables created on first use, and
 * countEntries reads back sizes from section 0.
 */
package app.stream.sync.state;

import app.format.FileDataSource;

import java.util.Hashtable;

public class SyncBase {
    protected int limit = Integer.MAX_VALUE;
    private int rangeEnd = Integer.MAX_VALUE;
    public FileDataSource sink = null;
    private boolean flag = false;
    public long endPos = 2147483647L;
    public long position = 0L;
    private long threshold = 2147483647L;
    public long seekPos = 2147483647L;
    public int curLevel = 7;
    public int limitCount = Integer.MAX_VALUE;
    private Hashtable levelMaps;
    private Hashtable rangeMaps;

    public SyncBase() {
        this.levelMaps = new Hashtable();
        this.rangeMaps = new Hashtable();
        if (this.levelMaps == null) {
            this.levelMaps = new Hashtable();
            this.rangeMaps = new Hashtable();
        }

    }

    /**
     * Every put method funnels into putString, turning numbers into decimal strings; putLong
     * always files under section 2.
     */
    public final void putIntKey(int section, int entry, int key, String value) {
        this.putString(section, entry, String.valueOf(key), value);
    }

    public final void putLong(int entry, int key, long value) {
        this.putString(2, entry, String.valueOf(key), String.valueOf(value));
    }

    public final void putStringInt(int section, int entry, String key, int value) {
        this.putString(section, entry, key, Integer.toString(value, 10));
    }

    public final void putStringLong(int section, int entry, String key, long value) {
        this.putString(section, entry, key, String.valueOf(value));
    }

    /**
     * A repeated key replaces the earlier value; a null key or value makes Hashtable throw
     * NullPointerException.
     */
    public final void putString(int section, int entry, String key, String value) {
        Hashtable sectionMap = (Hashtable) this.levelMaps.get(section);
        if (sectionMap == null) {
            sectionMap = new Hashtable();
            this.levelMaps.put(section, sectionMap);
        }

        Hashtable entryMap = (Hashtable) sectionMap.get(entry);
        if (entryMap == null) {
            entryMap = new Hashtable();
            sectionMap.put(entry, entryMap);
        }

        entryMap.put(key, value);
    }

    /**
     * With the default limit this is the number of entries in section 0; otherwise it is the
     * number of keys under entry Integer.MAX_VALUE of section 0. Either way it is 0 when section 0
     * does not exist.
     */
    public final int countEntries() {
        if (this.levelMaps != null && this.levelMaps.size() != 0) {
            if (Integer.MAX_VALUE == this.limit) {
                return !this.levelMaps.containsKey(0) ? 0 : ((Hashtable)this.levelMaps.get(0)).size();
            } else {
                return !this.levelMaps.containsKey(0) ? 0 : (!((Hashtable)this.levelMaps.get(0)).containsKey(2147483647) ? 0 : ((Hashtable)((Hashtable)this.levelMaps.get(0)).get(2147483647)).size());
            }
        } else {
            return 0;
        }
    }

    public final void clearAll() {
        this.levelMaps.clear();
        this.rangeMaps.clear();
    }
}
