package com.obdalio.smartvcard.albumn;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders image maps by one key's value; "dsc" puts the largest, for timestamps the newest, first.
 */
public class MapComparator implements Comparator<Map<String, String>> {
    private final String key;
    private final String order;

    public MapComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    public int compare(Map<String, String> first, Map<String, String> second) {
        // Values compare as text, so "10" sorts before "9". A map without key makes this throw
        // NullPointerException.
        int result = first.get(key).compareTo(second.get(key));
        // Any order other than "dsc" sorts ascending.
        return "dsc".equals(order) ? -result : result;
    }
}
