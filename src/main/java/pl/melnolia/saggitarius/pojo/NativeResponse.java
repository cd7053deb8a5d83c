/*
 * Flattens a Response into the few fields a native ad view needs: title, link URL, image URL or
 * bitmap, HTML body, control code and control URLs. The constructor fills them from the Response's
 * own Content first, then lets a Netsprint advert and then a Facebook native ad overwrite them, so
 * the last present source wins. String getters return an empty string instead of null.
 */
package pl.melnolia.saggitarius.pojo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.melnolia.saggitarius.customcomponent.UtilsUnescapeECMA;
import pl.melnolia.saggitarius.netsprint.pojo.BuisnessClickRectangle;
import pl.melnolia.saggitarius.netsprint.pojo.Image;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintAdvert;
import pl.melnolia.saggitarius.netsprint.pojo.NetsprintNative;

@SuppressWarnings("WeakerAccess")
public class NativeResponse {
    private int mType;
    private boolean externalLink;
    private String mTitle;
    private String mLinkUrl;
    private String mImageUrl;
    private String bodyHTML;
    private Bitmap mImage;
    /**
     * The empty list is replaced by the Response's list whenever a Response is given, so
     * getControlUrl returns null if that Response has none.
     */
    private ArrayList<String> mControlUrl = new ArrayList<>();
    private String mControlCode;
    private NetsprintAdvert mNetsprintAdvert;
    private NativeAd mFacebookNativeAd;

    public NativeResponse(Response response) {
        if (response != null) {
            mType = response.getType();
            mControlCode = response.getControlCode();
            mControlUrl = response.getControlURL();
            // Only the first Content item is used, since Response.getContent returns element zero.
            if (response.getContent() != null) {
                mLinkUrl = SaggitariusUtils.makeProperUrlString(response.getContent().getLinkURL());
                mTitle = response.getContent().getNativeText();
                mImageUrl = SaggitariusUtils.makeProperUrlString(response.getContent()
                        .getNativeImage());
                mImage = response.getContent().getNativeImageFromBase64();
                externalLink = response.getContent().isExternalLink();
                bodyHTML = response.getContent().getBody();
            }
            // Netsprint data overrides the Content values and forces externalLink to false, even
            // when the advert is neither of the two handled kinds.
            if (response.getNetsprintAdvert() != null) {
                mNetsprintAdvert = response.getNetsprintAdvert();
                if (mNetsprintAdvert.getAdvert() instanceof NetsprintNative) {
                    NetsprintNative nativeAd = (NetsprintNative) mNetsprintAdvert.getAdvert();
                    mLinkUrl = nativeAd.getClickUrl();
                    if (mLinkUrl != null) {
                        if (!mLinkUrl.contains("http:") && !mLinkUrl.contains("https:")) {
                            mLinkUrl = "https:" + mLinkUrl;
                        }
                    }
                    // If unescaping throws, the raw title is kept instead of leaving mTitle unset.
                    try {
                        mTitle = UtilsUnescapeECMA.unescapeJavaScript(nativeAd.getTitle());
                    } catch (Exception e) {
                        mTitle = nativeAd.getTitle();
                    }
                    // Only the first image is used, and its element is cast to Image. Unlike the
                    // title, unescaping the URL is not wrapped in a try, so an exception from it
                    // propagates out of the constructor.
                    if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                        mImageUrl = UtilsUnescapeECMA.unescapeJavaScript(((Image) nativeAd.getImages().get
                                (0)).getUrl());
                        if (mImageUrl != null) {
                            if (!mImageUrl.contains("http:") && !mImageUrl.contains("https:")) {
                                mImageUrl = "https:" + mImageUrl;
                            }
                        }
                    }
                } else if (mNetsprintAdvert.getAdvert() instanceof BuisnessClickRectangle) {
                    BuisnessClickRectangle rectAd = (BuisnessClickRectangle) mNetsprintAdvert
                            .getAdvert();
                    String body = rectAd.getHtml();
                    if (body != null) {
                        try {
                            bodyHTML = UtilsUnescapeECMA.unescapeJavaScript(body);
                        } catch (Exception e) {
                            bodyHTML = body;
                        }
                    }
                }
                externalLink = false;
            }
            // Applied last, so a Facebook ad replaces any title, link and image set above. The
            // link is the ad-choices URL and the image is the cover image URL, while mImage and
            // bodyHTML keep their earlier values.
            if (response.getFacebookNativeAd() != null) {
                mFacebookNativeAd = response.getFacebookNativeAd();
                mLinkUrl = mFacebookNativeAd.getAdChoicesLinkUrl();
                mTitle = mFacebookNativeAd.getAdTitle();
                mImageUrl = mFacebookNativeAd.getAdCoverImage().getUrl();
                externalLink = false;
            }
        } else if (Saggitarius.getInstance().isLogsEnabled()) {
            Log.e("Saggitarius", "Error creating native response class");
        }
    }

    public void getAdvertView(Context context, View nativeAdLayout) {
    }

    public void getAdvertView(Context context, int nativeLayoutId) {
    }

    public Bitmap getImage() {
        return mImage;
    }

    public NetsprintAdvert getNetsprintAdvert() {
        return mNetsprintAdvert;
    }

    public NativeAd getFacebookNativeAd() {
        return mFacebookNativeAd;
    }

    @SuppressWarnings("unused")
    public boolean isExternalLink() {
        return externalLink;
    }

    @SuppressWarnings("unused")
    public void setExternalLink(boolean externalLink) {
        this.externalLink = externalLink;
    }

    @SuppressWarnings("unused")
    public String getBodyHTML() {
        return bodyHTML;
    }

    public int getType() {
        return mType;
    }

    public String getLinkUrl() {
        return getSafeString(mLinkUrl);
    }

    public String getTitle() {
        return getSafeString(mTitle);
    }

    public ArrayList<String> getControlUrl() {
        return mControlUrl;
    }

    public String getControlCode() {
        return getSafeString(mControlCode);
    }

    public String getImageUrl() {
        return getSafeString(mImageUrl);
    }

    public String getSafeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Prints only the link, title, image URL and control fields; type, flags, body and the
     * attached adverts are left out.
     */
    @Override
    public String toString() {
        return "NativeResponse{" +
                "\nmLinkUrl=" + mLinkUrl +
                "\nmTitle=" + mTitle +
                "\nmImageUrl=" + mImageUrl +
                "\nmControlUrl=" + mControlUrl +
                "\nmControlCode=" + mControlCode +
                "\n}";
    }
}
