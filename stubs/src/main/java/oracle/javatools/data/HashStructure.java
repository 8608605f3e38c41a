package oracle.javatools.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host IDE's HashStructure: keyed strings, nested structures and lists, in the
 * order they were put.
 */
public final class HashStructure {
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    private HashStructure() {
    }

    public static HashStructure newInstance() {
        return new HashStructure();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public Object get(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String)value : null;
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public void putLong(String key, long value) {
        putString(key, Long.toString(value));
    }

    /** Null when absent. */
    public HashStructure getHashStructure(String key) {
        Object value = map.get(key);
        return value instanceof HashStructure ? (HashStructure)value : null;
    }

    public HashStructure getOrCreateHashStructure(String key) {
        HashStructure hs = getHashStructure(key);
        if (hs == null) {
            hs = newInstance();
            map.put(key, hs);
        }
        return hs;
    }

    public void putHashStructure(String key, HashStructure hs) {
        map.put(key, hs);
    }

    public ListStructure getOrCreateListStructure(String key) {
        Object value = map.get(key);
        if (!(value instanceof ListStructure)) {
            value = new ListStructure();
            map.put(key, value);
        }
        return (ListStructure)value;
    }
}
