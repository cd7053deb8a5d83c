/*
 * Identifies a recommended row by primary type 3, which is not special, so it equals only other
 * type-3 items with the same id. An unusable entry reports -1.
 */
package pl.wp.programtv.data.type;

import pl.wp.programtv.data.model.Recommended;

public class RecommendedItemType extends ItemType {

    private Recommended recommended;

    public RecommendedItemType(Recommended recommended) {
        this.recommended = recommended;
    }

    @Override
    public int getPrimaryType() {
        return 3;
    }

    @Override
    public int getSecondaryType() {
        return recommended != null && recommended.isValid() && recommended.isLoaded() ? recommended.getId() : -1;
    }
}
