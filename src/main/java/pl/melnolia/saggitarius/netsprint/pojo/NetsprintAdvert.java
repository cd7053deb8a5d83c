/*
 * Holds the parsed ad and the setCookie value of a response. The constructor starts setCookie as
 * empty, and getSetCookie returns an empty string in place of null.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

public class NetsprintAdvert {

    private Advert mAdvert;
    private String setCookie;

    public NetsprintAdvert() {
    	this.setCookie = "";
	}
	public Advert getAdvert() {
        return mAdvert;
    }

    public void setAdvert(Advert mAdvert) {
        this.mAdvert = mAdvert;
    }

	public String getSetCookie() {
		return getSafeString(setCookie);
	}

	public void setSetCookie(String setCookie) {
		this.setCookie = setCookie;
	}

	private String getSafeString(String string) {
		return (string == null ? "" : string);
	}
}
