package pl.wp.programtv.data.type;

/**
 * Banner item: primary type 4 is special, so a banner equals a program item whose secondary type
 * is also -1.
 */
public class BannerType extends ItemType {

    @Override
    public int getPrimaryType() {
        return 4;
    }

    @Override
    public int getSecondaryType() {
        return -1;
    }

}
