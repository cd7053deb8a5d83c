/*
 * Holds one slot's advert answer: type id, slot name, control code and URLs, a list of Content
 * items, and optional Netsprint or Facebook adverts attached after creation. getNativeResponse
 * lazily builds a NativeResponse from this object and caches it, skipping mockups. The
 * NativeResponse and Facebook ad fields are transient, so serialization leaves them out.
 */
package pl.melnolia.saggitarius.pojo;

import android.util.Log;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintAdvert;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;

public class Response {
    private int type;
    private String mSlot;
    private String controlCode;
    private ArrayList<Content> content;
    private ArrayList<String> controlURL;
    /**
     * Cached snapshot that is never rebuilt once set, so later calls to setContent or the advert
     * setters do not change what getNativeResponse returns.
     */
    private transient NativeResponse mNativeResponse;
    private boolean isMockup = false;
    private String debugString;
    private NetsprintAdvert mNetsprintAdvert;
    private transient NativeAd mFacebookNativeAd;

    public String getSlot() {
        return mSlot;
    }

    @SuppressWarnings("unused")
    public void setSlot(String slot) {
        this.mSlot = slot;
    }

    public NetsprintAdvert getNetsprintAdvert() {
        return mNetsprintAdvert;
    }

    public void setNetsprintAdvert(NetsprintAdvert netsprintAdvert) {
        this.mNetsprintAdvert = netsprintAdvert;
    }

    public NativeAd getFacebookNativeAd() {
        return mFacebookNativeAd;
    }

    public void setFacebookNativeAd(NativeAd facebookNativeAd) {
        this.mFacebookNativeAd = facebookNativeAd;
    }

    public int getType() {
        return type;
    }

    /**
     * Converts the raw id through AdvertType; getType returns the id unchanged.
     */
    public AdvertType.ADVERT_TYPE getTypeEnum() {
        return AdvertType.ADVERT_TYPE.getAdvertTypeBasedOnId(type);
    }

    /**
     * Returns only the first content item and logs a warning when there are more. A non-null but
     * empty list returns null here.
     */
    public Content getContent() {
        Content content = null;
        if (this.content != null && !this.content.isEmpty()) {
            if (this.content.size() > 1) {
                if (Saggitarius.getInstance().isLogsEnabled()) {
                    Log.w("Saggitarius", "getContent called when content size is:" + this.content
                            .size());
                }
            }
            content = this.content.get(0);
        }
        return content;
    }

    public ArrayList<String> getControlURL() {
        return controlURL;
    }
    
    /**
     * Returns the whole list, which may be null, unlike getContent, which returns only the first
     * element.
     */
    public ArrayList<Content> getContentArray() {
        return content;
    }

    public String getControlCode() {
        return controlCode;
    }

    public NativeResponse getNativeResponse() {
        // A mockup never gets one built here, so the result is null for mockups unless one was
        // cached before setMockup(true).
        if (mNativeResponse == null && !isMockup) {
            mNativeResponse = new NativeResponse(this);
        }
        return mNativeResponse;
    }

    public boolean isMockup() {
        return isMockup;
    }

    public void setMockup(boolean mockup) {
        isMockup = mockup;
    }

    @SuppressWarnings("unused")
    public void setType(int type) {
        this.type = type;
    }

    public String getDebugString() {
        return debugString;
    }

    public void setDebugString(String debugString) {
        this.debugString = debugString;
    }

    public void setContent(ArrayList<Content> content) {
        this.content = content;
    }
}
