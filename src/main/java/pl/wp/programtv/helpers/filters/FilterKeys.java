/*
 * Builds lowercase filter keys: prefix "Sport" with entry "News" gives "filtr_sport_news", and a
 * null entry gives "filtr_sport".
 */
package pl.wp.programtv.helpers.filters;

public class FilterKeys {

    public static String buildFilterKey(String prefixKey, String entryKey) {
        return (entryKey != null) ? ("filtr_" + prefixKey + "_" + entryKey).toLowerCase() : ("filtr_" + prefixKey).toLowerCase();
    }
}
