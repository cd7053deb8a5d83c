/*
 * Carries the caller's placement data, which prepareNetsprintJson turns into the request body.
 * Stat id and cookie start as empty strings, so they are sent empty unless set before the request.
 * The content list is kept as the same reference that was passed in.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

import java.util.List;

public class NetsprintDataWrapper {

	private String mSiteUrl;
	private List<String> mContentArray;
	private int mHeight;
	private int mWidth;
	private String mStatId;
	private String mCookie;

	/**
	 * Takes width before height, the reverse of the field order.
	 */
	public NetsprintDataWrapper(String siteUrl, List<String> contentArray, int width, int height) {
		this.mCookie = "";
		this.mStatId = "";
		this.mSiteUrl = siteUrl;
		this.mContentArray = contentArray;
		this.mWidth = width;
		this.mHeight = height;
	}
	
	public void setStatId(String statId) {
		mStatId = statId;
	}

	public String getStatId() {
		return mStatId;
	}

	public String getSiteUrl() {
		return mSiteUrl;
	}

	public List<String> getContentArray() {
		return mContentArray;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public String getCookie() {
		return mCookie;
	}

	public void setCookie(String cookie) {
		this.mCookie = cookie;
	}
}
