/*
 * Collects ads keyed by id together with a version string, and can be sent through a Parcel with
 * the ad map written as a serialized HashMap. Lookups by id never return null, but getPreroll
 * returns null when the android_preroll key is absent.
 */
package pl.melnolia.saggitarius.pojo.vast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class VastAdData implements Parcelable {

    private HashMap<String, AdData> ads;
    String vastVersion;

    {
        ads = new HashMap<String, AdData>(0);
        vastVersion = Empty.string;
    }

    /**
     * Replaces the map, dropping any ads already stored.
     */
    public void initializeAds() {
        ads = new HashMap<String, AdData>();
    }

    /**
     * HashMap order is unspecified, so the default is whichever key iteration yields first; an
     * empty map gives Empty.string, which getAd turns into a fresh AdData.
     */
    public String getDefaultAdId() {
        return ads.values().isEmpty() ? Empty.string : (String) ads.keySet().toArray()[0];
    }

    public AdData getDefaultAd() {
        return getAd(getDefaultAdId());
    }

    /**
     * A missing id yields a new AdData that is not added to the map.
     */
    public AdData getAd(String adId) {
        return ads.get(adId) == null ? new AdData() : ads.get(adId);
    }


    public void setVastVersion(String vastVersion) {
        this.vastVersion = vastVersion;
    }


    public String getVastVersion() {
        return vastVersion;
    }

    public HashMap<String, AdData> getAds() {
        return ads;
    }

    public AdData getPreroll() {
        return ads.get("android_preroll");
    }

    public static final Parcelable.Creator<VastAdData> CREATOR = new Parcelable.Creator<VastAdData>() {
        public VastAdData createFromParcel(Parcel in) {
            return new VastAdData(in);
        }

        public VastAdData[] newArray(int size) {
            return new VastAdData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map is written before the version, and the Parcel constructor reads them back in
        // that order.
        dest.writeSerializable(this.ads);
        dest.writeString(this.vastVersion);
    }

    public VastAdData() {
    }

    private VastAdData(Parcel in) {
        this.ads = (HashMap<String, AdData>) in.readSerializable();
        this.vastVersion = in.readString();
    }
}
