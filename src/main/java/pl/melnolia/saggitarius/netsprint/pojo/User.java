/*
 * A holder for the user part of a request that can only be written. Every value is a string, and
 * unset ones stay null.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

/**
 * Who asks for the ad: stat id, device address and the cookie from an earlier reply.
 */
public class User {

    private String uid;
    private String remoteIp;
    private String cookie;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
