/*
 * An immutable holder of player and device statistics that can turn itself into a query-string
 * fragment. Values are gathered in PlayerDataWrapperBuilder: ten come through its constructor and
 * the rest through chained setters. build then copies them all into the wrapper's final fields.
 * prepareParametersForVideo writes "&key=value" pairs in a fixed order. Numeric fields are always
 * written, and string fields only when they are not null, after trimming and passing through
 * SaggitariusUtils.encodeRequestString. The result starts with "&" and has no "?", so it fits
 * after an existing query.
 */
package pl.melnolia.saggitarius.statistics.wrapper;

import pl.melnolia.saggitarius.core.SaggitariusUtils;

public class PlayerDataWrapper
{
    private final int videoId;
    private final String mediaPlayer;
    private final String mediaUrl;
    private final long mediaClock;
    private final long mediaTimeMs;
    private final long mediaTotalTime;
    private final String mediaReferrer;
    private final String mediaSourceType;
    private final int mediaNumber;
    private final String mediaCompany;
    private final String mediaId;
    private final String mediaName;
    private final String mediaTitle;
    private final String deviceClass;
    private final String devicePlatform;
    private final String deviceSize;
    private final int deviceModel;
    private final String deviceQuality;
    private final int deviceResolution;
    private final String countryCode;
    private final String mediaGenre;
    private final String mediaOwner;
    private final int minutes;
    /**
     * Kept as an Integer rather than an int, so that an ad id that was never set stays null and
     * can be told apart from 0. That null decides whether "&mad=" is written.
     */
    private final Integer adId;
    private final String adSource;

    /**
     * The constructor is private, so instances come only from PlayerDataWrapperBuilder.build. The
     * values are copied one to one, and changing the builder afterwards does not affect a wrapper
     * that has already been built.
     */
    private PlayerDataWrapper(PlayerDataWrapperBuilder builder) {
        videoId = builder.videoId;
        mediaPlayer = builder.mediaPlayer;
        mediaUrl = builder.mediaUrl;
        mediaClock = builder.mediaClock;
        mediaTimeMs = builder.mediaTimeMs;
        mediaTotalTime = builder.mediaTotalTime;
        mediaReferrer = builder.mediaReferrer;
        mediaSourceType = builder.mediaSourceType;
        mediaNumber = builder.mediaNumber;
        mediaCompany = builder.mediaCompany;
        mediaId = builder.mediaId;
        mediaName = builder.mediaName;
        mediaTitle = builder.mediaTitle;
        deviceClass = builder.deviceClass;
        devicePlatform = builder.devicePlatform;
        deviceSize = builder.deviceSize;
        deviceModel = builder.deviceModel;
        deviceQuality = builder.deviceQuality;
        deviceResolution = builder.deviceResolution;
        countryCode = builder.countryCode;
        mediaGenre = builder.mediaGenre;
        mediaOwner = builder.mediaOwner;
        minutes = builder.minutes;
        adId = builder.adId;
        adSource = builder.adSource;
    }

    /**
     * The getters return the stored values unchanged, except getMad, which maps a missing ad id to
     * 0.
     */
    public int getVid() {
        return videoId;
    }

    public String getMp() {
        return mediaPlayer;
    }

    public String getMu() {
        return mediaUrl;
    }

    public long getMc() {
        return mediaClock;
    }

    public long getMtM() {
        return mediaTimeMs;
    }

    public long getMtt() {
        return mediaTotalTime;
    }

    public String getMrE() {
        return mediaReferrer;
    }

    public String getMsT() {
        return mediaSourceType;
    }

    public int getMnO() {
        return mediaNumber;
    }

    public String getMcO() {
        return mediaCompany;
    }

    public String getMid() {
        return mediaId;
    }

    public String getMn() {
        return mediaName;
    }

    public String getMt() {
        return mediaTitle;
    }

    public String getMdc() {
        return deviceClass;
    }

    public String getMdp() {
        return devicePlatform;
    }

    public String getMds() {
        return deviceSize;
    }

    public int getMdm() {
        return deviceModel;
    }

    public String getMdq() {
        return deviceQuality;
    }

    public int getMdr() {
        return deviceResolution;
    }

    public String getMcd() {
        return countryCode;
    }

    public String getMgt() {
        return mediaGenre;
    }

