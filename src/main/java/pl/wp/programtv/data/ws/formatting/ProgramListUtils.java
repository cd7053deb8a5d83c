/*
 * Turns a list that may be missing into a fresh ArrayList the caller owns.
 */
package pl.wp.programtv.data.ws.formatting;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists that the web service returns.
 */
public class ProgramListUtils {

    /**
     * A list that can be read and changed: an empty one for a missing body.
     */
    public static <T> List<T> normalize(List<T> list) {
        // Non-null input is copied too, so later changes to the result never reach the original
        // list.
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }
}
