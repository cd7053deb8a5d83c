/*
 * A holder for one slot of a request that can only be written; unset values stay null.
 */
package pl.melnolia.saggitarius.netsprint.pojo;

/**
 * One requested slot: hash, size (as strings) and creative types.
 */
public class Placement {

    private String hash;
    /**
     * Width and height are strings, so callers format the numbers before setting them.
     */
    private String width;
    private String height;
    private Types types;

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setTypes(Types types) {
        this.types = types;
    }
}