    public String getMow() {
        return mediaOwner;
    }

    public int getMin() {
        return minutes;
    }

    /**
     * Returns 0 when no ad id was set, so a caller cannot tell "unset" from an explicit 0.
     * prepareParametersForVideo reads the field directly for that reason.
     */
    public int getMad() {
        return adId == null ? 0 : adId;
    }

    public String getMas() {
        return adSource;
    }

    /**
     * For example, if videoId is 7, every string is null and every other number is 0, the result
     * is "&vid=7&mc=0&mtm=0&mtt=0&mno=0&mdm=0&mdr=0&min=0".
     */
    public String prepareParametersForVideo() {
        StringBuilder requestBuilder = new StringBuilder();
        
        // int and long fields are always written. A value that was never set on the builder is
        // written as 0.
        requestBuilder.append("&vid=").append(videoId);
        
        // Only null is skipped. A blank string that is not null is still written, trimmed and
        // encoded.
        if(mediaPlayer != null) {
            requestBuilder.append("&mp=").append(SaggitariusUtils.encodeRequestString(mediaPlayer.trim()));
        }
        if(mediaUrl != null) {
            requestBuilder.append("&mu=").append(SaggitariusUtils.encodeRequestString(mediaUrl.trim()));
        }
        
        requestBuilder.append("&mc=").append(mediaClock);
        requestBuilder.append("&mtm=").append(mediaTimeMs);
        requestBuilder.append("&mtt=").append(mediaTotalTime);

        if(mediaReferrer != null) {
            requestBuilder.append("&mre=").append(SaggitariusUtils.encodeRequestString(mediaReferrer.trim()));
        }
        if(mediaSourceType != null) {
            requestBuilder.append("&mst=").append(SaggitariusUtils.encodeRequestString(mediaSourceType.trim()));
        }
        
        requestBuilder.append("&mno=").append(mediaNumber);
        
        if(mediaCompany != null) {
            requestBuilder.append("&mco=").append(SaggitariusUtils.encodeRequestString(mediaCompany.trim()));
        }
        if(mediaId != null) {
            requestBuilder.append("&mid=").append(SaggitariusUtils.encodeRequestString(mediaId.trim()));
        }
        if(mediaName != null) {
            requestBuilder.append("&mn=").append(SaggitariusUtils.encodeRequestString(mediaName.trim()));
        }
        if(mediaTitle != null) {
            requestBuilder.append("&mt=").append(SaggitariusUtils.encodeRequestString(mediaTitle.trim()));
        }
        if(deviceClass != null) {
            requestBuilder.append("&mdc=").append(SaggitariusUtils.encodeRequestString(deviceClass.trim()));
        }
        if(devicePlatform != null) {
            requestBuilder.append("&mdp=").append(SaggitariusUtils.encodeRequestString(devicePlatform.trim()));
        }
        if(deviceSize != null) {
            requestBuilder.append("&mds=").append(SaggitariusUtils.encodeRequestString(deviceSize.trim()));
        }
        
        // deviceModel, deviceResolution and minutes are always written, even when their setters
        // were never called.
        requestBuilder.append("&mdm=").append(deviceModel);

        if(deviceQuality != null) {
            requestBuilder.append("&mdq=").append(SaggitariusUtils.encodeRequestString(deviceQuality.trim()));
        }
        
        requestBuilder.append("&mdr=").append(deviceResolution);

        if(countryCode != null) {
            requestBuilder.append("&mcd=").append(SaggitariusUtils.encodeRequestString(countryCode.trim()));
        }
        if(mediaGenre != null) {
            requestBuilder.append("&mgt=").append(SaggitariusUtils.encodeRequestString(mediaGenre.trim()));
        }
        if(mediaOwner != null) {
            requestBuilder.append("&mow=").append(SaggitariusUtils.encodeRequestString(mediaOwner.trim()));
        }

        requestBuilder.append("&min=").append(minutes);
        
        // adId and adSource are appended as they are, without trimming or encodeRequestString,
        // unlike the other string values.
        if(adId != null) {
            requestBuilder.append("&mad=").append(adId); 
        }
        if(adSource != null) {
            requestBuilder.append("&mas=").append(adSource);

        }
        
        return requestBuilder.toString();
    }

