/*
 * Stateless type whose codes never change: 4 as the primary code and -1 as the secondary one.
 */
package pl.wp.programtv.data.type;

/**
 * Videostar card: primary type 4 is special, so it equals a program item whose secondary type is
 * also -1.
 */
public class VideostarItemType extends ItemType {

    @Override
    public int getPrimaryType() {
        return 4;
    }

    @Override
    public int getSecondaryType() {
        return -1;
    }

}
