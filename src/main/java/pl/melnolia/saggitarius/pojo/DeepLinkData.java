/*
 * Holds a rekid, type, url and app view set only by the constructor; getUrl and getAppView return
 * an empty string instead of null, while the int getters return the stored values.
 */
package pl.melnolia.saggitarius.pojo;

public class DeepLinkData {

    private int mRekId;
    private int mType;
    private String mUrl;
    private String mAppView;

    public DeepLinkData(int rekId, int type, String url, String appView) {
        mRekId = rekId;
        mType = type;
        mUrl = url;
        mAppView = appView;
    }

    public int getRekId() {
        return mRekId;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return getSafeString(mUrl);
    }

    public String getAppView() {
        return getSafeString(mAppView);
    }

    private String getSafeString(String value) {
        return value == null ? "" : value;
    }
}
