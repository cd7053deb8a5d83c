/*
 * Recorded-material clip that keeps its own copy of the MaterialUrl list and lazily picks and
 * caches an HD or SD variant from it. It follows the same scheme as LiveClip but with different
 * format preferences.
 */
package pl.melnolia.saggitarius.pojo.clip;

import java.util.ArrayList;

import pl.melnolia.saggitarius.customcomponent.player.ReturnType;

public class MaterialClip extends Clip{


	@Override
	public ReturnType getClipType(){
		return ReturnType.MaterialClip;
	}

	/**
	 * Copies the list, so later changes to the caller's list are not seen here. A null argument
	 * throws NullPointerException from the ArrayList constructor. Any cached picks are not reset.
	 */
	public void setUrl( ArrayList< MaterialUrl > _url ){
		url = new ArrayList< MaterialUrl >( _url );
	}

	public ArrayList< MaterialUrl > getUrl(){
		return url;
	}

	/**
	 * Among "HQ" entries, a type containing mobile always replaces the choice, so the last such
	 * entry wins; otherwise the first webm or mp4 entry is kept. The chosen entry's own url gets
	 * an "https:" prefix when it lacks a scheme. Returns null if nothing matches.
	 */
	public MaterialUrl getHdUrl(){
		if( hdUrl == null ){
			for( MaterialUrl url : this.url ){

				if( url.getQuality().equals( "HQ" ) ){
					if( url.getType().contains( "mobile" ) ){
						hdUrl = url;
					}
					if( url.getType().contains( "webm" ) && hdUrl == null ){
						hdUrl = url;
					}
					if( url.getType().contains( "mp4" ) && hdUrl == null ){
						hdUrl = url;
					}

					if(    hdUrl != null &&
                           !hdUrl.getUrl().startsWith( "http:" ) &&
                           !hdUrl.getUrl().startsWith( "https:" ) ){

                        hdUrl.setUrl("https:"+hdUrl.getUrl());

					}
				}
			}
		}

		return hdUrl;
	}

	/**
	 * Applies the same rules as getHdUrl to "LQ" entries.
	 */
	public MaterialUrl getSdUrl(){
		if( sdUrl == null ){

			for( MaterialUrl url : this.url ){

				if( url.getQuality().equals( "LQ" ) ){
					if( url.getType().contains( "mobile" ) ){
						sdUrl = url;
					}
					if( url.getType().contains( "webm" ) && sdUrl == null ){
						sdUrl = url;
					}
					if( url.getType().contains( "mp4" ) && sdUrl == null ){
						sdUrl = url;
					}

					if(    sdUrl != null &&
                           !sdUrl.getUrl().startsWith( "http:" ) &&
                           !sdUrl.getUrl().startsWith( "https:" ) ){

                        sdUrl.setUrl("https:"+sdUrl.getUrl());

					}
				}
			}

		}

		return sdUrl;
	}

	public Boolean getHideMinimalAge(){
		return hideMinimalAge;
	}

	public void setHideMinimalAge(Boolean hideMinimalAge){
		this.hideMinimalAge = hideMinimalAge;
	}

	private MaterialUrl hdUrl;
	private MaterialUrl sdUrl;
	private Boolean hideMinimalAge = null;
	private ArrayList< MaterialUrl > url;
}
