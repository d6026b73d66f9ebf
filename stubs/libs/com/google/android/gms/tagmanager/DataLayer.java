// Stand-in for the Tag Manager (v4) DataLayer, written for this project from its caller TagManagerUtil:
// nothing is sent anywhere; every push is kept in order (getPushed()) and merged into a model read by get().
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    public static final String EVENT_KEY = "event";

    private final List<Map<String, Object>> pushed = new ArrayList<>();
    private final Map<String, Object> model = new HashMap<>();

    DataLayer() {
    }

    /** A map of the given keys and values: key1, value1, key2, value2, ... */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Pushes a copy of the update with the event name under "event". */
    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> entry = new HashMap<>(update);
        entry.put(EVENT_KEY, eventName);
        pushed.add(entry);
        model.putAll(entry);
    }

    /** The latest value pushed under the key, or null. */
    public Object get(String key) {
        return model.get(key);
    }

    /** Every push so far, oldest first (the list itself: a test may clear it). */
    public List<Map<String, Object>> getPushed() {
        return pushed;
    }
}
