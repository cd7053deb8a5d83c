/*
 * Plain holder for one media file's URI, id, delivery mode, type string, bitrate, size and scaling
 * flags, with setters to fill it and getters to read it. Every field starts at a non-null
 * placeholder, so a partly filled object can be read without null checks unless a setter is given
 * null.
 */
package pl.melnolia.saggitarius.pojo.vast;

import android.net.Uri;

public class MediaFile {

    public static final String DEFAULT = "vastMediaFileWithNo";
    Uri uri;
    String id;
    Delivery delivery;
    String type;
    Integer bitrate;
    Integer width;
    Integer height;
    Boolean scalable;
    Boolean maintainAspectRatio;
    String apiFramework;

    {
        // Uri.EMPTY stands in for a missing address instead of null.
        uri = Uri.EMPTY;
        id = Empty.string;
        delivery = Delivery.undefined;
        type = Empty.string;
        // Bitrate, width and height start at Empty.integer (Integer.MIN_VALUE), so callers should
        // treat that value as absent, not as a real size.
        bitrate = Empty.integer;
        width = Empty.integer;
        height = Empty.integer;
        // Both flags are false until a setter changes them.
        scalable = Boolean.FALSE;
        maintainAspectRatio = Boolean.FALSE;
        apiFramework = Empty.string;
    }

    /**
     * undefined is the default until setDelivery chooses streaming or progressive.
     */
    public enum Delivery {
        streaming, progressive,
        undefined
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public Boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public Boolean getScalable() {
        return scalable;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public String getType() {
        return type;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public String getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    public void setMaintainAspectRatio(Boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }
}
