/*
 * Joins the keys of a category map into one string separated by ", ", with the values ignored.
 */
package main.java.com.vbox7.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers shared by the item screens.
 */
public class ItemUtils {

    private ItemUtils() {
    }

    /**
     * Keys follow the map's insertion order. A null or empty map gives "".
     */
    public static String extractCategory(LinkedHashMap<String, String> categories) {
        String contentCategory = "";
        if (categories != null && categories.size() > 0) {
            for (Map.Entry<String, String> set : categories.entrySet()) {
                contentCategory += set.getKey() + ", ";
            }
            // Drops the trailing ", " the loop leaves, e.g. keys A and B build "A, B, " and return
            // "A, B".
            contentCategory = contentCategory.substring(0, contentCategory.length() - 2);
        }
        return contentCategory;
    }
}
