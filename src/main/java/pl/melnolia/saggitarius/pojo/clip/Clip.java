/*
 * Holds the metadata shared by live and material clips as plain getter and setter pairs, plus one
 * abstract getClipType that each subclass answers with its own ReturnType. Only the screenshot
 * accessors contain logic: both add an "https:" prefix to any non-null value that does not already
 * start with "http:" or "https:". Boxed fields start as null to mean unset, while mediaPBICategory
 * is a primitive and starts at 0.
 */
package pl.melnolia.saggitarius.pojo.clip;

import java.io.Serializable;

import pl.melnolia.saggitarius.customcomponent.player.ReturnType;

/**
 * Base media description shared by live and material clips. Subclasses supply getClipType() and
 * their own URL selection. Serializable, with their URLs, so a parcelled queue item keeps its clip.
 */
public abstract class Clip implements Serializable {


	public Integer getMid(){
		return mid;
	}

	public void setMid(Integer mid){
		this.mid = mid;
	}

	/**
	 * Applies the same rule as setScreenshot and writes the result back into the field, so this
	 * getter changes state. It is idempotent, because a prefixed value then starts with "https:".
	 * The test is case-sensitive, so a value beginning "HTTP:" would also gain the prefix. A null
	 * screenshot is returned as null.
	 */
	public String getScreenshot(){

                    if(    this.screenshot != null &&
                    	   !this.screenshot.startsWith( "http:" ) &&
                           !this.screenshot.startsWith( "https:" ) ){

                        this.screenshot = "https:" + this.screenshot;

                    }

		            return this.screenshot;

	}

	/**
	 * Normalises the value on input, so for a value stored here the getter's own check finds
	 * nothing left to change.
	 */
	public void setScreenshot(String screenshot){
        if(    screenshot != null &&
               !screenshot.startsWith( "http:" ) &&
               !screenshot.startsWith( "https:" ) ){

            screenshot = "https:" + screenshot;

        }

		this.screenshot = screenshot;
	}

	/**
	 * Stored independently of duration; neither setter updates the other field.
	 */
	public String getDurationDesc(){
		return durationDesc;
	}

	public void setDurationDesc(String durationDesc){
		this.durationDesc = durationDesc;
	}

	public Integer getDuration(){
		return duration;
	}

	public void setDuration(Integer duration){
		this.duration = duration;
	}

	public Integer getMinimalAge(){
		return minimalAge;
	}

	public void setMinimalAge(Integer minimalAge){
		this.minimalAge = minimalAge;
	}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitleUrl(){
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl){
		this.titleUrl = titleUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getSource(){
		return source;
	}

	public void setSource(String source){
		this.source = source;
	}

	public String getTags(){
		return tags;
	}

	public void setTags(String tags){
		this.tags = tags;
	}

	public Boolean getEmbedAllowed(){
		return embedAllowed;
	}

	public void setEmbedAllowed(Boolean embedAllowed){
		this.embedAllowed = embedAllowed;
	}

	public String getMediaPlayerSource() {
		return mediaPlayerSource;
	}

	public void setMediaPlayerSource(String mediaPlayerSource) {
		this.mediaPlayerSource = mediaPlayerSource;
	}

	public String getMediaCategory(){
		return mediaCategory;
	}

	public void setMediaCategory( String mediaCategory ){
		this.mediaCategory = mediaCategory;
	}

	public String getMediaProgram(){
		return mediaProgram;
	}

	public void setMediaProgram( String mediaProgram ){
		this.mediaProgram = mediaProgram;
	}

	public String getMediaSource(){
		return mediaSource;
	}

	public void setMediaSource( String mediaSource ){
		this.mediaSource = mediaSource;
	}

	public Integer getMediaSourceOrigin(){
		return mediaSourceOrigin;
	}

	public void setMediaSourceOrigin( Integer mediaSourceOrigin ){
		this.mediaSourceOrigin = mediaSourceOrigin;
	}

	public int getMediaPBICategory(){
		return mediaPBICategory;
	}

	public void setMediaPBICategory( int mediaPBICategory ){
		this.mediaPBICategory = mediaPBICategory;
	}

	public Integer getMediaBroadcasting(){
		return mediaBroadcasting;
	}

	public void setMediaBroadcasting( Integer mediaBroadcasting ){
		this.mediaBroadcasting = mediaBroadcasting;
	}

	public String getMediaOwner(){
		return mediaOwner;
	}

	public void setMediaOwner(String mediaOwner){
		this.mediaOwner = mediaOwner;
	}

	public String getMediaTags(){
		return this.mediaTags;
	}

	public void setMediaTags( String mediaTags ){
		this.mediaTags = mediaTags;
	}

	public String getMediaCreateDate(){
		return mediaCreateDate;
	}

	public void  setMediaCreateDate(String mediaCreateDate){
		this.mediaCreateDate = mediaCreateDate;
	}

	public Boolean getGeoTargetAllow(){
		return geoTargetAllow;
	}

	public void setGeoTargetAllow(Boolean geoTargetAllow) {
		this.geoTargetAllow = geoTargetAllow;
	}

	public Boolean getAdv(){
		return adv;
	}

	public void setAdv(Boolean adv){
		this.adv = adv;
	}

	public Integer getDrastic(){
		return drastic;
	}

	public void setDrastic(Integer drastic){
		this.drastic = drastic;
	}

	public String getCategories(){
		return categories;
	}

	public void setCategories(String categories){
		this.categories = categories;
	}

	/**
	 * Boxed types let each field stay null until it is populated, so callers that unbox getMid,
	 * getDuration or getDrastic must expect null.
	 */
	private Integer mid;
	private String screenshot;
	private String durationDesc;
	private Integer duration;
	private Integer minimalAge = null;
	private String title = null;
	private String titleUrl;
	private String description;
	private String source;
	private String tags;
	private Boolean embedAllowed;
	private String mediaPlayerSource;
	private String mediaCategory;
	private String mediaProgram;
	private String mediaSource;
	private Integer mediaSourceOrigin;
	/**
	 * Primitive, so getMediaPBICategory returns 0 rather than null before it is set.
	 */
	private int mediaPBICategory;
	private Integer mediaBroadcasting;
	private String mediaOwner;
	private String mediaTags;
	private String mediaCreateDate;
	private Boolean geoTargetAllow;
	private Boolean adv;
	private Integer drastic;
	private String categories;

	/**
	 * LiveClip returns ReturnType.LiveClip and MaterialClip returns ReturnType.MaterialClip.
	 */
	public abstract ReturnType getClipType();
}
