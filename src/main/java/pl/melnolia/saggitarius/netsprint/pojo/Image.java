/*
 * A holder for one native-ad image. The type can be set, but only the URL is read back.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

/**
 * One image of a native ad: its kind and address.
 */
public class Image {

    private String type;
    private String url;

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
