package pl.wp.programtv.componets.settings2;

import pl.wp.android.tools.components.cell.CellComponent;
import pl.wp.android.tools.components.element.CellElement;
import pl.wp.android.tools.components.element.TextElement;
import pl.wp.programtv.data.model.settings.SettingsItem;
import pl.wp.programtv.old.R;

/**
 * Cell displaying a single settings item: its title and, for subcategories, its subtitle. The
 * item is stored as the {@link CellComponent} payload.
 */
public class SettingsCategoryCell extends CellComponent {

    public SettingsCategoryCell(SettingsItem settingsItem) {
        setPayload(settingsItem);

        // The payload must be set first, because getSettingsItem reads it back from there.
        addElements(new CellElement[]{new TextElement(R.id.cell_settings_category_title, getSettingsItem().getTitle())});

        // Only subcategories have a subtitle view, matching the layout chosen in getLayoutId.
        if (!getSettingsItem().isMainCategory()) {

            if (getSettingsItem().getSubtitle() != null) {
                addElements(new CellElement[]{new TextElement(R.id.cell_settings_category_subtitle, getSettingsItem().getSubtitle())});
            } else {
                // Without a subtitle the view still gets an empty element, so a recycled cell does
                // not keep an older subtitle.
                addElements(new CellElement[]{new TextElement(R.id.cell_settings_category_subtitle, "", false)});
            }
        }
    }

    /**
     * Returns appropriate layout resource based on whether settings item is a category or subcategory.
     *
     * @return int Layout resource id.
     * @see CellComponent#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        return getSettingsItem().isMainCategory() ? R.layout.cell_settings_category : R.layout.cell_settings_subcategory;
    }

    /**
     * Returns {@link SettingsItem} object stored as a payload.
     *
     * @return SettingsItem Internal {@link SettingsItem} object
     * @see SettingsCategoryCell#getPayload()
     * @see SettingsCategoryCell#setPayload(Object)
     */
    public SettingsItem getSettingsItem() {
        return (SettingsItem) super.getPayload();
    }

    /**
     * Returns component payload.
     *
     * @return Object The component payload
     */
    @Override
    public Object getPayload() {
        // Goes through the cast, so a payload that is not a SettingsItem fails with
        // ClassCastException.
        return getSettingsItem();
    }
}
