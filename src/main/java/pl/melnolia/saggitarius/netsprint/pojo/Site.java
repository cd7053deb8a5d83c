/*
 * A holder for the site part of a request that can only be written.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

import java.util.List;

/**
 * The page the ad is for: its address and content keys.
 */
public class Site {

    private String url;
    private List<String> content;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}
