// Stand-in for Modern UI's DataSet: a plain map of strings and ints; no parcelling or other value types.
package icyllis.modernui.util;

import java.util.HashMap;
import java.util.Map;

public final class DataSet {

    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : null;
    }

    public int getInt(String key, int defaultValue) {
        return values.get(key) instanceof Integer i ? i : defaultValue;
    }
}
