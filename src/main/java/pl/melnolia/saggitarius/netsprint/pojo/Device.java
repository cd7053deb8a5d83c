/*
 * A holder for the device part of a placement request that can only be written. Both values are
 * strings, the flash flag included.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

/**
 * The asking device's user agent and flash flag.
 */
public class Device {

    private String userAgent;
    private String enabledFlash;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setEnabledFlash(String enabledFlash) {
        this.enabledFlash = enabledFlash;
    }
}
