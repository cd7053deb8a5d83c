package pl.wp.programtv.data.type;

/**
 * Spacer item: primary type 2, and no linked model, so every spacer equals every other spacer.
 */
public class SpacerType extends ItemType {

    @Override
    public int getPrimaryType() {
        return 2;
    }

    @Override
    public int getSecondaryType() {
        return -1;
    }

}
