/*
 * A plain holder that is filled field by field through its setters.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

import java.util.List;

/**
 * Native ad from a placement reply: title, click address and images.
 */
public class NetsprintNative implements Advert {

    private String title;
    private String clickUrl;
    /**
     * Null until setImages is called, so anything reading the images must allow for null.
     */
    private List<Image> images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }
}