    /**
     * Class used to build PlayerDataWrapper object.
     * Only the required fields are passed in constructor.
     * <code>
     * PlayerDataWrapperBuilder pdwb = new PlayerDataWrapperBuilder(...);
     * PlayerDataWrapper wrapper = pdwb.setMid(...).setMn(...).build();
     * </code>
     */
    public static class PlayerDataWrapperBuilder {

        /**
         * The first ten fields are final and are fixed by the constructor. The rest can be changed
         * through setters and default to null or 0 until they are set.
         */
        private final int videoId;
        private final String mediaPlayer;
        private final String mediaUrl;
        private final long mediaClock;
        private final long mediaTimeMs;
        private final long mediaTotalTime;
        private final String mediaReferrer;
        private final String mediaSourceType;
        private final int mediaNumber;
        private final String mediaCompany;
        private String mediaId;
        private String mediaName;
        private String mediaTitle;
        private String deviceClass;
        private String devicePlatform;
        private String deviceSize;
        private int deviceModel;
        private String deviceQuality;
        private int deviceResolution;
        private String countryCode;
        private String mediaGenre;
        private String mediaOwner;
        private int minutes;
        /**
         * Null means no ad id, and in that case "&mad=" is left out of the parameters.
         */
        private Integer adId = null;
        private String adSource = null;
        
        /**
         * No argument is checked here. Null strings are accepted and are simply skipped later when
         * the parameters are written.
         */
        public PlayerDataWrapperBuilder(int videoId, String mediaPlayer, String mediaUrl, long mediaClock, long mediaTimeMs, long mediaTotalTime,
                String mediaReferrer, String mediaSourceType, int mediaNumber, String mediaCompany) {
            this.videoId = videoId;
            this.mediaPlayer = mediaPlayer;
            this.mediaUrl = mediaUrl;
            this.mediaClock = mediaClock;
            this.mediaTimeMs = mediaTimeMs;
            this.mediaTotalTime = mediaTotalTime;
            this.mediaReferrer = mediaReferrer;
            this.mediaSourceType = mediaSourceType;
            this.mediaNumber = mediaNumber;
            this.mediaCompany = mediaCompany;
        }

        public PlayerDataWrapperBuilder setMid(String mid) {
            this.mediaId = mid;
            return this;
        }

        public PlayerDataWrapperBuilder setMn(String mn) {
            this.mediaName = mn;
            return this;
        }

        public PlayerDataWrapperBuilder setMt(String mt) {
            this.mediaTitle = mt;
            return this;
        }

        public PlayerDataWrapperBuilder setMdc(String mdc) {
            this.deviceClass = mdc;
            return this;
        }

        public PlayerDataWrapperBuilder setMdp(String mdp) {
            this.devicePlatform = mdp;
            return this;
        }

        public PlayerDataWrapperBuilder setMds(String mds) {
            this.deviceSize = mds;
            return this;
        }

        public PlayerDataWrapperBuilder setMdm(int mdm) {
            this.deviceModel = mdm;
            return this;
        }
        public PlayerDataWrapperBuilder setMdq(String mdq) {
            this.deviceQuality = mdq;
            return this;
        }

        public PlayerDataWrapperBuilder setMdr(int mdr) {
            this.deviceResolution = mdr;
            return this;
        }

        public PlayerDataWrapperBuilder setMcd(String mcd) {
            this.countryCode = mcd;
            return this;
        }

        public PlayerDataWrapperBuilder setMgt(String mgt) {
            this.mediaGenre = mgt;
            return this;
        }

        public PlayerDataWrapperBuilder setMow(String mow) {
            this.mediaOwner = mow;  
            return this;
        }

        public PlayerDataWrapperBuilder setMin(int min) {
            this.minutes = min;
            return this;
        }

        /**
         * The int is boxed and stored, so calling setMad(0) still makes the parameters include
         * "&mad=0".
         */
        public PlayerDataWrapperBuilder setMad(int mad) {
            this.adId = mad;
            return this;
        }

        public PlayerDataWrapperBuilder setMas(String mas) {
            this.adSource = mas;
            return this;
        }

        /**
         * Can be called more than once. Each call gives a separate wrapper holding the builder's
         * current values.
         */
        public PlayerDataWrapper build() {
            return new PlayerDataWrapper(this);
        }
    }
}
