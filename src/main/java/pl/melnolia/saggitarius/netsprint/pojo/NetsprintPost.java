/*
 * A request body that can only be written, put together from separate holders, each given through
 * its own setter. Parts never set stay null.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

import java.util.ArrayList;

/**
 * Body of a placement request, sent as JSON by its field names.
 */
public class NetsprintPost {

    private String id;
    private User user;
    private Device device;
    private Site site;
    /**
     * One entry for each slot asked for in this request.
     */
    private ArrayList<Placement> placements;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void setPlacements(ArrayList<Placement> placements) {
        this.placements = placements;
    }
}
