package pl.melnolia.saggitarius.pojo.clip;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stream variant of a clip: quality label, type and its addresses; the first address is the
 * one played.
 */
public class LiveUrl implements Serializable {

    private String quality;
    private String type;
    private ArrayList<String> url;

    public String getQuality() {
        return quality;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getUrl() {
        return url;
    }

    public String getBasicUrl() {
        return url.get(0);
    }

    public void setBasicUrl(String basicUrl) {
        url.set(0, basicUrl);
    }
}
