/*
 * Returns constant codes only, so every instance reports the same pair whichever card it stands
 * for.
 */
package pl.wp.programtv.data.type;

/**
 * "More" card: primary type 2, and no linked model, so every such card equals every other.
 */
public class MoreItemType extends ItemType {

    @Override
    public int getPrimaryType() {
        return 2;
    }

    @Override
    public int getSecondaryType() {
        return -1;
    }

}
