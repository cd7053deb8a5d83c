/*
 * Holds one advert content item and moves it across a Parcel: text, image references, link and
 * tracking URLs, app details, program and station data, and Size and Align layout objects. Several
 * URL getters pass the stored value through SaggitariusUtils.makeProperUrlString instead of
 * returning it raw. getBodyWithNativeSupport turns the item into something displayable. It returns
 * the stored HTML body if present, otherwise a generated full-screen HTML page with the native
 * image as background, a tap link to linkURL and a close button. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package pl.melnolia.saggitarius.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.core.SaggitariusUtils;

public class Content implements Parcelable {

    public static final Creator<Content> CREATOR = new Creator<Content>() {

        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    private String hash;
    private String bodyURL;

    private String nativeImage;
    private String nativeText;
    private String linkURL;
    private String body;

    private String proportion;

    private String redirect_OAS;

    private Size size;
    /**
     * Starts as a default Align so getAlign is non-null on a newly built object; the Parcel
     * constructor replaces it with whatever was parceled, which may be null.
     */
    private Align align = new Align();
    private boolean externalLink;
    private int delay;
    private int duration;
    private String appName;
    private String appIcon;
    private String appPrice;
    private String appBundle;
    private String appVersion;
    private String successURL;
    private String failureURL;
    private String channel;
    private boolean exclusive;
    private String rekid;
    private int programId;
    private String photo;
    private String title;
    private String icon;
    private int stationId;
    private String linkName;
    private String stationName;
    private long startTime;
    private String contentURL;
    private List<Integer> programIds;

    public void setBody(String body) {
        this.body = body;
    }

    @SuppressWarnings("unused")
    public String getNativeImageBase64() {
        return nativeImageBase64;
    }

    /**
     * Decodes nativeImageBase64 through SaggitariusUtils.base64ToBitmap on every call, with no
     * caching; returns null when no string is stored.
     */
    public Bitmap getNativeImageFromBase64() {
        Bitmap image = null;
        if (nativeImageBase64 != null) {
            image = SaggitariusUtils.base64ToBitmap(nativeImageBase64);
        }
        return image;
    }

    public void setNativeImageBase64(String nativeImageBase64) {
        this.nativeImageBase64 = nativeImageBase64;
    }

    /**
     * Not among the fields the Parcel methods read or write.
     */
    private String nativeImageBase64;

    public Content() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: strings, then Size and
     * Align via their own class loaders, booleans as single bytes (non-zero is true), ints and the
     * long, and finally the program id list. Adding a field means inserting it at the same
     * position in both methods, or every later value shifts.
     */
    private Content(Parcel in) {
        nativeImage = in.readString();
        nativeText = in.readString();
        linkURL = in.readString();
        body = in.readString();

        proportion = in.readString();

        size = in.readParcelable(Size.class.getClassLoader());

        align = in.readParcelable(Align.class.getClassLoader());

        externalLink = in.readByte() != 0;
        delay = in.readInt();
        duration = in.readInt();
        appName = in.readString();
        appIcon = in.readString();
        appPrice = in.readString();
        appBundle = in.readString();
        appVersion = in.readString();
        successURL = in.readString();
        failureURL = in.readString();
        channel = in.readString();

        exclusive = in.readByte() != 0;
        rekid = in.readString();
        programId = in.readInt();
        photo = in.readString();
        title = in.readString();
        startTime = in.readLong();
        stationName = in.readString();
        linkName = in.readString();
        contentURL = in.readString();
        stationId = in.readInt();
        icon = in.readString();
        // A fresh list is created before readList fills it, so programIds is a non-null list after
        // unparceling.
        programIds = new ArrayList<>();
        in.readList(programIds, Integer.class.getClassLoader());
    }

    public String getRedirect_OAS() {
        return redirect_OAS;
    }

    public String getHash() {
        return hash;
    }

    public String getBodyURL() {
        return bodyURL;
    }

    public String getProportion() {
        return proportion;
    }

    public String getAppBundle() {
        return appBundle;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSuccessURL() {
        return successURL;
    }

    public String getFailureURL() {
        return failureURL;
    }

    public String getNativeText() {
        return nativeText;
    }

    /**
     * Returns the normalized form, not the raw field; writeToParcel still writes the raw linkURL.
     */
    public String getLinkURL() {
        return SaggitariusUtils.makeProperUrlString(linkURL);
    }

    public String getNativeImage() {
        return SaggitariusUtils.makeProperUrlString(nativeImage);
    }

    public String getBody() {
        return body;
    }

    /**
     * Chooses by priority. A non-empty body is returned as-is; else a non-empty nativeImage,
     * normalized, is wrapped into an HTML page; else a non-empty nativeImageBase64 string goes
     * into the same page unchanged; otherwise the result is the empty string. Example: body ""
     * with nativeImage set yields the generated page, while body "<p>x</p>" wins even if both
     * images exist.
     */
    public String getBodyWithNativeSupport() {
        if (body != null && body.length() > 0) {
            return body;
        } else if (nativeImage != null && nativeImage.length() > 0) {
            return getHtmlImageWithCloseButton(SaggitariusUtils.makeProperUrlString
                    (nativeImage));
        } else if (nativeImageBase64 != null && nativeImageBase64.length() > 0) {
            return getHtmlImageWithCloseButton(nativeImageBase64);
        }
        return "";
    }

    private String getHtmlImageWithCloseButton(String imageUrl) {
        return new StringBuilder()
                .append("<!DOCTYPE html>")
                .append("<html style=\"margin: 0; background:url('")
                .append(imageUrl)
                .append("') no-repeat center center; min-height:100%; background-size:cover;\">")
                .append("<head><meta charset=utf-8/></head>")
                .append("<body style=\"margin: 0; min-height:100%;\">")
                .append("<a href=\"")
                .append(SaggitariusUtils.makeProperUrlString(linkURL))
                .append("\"><div style=\"position: fixed; width: 100%; height:100%; left: 0; top: 0;\">")
                .append("</div></a>")
                .append("<a style=\"position:absolute; right:10px; top:10px; text-decoration : none; color : #ffffff\" href=\"close://\"><div style=\"background: rgba(0, 0, 0, 0.35);padding:4px\"><span style=\"font-size:120%; vertical-align: middle\">ZAMKNIJ&nbsp</span><img style=\" vertical-align: middle\" src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABoAAAAaCAQAAAADQ4RFAAAA20lEQVR4AYXSwSrEURzF8R9qwvPQ32IaonggO2s7G2wo7zPU1JR3mI1Iob8dX510s7h9c87mLu5n9Tv1Gzaof7vWXsUmV7zxxZwdB+zxwDdPnDMJuqXlnamQQ0ZaLoOewVlHYBX0CM46AvdBB3w668jIEFScKOvJPhXkTEiQsVMjQcYwEiRMSIeKY3oWMqM6JEwI5dfHV+IEZ05w5gRnvrEz36RvrL/bR1hDRzoYYcXUiLDdoKURYfOgFyPCVkF3RoRdB21zwwgsGCjtjCXwygWToHSdLQetf39+ABwf6UPcJdXPAAAAAElFTkSuQmCC'/></div></a>")
                .append("</body>")
                .append("</html>").toString();
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public Size getSize() {
        return size;
    }

    public Align getAlign() {
        return align;
    }

    public boolean isExternalLink() {
        return externalLink;
    }

    public int getDelay() {
        return delay;
    }

    public int getDuration() {
        return duration;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppPrice() {
        return appPrice;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public String getRekid() {
        return rekid;
    }

    public int getProgramId() {
        return programId;
    }

    @SuppressWarnings("unused")
    public String getPhoto() {
        return SaggitariusUtils.makeProperUrlString(photo);
    }

    public String getTitle() {
        return title;
    }

    @SuppressWarnings("unused")
    public String getIcon() {
        return SaggitariusUtils.makeProperUrlString(icon);
    }

    @SuppressWarnings("unused")
    public int getStationId() {
        return stationId;
    }

    public String getContentURL() {
        return SaggitariusUtils.makeProperUrlString(contentURL);
    }

    @SuppressWarnings("unused")
    public String getLinkName() {
        return SaggitariusUtils.makeProperUrlString(linkName);
    }

    @SuppressWarnings("unused")
    public String getStationName() {
        return stationName;
    }

    @SuppressWarnings("unused")
    public long getStartTime() {
        return startTime;
    }

    @SuppressWarnings("unused")
    public List<Integer> getProgramIds() {
        return programIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the private Parcel constructor reads back. size and align
     * go through writeParcelable so their own writeToParcel runs, and booleans become 1 or 0
     * bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nativeImage);
        dest.writeString(this.nativeText);
        dest.writeString(this.linkURL);
        dest.writeString(this.body);
        dest.writeString(this.proportion);
        dest.writeParcelable(this.size, flags);
        dest.writeParcelable(this.align, flags);
        dest.writeByte(externalLink ? (byte) 1 : (byte) 0);
        dest.writeInt(this.delay);
        dest.writeInt(this.duration);
        dest.writeString(this.appName);
        dest.writeString(this.appIcon);
        dest.writeString(this.appPrice);
        dest.writeString(this.appBundle);
        dest.writeString(this.appVersion);
        dest.writeString(this.successURL);
        dest.writeString(this.failureURL);
        dest.writeString(this.channel);
        dest.writeByte(exclusive ? (byte) 1 : (byte) 0);
        dest.writeString(this.rekid);
        dest.writeInt(this.programId);
        dest.writeString(this.photo);
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeString(this.stationName);
        dest.writeString(this.linkName);
        dest.writeString(this.contentURL);
        dest.writeInt(this.stationId);
        dest.writeString(this.icon);
        dest.writeList(this.programIds);
    }
}
