/*
 * Holds a map of Response objects keyed by string plus a version string; getSlots returns the
 * stored map itself, so edits through it change this object.
 */
package pl.melnolia.saggitarius.pojo;

import java.util.HashMap;

public class ResponseSet {

    private HashMap<String, Response> slots;
    private String responseVersion;

    public HashMap<String, Response> getSlots() {
        return slots;
    }

    public void setSlots(HashMap<String, Response> slots) {
        this.slots = slots;
    }

    public String getResponseVersion() {
        return responseVersion;
    }

    public void setResponseVersion(String responseVersion) {
        this.responseVersion = responseVersion;
    }
}
