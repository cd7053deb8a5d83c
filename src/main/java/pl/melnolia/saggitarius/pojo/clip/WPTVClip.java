/*
 * Describes a clip whose media is a list of WPTVUrl entries with age, brand and stream metadata,
 * and it always reports itself as a live clip. getWPTVUrl picks the live HLS entry from that list
 * once and caches it for later calls.
 */
package pl.melnolia.saggitarius.pojo.clip;

import java.util.ArrayList;

import pl.melnolia.saggitarius.customcomponent.player.ReturnType;

public class WPTVClip extends Clip {

    private ArrayList<WPTVUrl> url;
    private Integer hideMinimalAge;
    private Integer lid;
    private Integer mediaBrandId;
    private String mediaEmbed;
    private String mediaStreamType;
    private ArrayList<String> mediaTreeId;

    /**
     * Cache filled by getWPTVUrl; it stays null until that method finds a match.
     */
    private WPTVUrl wptvUrl;

    public WPTVClip() {
        hideMinimalAge = null;
    }

    @Override
    public ReturnType getClipType() {
        return ReturnType.LiveClip;
    }


    public ArrayList<WPTVUrl> getUrl() {
        return url;
    }

    public void setUrl(ArrayList<WPTVUrl> url) {
        this.url = url;
    }

    /**
     * Requires url to be non-null; if no entry matches, null is returned and the loop runs again
     * on the next call.
     */
    public WPTVUrl getWPTVUrl() {
        if( wptvUrl == null) {
            for (WPTVUrl url : this.url) {
                // There is no break, so when several entries have a type containing "hls@live" the
                // last one wins.
                if (url.getType().contains("hls@live")) {
                    wptvUrl = url;
                }
                if (wptvUrl != null && (!wptvUrl.getUrl().get(0).startsWith("http:") &&
                        !wptvUrl.getUrl().get(0).startsWith("https:"))) {
                    wptvUrl.setBasicUrl("https:" + wptvUrl.getBasicUrl());
                }
            }
        }
        return  wptvUrl;
    }


    public Integer getHideMinimalAge() {
        return hideMinimalAge;
    }

    public void setHideMinimalAge(Integer hideMinimalAge) {
        this.hideMinimalAge = hideMinimalAge;
    }

    public Integer getLid() {
        return lid;
    }

    public void setLid(Integer lid) {
        this.lid = lid;
    }

    public Integer getMediaBrandId() {
        return mediaBrandId;
    }

    public void setMediaBrandId(Integer mediaBrandId) {
        this.mediaBrandId = mediaBrandId;
    }

    public String getMediaEmbed() {
        return mediaEmbed;
    }

    public void setMediaEmbed(String mediaEmbed) {
        this.mediaEmbed = mediaEmbed;
    }

    public String getMediaStreamType() {
        return mediaStreamType;
    }

    public void setMediaStreamType(String mediaStreamType) {
        this.mediaStreamType = mediaStreamType;
    }

    public ArrayList<String> getMediaTreeId() {
        return mediaTreeId;
    }

    public void setMediaTreeId(ArrayList<String> mediaTreeId) {
        this.mediaTreeId = mediaTreeId;
    }
}
