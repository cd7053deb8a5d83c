/*
 * Holds the cookie map in a single field so Gson can write it to JSON and read it back as one
 * object.
 */
package pl.melnolia.saggitarius.cookies;

import java.util.Map;

public class CookiesMergingWrapper {
    private Map<String, String> mCookiesMerging;

    public Map<String, String> getCookiesMerging() {
        return mCookiesMerging;
    }

    public void setCookiesMerging(Map<String, String> cookiesMerging) {
        mCookiesMerging = cookiesMerging;
    }
}
