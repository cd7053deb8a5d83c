package pl.melnolia.saggitarius.pojo.vast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * One creative within a VAST ad: its media files, trackings, click addresses and timing. It can be
 * sent through a Parcel.
 */
public class Creative implements Parcelable {

    /**
     * <Linear>: The Linear element indicates that the ad unit is delivered as
     * linear video.
     * This ad is played during playback of a video asset or during a break in
     * content.
     * Even if the ad unit supports skipping, the ad cannot be stopped to play
     * non-ad content.
     * The Linear element is required as a child element of the <Creative> element
     * only if there is
     * linear video content.
     * <NonLinearAds>: Includes either text, images, or both that can be
     * overlaid as updates
     * to video assets.
     * <CompanionAds>: Includes alternative portions of ad content that can be
     * displayed to the user. The ad content could be an image, a funnel, a script,
     * or any
     * other displayable content. Optimal for creative units of varying sizes,
     * companion
     * ads can be used in addition to a video ad.
     */
    public enum Type {
        Linear, NonLinearAds, CompanionAds, Undefined
    }

    public static final String DEFAULT = "vastCreativeWithNo";

    /**
     * The <Creative> element contains the assets necessary for displaying the video
     * ad.
     * { "Choice": { "Linear": 0-1, "NonLinearAds": 0-1, "CompanionAds": 0-1 } }
     */

    /**
     * API Definition The AdID element (or Ad Serving ID) can be used within both
     * the ICV and the TrackingEvents element to provide information about a unique
     * creative that is being used by a previously recorded impression.
     * Namespace
     * Format String
     * Occurrences None or Once
     * Usage AdID provides a unique ID that can be trackable across publishers, and
     * is encoded as a “GUID” or other identifier. This allows tracking of the same
     * ad identity without providing user-specific information. This element is
     * optional.
     */
    String AdID;
    String adSystem;
    String adTitle;
    String description;
    String id;
    Integer sequence;
    String adParameters;
    HashMap<String, MediaFile> mediaFiles;
    Uri clickThrough;
    Uri clickTracking;
    Uri customClick;
    String customClickId;
    HashMap<String, List<Uri>> trackings;
    String duration;
    String skipoffset;
    String form;

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    Type type;
    String htmlResource;

    {
        adSystem = Empty.string;
        adTitle = Empty.string;
        description = Empty.string;
        id = Empty.string;
        // Empty.integer (Integer.MIN_VALUE) marks a sequence that was never set.
        sequence = Empty.integer;
        AdID = Empty.string;
        type = Type.Undefined;
        duration = Empty.string;
        skipoffset = Empty.string;
        trackings = new HashMap<String, List<Uri>>(0);
        adParameters = Empty.string;
        clickThrough = Uri.EMPTY;
        clickTracking = Uri.EMPTY;
        customClick = Uri.EMPTY;
        customClickId = Empty.string;
        htmlResource = Empty.string;
        mediaFiles = new HashMap<String, MediaFile>(0);
        impressions = null;
    }

    public void initializeMediaFiles() {
        mediaFiles = new HashMap<String, MediaFile>();
    }

    public String getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHtmlResource() {
        return htmlResource;
    }

