/*
 * Keeps recent search terms in one shared instance, as a map from each term to the time in
 * milliseconds it was last added. The map is capped at 30 entries, and the oldest entry is evicted
 * to admit a new term. saveMapToSharedPreffs writes the map as one JSON string into the history
 * preferences file. loadMapFromSharedPreffs replaces the in-memory map with the stored one and
 * returns its terms, and clearMapFromSharedPreffs empties both. Terms come back in HashMap order,
 * not by time.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SaveSearchMapToPreffs {

    public static final String HISTORY = "history";
    public static final String HISTORY_MAP = "history_map";

    private static SaveSearchMapToPreffs saveSearchMapToPreffs;
    private HashMap<String, Long> searchedObjectses = new HashMap<>();

    private SaveSearchMapToPreffs() {

    }


    /**
     * Created lazily on the first call, with no locking.
     */
    public static SaveSearchMapToPreffs getInstance() {
        if (saveSearchMapToPreffs == null) {
            saveSearchMapToPreffs = new SaveSearchMapToPreffs();
        }
        return saveSearchMapToPreffs;
    }

    public void saveMapToSharedPreffs(Context context) {
        if (context != null && searchedObjectses != null) {
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                JSONObject jsonObject = new JSONObject(searchedObjectses);
                String jsonString = jsonObject.toString();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The old value is removed and committed synchronously before the new string is
                // written with an asynchronous apply.
                editor.remove(HISTORY_MAP).commit();
                editor.putString(HISTORY_MAP, jsonString);
                editor.apply();
            }
        }
    }

    public ArrayList<String> loadMapFromSharedPreffs(Context context) {
        HashMap<String, Long> myMap = new HashMap<>();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                try {
                    // With nothing stored, the default is the empty JSON object, so the loop adds
                    // nothing.
                    String defValue = new JSONObject().toString();
                    String jsonString = sharedPreferences.getString(HISTORY_MAP, defValue);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    Iterator<String> keysItr = jsonObject.keys();
                    while(keysItr.hasNext()) {
                        String key = keysItr.next();
                        // Any parse or cast failure is printed and ends the loop; entries read
                        // before it stay in the map.
                        Long value = (Long)jsonObject.get(key);
                        myMap.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when context is null, which leaves the in-memory history empty.
        searchedObjectses = myMap;
        return getListFromMap(myMap);
    }

    /**
     * Clears both the stored copy and the in-memory map.
     */
    public void clearMapFromSharedPreffs(Context context) {
        // With a null context, neither the stored nor the in-memory map is cleared.
        if (context != null && searchedObjectses != null) {
            searchedObjectses.clear();
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                sharedPreferences.edit().remove(HISTORY_MAP).apply();
            }
        }
    }

    public void addObject(String newObject) {
        if (newObject != null && !newObject.equals("")) {
            long timeStamp = System.currentTimeMillis();
            // Below 30 entries, a put either adds the term or refreshes its time.
            if (searchedObjectses.size() < 30) {
                searchedObjectses.put(newObject, timeStamp);
            } else if (searchedObjectses.containsKey(newObject)) {
                searchedObjectses.put(newObject, timeStamp);
            } else {
                // Example: with 30 terms where the oldest was added at time 100, that term is
                // removed and the new one is added, keeping the size at 30.
                replaceOldestElement(newObject, timeStamp);
            }
        }
    }

    private void replaceOldestElement(String newObject, long timeStamp) {
        // Starting at Long.MAX_VALUE lets the first entry compared always become the candidate.
        long olderValue = Long.MAX_VALUE;
        String oldestKey = "";
        for (Map.Entry<String, Long> entry : searchedObjectses.entrySet()) {
            Long value = entry.getValue();
            if (value < olderValue) {
                olderValue = value;
                oldestKey = entry.getKey();
            }
        }
        if (!oldestKey.equals("")) {
            searchedObjectses.remove(oldestKey);
            searchedObjectses.put(newObject, timeStamp);
        }
    }

    public ArrayList<String> getArraySearchedObjectses() {
        return getListFromMap(searchedObjectses);
    }

    private ArrayList<String> getListFromMap(HashMap<String, Long> map) {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            list.add(entry.getKey());
        }
        return list;
    }
}
