/*
 * Holds parsed values as trimmed strings in a two-level map: an integer group number selects an
 * inner map keyed by trimmed names. The put methods create a group's map on first use and
 * overwrite duplicate keys, while getString reads only group 0.
 */
package app.parse.stream;

import java.util.HashMap;

public class ParserBase {

    private long minOffset;
    private long index;
    private long maxOffset;
    private long currentOffset;
    public int streamKind;
    private HashMap values;

    public ParserBase() {
        this.currentOffset = this.minOffset = -1;
        this.index = 0;
        this.streamKind = 0;
        this.maxOffset = -1;
        this.values = new HashMap();
    }

    protected final String getString(String key) {
        String trimmedKey = key.trim();
        HashMap map = null;
        // A missing group 0 or missing key yields an empty string, and the key is trimmed first,
        // so " Title " finds "Title".
        if (this.values.containsKey(Integer.valueOf(0))) {
            map = (HashMap) this.values.get(Integer.valueOf(0));
        }
        return (map == null || !map.containsKey(trimmedKey)) ? "" : (String) map.get(trimmedKey);
    }

    protected final void putDouble(int number, String key, double value) {
        String trimmedKey = key.trim();
        // String.valueOf keeps Java's double text, so 1.5 is stored as "1.5" and 1e10 as "1.0E10".
        String valueStr = String.valueOf(value).trim();
        // number is autoboxed to Integer, which is why getString's Integer.valueOf(0) lookup finds
        // group 0.
        HashMap map = this.values.containsKey(number) 
            ? (HashMap) this.values.get(number) 
            : new HashMap();
        
        if (!this.values.containsKey(number)) {
            this.values.put(number, map);
        }
        map.put(trimmedKey, valueStr);
    }

    protected final void putLong(int number, String key, long value) {
        String trimmedKey = key.trim();
        String valueStr = String.valueOf(value).trim();
        HashMap map = this.values.containsKey(number) 
            ? (HashMap) this.values.get(number) 
            : new HashMap();
        
        if (!this.values.containsKey(number)) {
            this.values.put(number, map);
        }
        map.put(trimmedKey, valueStr);
    }

    protected final void putString(int number, String key, String value) {
        String trimmedKey = key.trim();
        // value must be non-null, since it is trimmed before storing.
        String trimmedValue = value.trim();
        HashMap map = this.values.containsKey(number) 
            ? (HashMap) this.values.get(number) 
            : new HashMap();
        
        if (!this.values.containsKey(number)) {
            this.values.put(number, map);
        }
        map.put(trimmedKey, trimmedValue);
    }

}
