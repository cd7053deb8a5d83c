/*
 * Holds no state; both type codes are constants, so any one instance serves as well as another.
 */
package pl.wp.programtv.data.type;

/**
 * Sponsored card: primary type 1, no linked model, so all sponsored cards are equal.
 */
public class SponsoredItemType extends ItemType {

    @Override
    public int getPrimaryType() {
        return 1;
    }

    @Override
    public int getSecondaryType() {
        return -1;
    }

}
