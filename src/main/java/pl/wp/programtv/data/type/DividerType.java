package pl.wp.programtv.data.type;

/**
 * Divider item: primary type 1, no linked model, so all dividers are equal.
 */
public class DividerType extends ItemType {

    @Override
    public int getPrimaryType() {
        return 1;
    }

    @Override
    public int getSecondaryType() {
        return -1;
    }

}
