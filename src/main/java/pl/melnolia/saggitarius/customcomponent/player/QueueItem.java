/*
 * Holds one entry of the player queue: either an ad creative or a content clip, plus a ReturnType
 * derived from whichever was given. The statistics getters branch on that type to report a
 * content-or-advert label, a stream URL, a duration and a media source, reading the clip for clip
 * types and the creative otherwise. Entries are Parcelable, so writeToParcel and the private
 * Parcel constructor must agree on field order.
 */
package pl.melnolia.saggitarius.customcomponent.player;

import android.os.Parcel;
import android.os.Parcelable;

import pl.melnolia.saggitarius.pojo.clip.Clip;
import pl.melnolia.saggitarius.pojo.clip.LiveClip;
import pl.melnolia.saggitarius.pojo.clip.MaterialClip;
import pl.melnolia.saggitarius.pojo.clip.WPTVClip;
import pl.melnolia.saggitarius.pojo.vast.Creative;

//Simple class representing item in queue
public class QueueItem implements Parcelable {

    /**
     * Set only by the constructors; may be null for an entry built from a creative.
     */
    ReturnType mType;
    Creative mCreative;
    Clip mClip;
    String mUrl;


    public ReturnType getType() {
        return mType;
    }

    public Creative getCreative() {
        return mCreative;
    }

    public String getUrl() {
        return mUrl;
    }

    public Clip getClip() {
        return mClip;
    }

    /**
     * Maps Creative.Type.Linear to Linear and CompanionAds to CompanionAd; a null creative or any
     * other creative type leaves mType null.
     */
    public QueueItem(Creative creative) {
        mCreative = creative;
        if (mCreative != null) {
            if (mCreative.getType().equals(Creative.Type.Linear)) {
                mType = ReturnType.Linear;
            } else if (mCreative.getType().equals(Creative.Type.CompanionAds)) {
                mType = ReturnType.CompanionAd;
            }
        }
    }


    /**
     * The clip must be non-null, because its own getClipType decides the entry's type.
     */
    public QueueItem(Clip clip) {
        mClip = clip;
        mType = clip.getClipType();
    }


    @Override
    public String toString() {
        return mType + "";
    }


    /**
     * Only MaterialClip reports "material"; live and WPTV clips are labelled "reklama" along with
     * the ads.
     */
    public String getStatisticsMp() {

        if (getType().equals(ReturnType.MaterialClip)) {
            return "material";
        } else {
            return "reklama";
        }

    }

    /**
     * isHD picks the HD or SD stream for material and live clips, which expose the address through
     * different getters. WPTV clips have a single URL and ignore isHD. Every remaining type
     * returns the URI of the creative's default media file.
     */
    public String getStatisticsMu(boolean isHD) {

        if (getType().equals(ReturnType.MaterialClip)) {

            if (isHD) {
                return ((MaterialClip) getClip()).getHdUrl().getUrl();
            } else {
                return ((MaterialClip) getClip()).getSdUrl().getUrl();
            }

        } else if (getType().equals((ReturnType.LiveClip))) {

            if (isHD) {
                return ((LiveClip) getClip()).getHdUrl().getBasicUrl();
            } else {
                return ((LiveClip) getClip()).getSdUrl().getBasicUrl();
            }

        } else if (getType().equals(ReturnType.WPTVClip)) {
            return ((WPTVClip)getClip()).getWPTVUrl().getBasicUrl();
        } else {
            return getCreative().getDefaultMediaFile().getUri().toString();
        }

    }

    public long getStatisticsMtt() {

        if (getType().equals(ReturnType.MaterialClip)) {

            return getClip().getDuration().intValue();

        } else {
            return getCreative().getDurationInSeconds();
        }

    }


    public String getStatisticMre() {

        if (getType().equals(ReturnType.MaterialClip)) {

            return getClip().getMediaPlayerSource();

        } else {

            return getCreative().getMediaType();
        }
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the enum ordinal, or -1 for a null type, so the reading side depends on
        // ReturnType keeping the same constant order.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeParcelable(this.mCreative, 0);
        // The clip is written as a Serializable, not a Parcelable, so Clip must be serializable.
        dest.writeSerializable(this.mClip);
        dest.writeString(this.mUrl);
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: type, creative, clip, url.
     */
    private QueueItem(Parcel in) {
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : ReturnType.values()[tmpMType];
        this.mCreative = in.readParcelable(Creative.class.getClassLoader());
        this.mClip = (Clip) in.readSerializable();
        this.mUrl = in.readString();
    }

    /**
     * Android uses this creator to rebuild entries and arrays of entries from a Parcel.
     */
    public static final Parcelable.Creator<QueueItem> CREATOR = new Parcelable.Creator<QueueItem>() {
        @Override
        public QueueItem createFromParcel(Parcel source) {
            return new QueueItem(source);
        }

        @Override
        public QueueItem[] newArray(int size) {
            return new QueueItem[size];
        }
    };
}
