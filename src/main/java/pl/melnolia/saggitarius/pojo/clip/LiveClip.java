/*
 * Live-stream clip that adds stream metadata to Clip and picks an HD or SD LiveUrl from its url
 * list on demand. The first successful pick is cached in hdUrl or sdUrl and returned on later
 * calls without rescanning.
 */
package pl.melnolia.saggitarius.pojo.clip;

import java.util.ArrayList;

import pl.melnolia.saggitarius.customcomponent.player.ReturnType;

public class LiveClip extends Clip{


	@Override
	public ReturnType getClipType(){
		return ReturnType.LiveClip;
	}

	public ArrayList< LiveUrl > getUrl(){
		return url;
	}

	/**
	 * Does not clear a cached hdUrl or sdUrl, so if the list is replaced after a pick, the earlier
	 * pick is still returned.
	 */
	public void setUrl( ArrayList< LiveUrl > url ){
		this.url = url;
	}

	/**
	 * Scans every entry with quality "HQ". An mp4 entry always overwrites the current choice, so
	 * the last HQ mp4 wins; failing that, the first HQ entry whose type contains webm or hls is
	 * kept. The chosen LiveUrl is modified in place: "https:" is put before its basic URL when the
	 * first element of its getUrl() list has no http: or https: scheme. Returns null when nothing
	 * matches, and the scan then repeats on the next call. url must be non-null before this is
	 * called.
	 */
	public LiveUrl getHdUrl(){

		if( hdUrl == null ){
			for( LiveUrl url : this.url ){

				if( url.getQuality().equals( "HQ" ) ){
					if( url.getType().contains( "mp4" ) ){
						hdUrl = url;
					}
					if( url.getType().contains( "webm" ) && hdUrl == null ){
						hdUrl = url;
					}
					if( url.getType().contains( "hls" ) && hdUrl == null ){
						hdUrl = url;
					}

					if(    hdUrl != null &&
                           !hdUrl.getUrl().get(0).startsWith( "http:" ) &&
                           !hdUrl.getUrl().get(0).startsWith( "https:" ) ){

						hdUrl.setBasicUrl( "https:" + hdUrl.getBasicUrl() );

					}
				}
			}
		}

		return hdUrl;
	}

	/**
	 * Uses the same selection as getHdUrl, applied to "LQ" entries, except that the scheme test
	 * reads getBasicUrl directly.
	 */
	public LiveUrl getSdUrl(){

		if( sdUrl == null ){
			for( LiveUrl url : this.url ){

				if( url.getQuality().equals( "LQ" ) ){
					if( url.getType().contains( "mp4" ) ){
						sdUrl = url;
					}
					if( url.getType().contains( "webm" ) && sdUrl == null ){
						sdUrl = url;
					}
					if( url.getType().contains( "hls" ) && sdUrl == null ){
						sdUrl = url;
					}

					if(    sdUrl != null &&
                           !sdUrl.getBasicUrl().startsWith( "http:" ) &&
                           !sdUrl.getBasicUrl().startsWith( "https:" ) ){

						sdUrl.setBasicUrl( "https:" + sdUrl.getBasicUrl() );

					}
				}
			}
		}

		return sdUrl;
	}

	public Integer getHideMinimalAge(){
		return hideMinimalAge;
	}

	public void setHideMinimalAge(Integer hideMinimalAge) {
		this.hideMinimalAge = hideMinimalAge;
	}

	public Integer getLid(){
		return lid;
	}

	public void setLid(Integer lid){
		this.lid = lid;
	}

	public Integer getMediaBrandId() {
		return mediaBrandId;
	}

	public void setMediaBrandId(Integer mediaBrandId) {
		this.mediaBrandId = mediaBrandId;
	}

	public String getMediaEmbed(){
		return mediaEmbed;
	}

	public void setMediaEmbed(String mediaEmbed){
		this.mediaEmbed = mediaEmbed;
	}

	public String getMediaStreamType(){
		return mediaStreamType;
	}

	public void setMediaStreamType(String mediaStreamType){
		this.mediaStreamType = mediaStreamType;
	}

	public ArrayList< String > getMediaTreeId(){
		return mediaTreeId;
	}

	public void setMediaTreeId(ArrayList< String > mediaTreeId){
		this.mediaTreeId = mediaTreeId;
	}

	private Integer lid;
	private LiveUrl hdUrl;
	private LiveUrl sdUrl;
	private Integer hideMinimalAge = null;
	private Integer mediaBrandId;
	private String mediaEmbed;
	private String mediaStreamType;
	private ArrayList< String > mediaTreeId;
	private ArrayList< LiveUrl > url;
}
