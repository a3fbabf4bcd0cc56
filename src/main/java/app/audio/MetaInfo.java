/*
 * A map of fields kept in insertion order, whose text form has one line per field.
 */
package app.audio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tag fields in the order read, printed as "key : value" lines.
 */
public class MetaInfo {
    /**
     * Putting a key again replaces its value but keeps its first position.
     */
    protected final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            // A null value prints as "null".
            sb.append(e.getKey()).append(" : ").append(e.getValue()).append("\n");
        }
        return sb.toString();
    }
}
