package pl.wp.programtv.data.type;

import java.util.Arrays;
import java.util.List;

public abstract class ItemType {

    /**
     * Primary types 0 (program) and 4 (banner) count as the same kind in equals, so such items
     * compare only by secondary type.
     */
    public static final List<Integer> SPECIAL_TYPES = Arrays.asList(0, 4);

    // Special primary types are interchangeable; the secondary type must always match.
    @Override
    public boolean equals(Object another) {
        if (another instanceof ItemType) {
            ItemType anotherType = (ItemType) another;
            // With no hashCode override, equal items may still hash differently; keep that in mind
            // before using them as map or set keys.
            return (bothSpecial(anotherType) || (matchesPrimary(anotherType))) && matchesSecondary(anotherType);
        }
        return false;
    }

    private boolean matchesSecondary(ItemType anotherType) {
        return anotherType.getSecondaryType() == getSecondaryType();
    }

    private boolean matchesPrimary(ItemType anotherType) {
        return anotherType.getPrimaryType() == getPrimaryType();
    }

    private boolean bothSpecial(ItemType anotherType) {
        // contains boxes the int, so Integer equality is by value here.
        return SPECIAL_TYPES.contains(anotherType.getPrimaryType())
                && SPECIAL_TYPES.contains(getPrimaryType());
    }

    /**
     * @return kind of the item
     */
    public abstract int getPrimaryType();

    /**
     * @return id of the model or -1 if no connected model
     */
    public abstract int getSecondaryType();

}
