/*
 * Gson holder that maps a JSON object's clip field to a WPTVClip.
 */
package pl.melnolia.saggitarius.pojo.clip;

public class WrappedWPTVClip {

    WPTVClip clip;

    public WPTVClip getClip() {
        return clip;
    }

    public void setClip(WPTVClip clip) {
        this.clip = clip;
    }
}