    public void setHtmlResource(String htmlResource) {
        this.htmlResource = htmlResource;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getSequence() {
        return sequence;
    }

    public String getAdID() {
        return AdID;
    }

    public String getSkipoffset() {
        return skipoffset;
    }

    public void setSkipoffset(String skipoffset) {
        this.skipoffset = skipoffset;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public HashMap<String, List<Uri>> getTrackings() {
        return trackings;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public void setAdParameters(String adParameters) {
        this.adParameters = adParameters;
    }

    public Uri getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(Uri clickThrough) {
        this.clickThrough = clickThrough;
    }

    public Uri getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(Uri clickTracking) {
        this.clickTracking = clickTracking;
    }

    public Uri getCustomClick() {
        return customClick;
    }

    public void setCustomClick(Uri customClick) {
        this.customClick = customClick;
    }

    public String getCustomClickId() {
        return customClickId;
    }

    public void setCustomClickId(String customClickId) {
        this.customClickId = customClickId;
    }

    public HashMap<String, MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    /**
     * API Definition
     * The ID attribute of the <Creative> element can be used by tools that
     * create or update VAST files to identify the specific creative.
     * Format String
     * Occurrences Optional
     * Attributes id
     * Usage Use this attribute to identify the creative associated with the
     * video ad.
     */
    public void initializeId(String id) {
        this.id = id;
    }

    public void initializeSequence(int sequence) {
        this.sequence = sequence;
    }


    public void initializeAdID(String adID) {
        AdID = adID;
    }

    /**
     * Replaces the trackings map, discarding any existing entries.
     */
    public void initializeTrackings() {
        trackings = new HashMap<String, List<Uri>>();
    }

    /**
     * First key in HashMap iteration order, or Empty.string when there are no media files.
     */
    public String getDefaultMediaFileId() {
        return mediaFiles.keySet().isEmpty() ? Empty.string : (String) mediaFiles.keySet().toArray()[0];
    }

    public MediaFile getDefaultMediaFile() {
        return getMediaFile(getDefaultMediaFileId());
    }

    /**
     * Never returns null: a missing id yields a new, empty MediaFile.
     */
    public MediaFile getMediaFile(String mediaFileId) {
        return mediaFiles.get(mediaFileId) == null ? new MediaFile() : mediaFiles.get(mediaFileId);
    }

    public void setImpressions(ArrayList<Impression> impressions) {
        this.impressions = impressions;
    }

    ArrayList<Impression> impressions;

    public ArrayList<Impression> getImpressions() {
        return impressions;
    }

    /**
     * Falls back to "WPTV" while mMediaType is unset.
     */
    public String getMediaType() {
        return mMediaType == null ? "WPTV" : mMediaType;
    }


    private String mMediaType;
    /**
     * Parses duration as "HH:mm:ss" in GMT and returns the whole seconds. For example, "00:01:30"
     * gives 90. Unparseable text is logged and 0 is returned.
     */
    public long getDurationInSeconds() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        long inSeconds = 0;
        try {
            Date date = sdf.parse(duration);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.setTime(date);
            // A GMT calendar keeps the default time zone from shifting the parsed epoch time.
            cal.set (Calendar.ZONE_OFFSET, 0);
            inSeconds = cal.getTimeInMillis()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return inSeconds;
    }

    public static final Parcelable.Creator<Creative> CREATOR = new Parcelable.Creator<Creative>() {
        public Creative createFromParcel(Parcel in) {
            return new Creative(in);
        }

        public Creative[] newArray(int size) {
            return new Creative[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay identical to the read order in Creative(Parcel). Adding,
     * removing or reordering a field on only one side misreads every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adSystem);
        dest.writeString(this.adTitle);
        dest.writeString(this.description);
        dest.writeString(this.id);
        dest.writeValue(this.sequence);
        dest.writeString(this.AdID);
        // The enum is stored by ordinal, with -1 standing for null. Reordering Type changes the
        // meaning of parcels that were already written.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.duration);
        dest.writeString(this.skipoffset);
        dest.writeMap(this.trackings);
        dest.writeString(this.adParameters);
        dest.writeParcelable(this.clickThrough, 0);
        dest.writeParcelable(this.clickTracking, 0);
        dest.writeParcelable(this.customClick, 0);
        dest.writeString(this.customClickId);
        dest.writeString(this.htmlResource);
        dest.writeSerializable(this.mediaFiles);
        dest.writeSerializable(this.impressions);
        dest.writeString(this.form);
    }

    public Creative() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    private Creative(Parcel in) {
        this.adSystem = in.readString();
        this.adTitle = in.readString();
        this.description = in.readString();
        this.id = in.readString();
        this.sequence = (Integer) in.readValue(Integer.class.getClassLoader());
        this.AdID = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.duration = in.readString();
        this.skipoffset = in.readString();
        this.trackings = (HashMap<String, List<Uri>>) in.readHashMap(Uri.class.getClassLoader());
        this.adParameters = in.readString();
        this.clickThrough = in.readParcelable(Uri.class.getClassLoader());
        this.clickTracking = in.readParcelable(Uri.class.getClassLoader());
        this.customClick = in.readParcelable(Uri.class.getClassLoader());
        this.customClickId = in.readString();
        this.htmlResource = in.readString();
        this.mediaFiles = (HashMap<String, MediaFile>) in.readSerializable();
        this.impressions = (ArrayList<Impression>) in.readSerializable();
        this.form = in.readString();
    }
}
