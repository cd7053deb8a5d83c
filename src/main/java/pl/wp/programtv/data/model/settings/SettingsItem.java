/*
 * Immutable value for one settings row: the title, the subtitle and the main-category flag are
 * fixed in the constructor and only read afterwards.
 */
package pl.wp.programtv.data.model.settings;

/**
 * One row of a settings list: a main category or a subcategory with an optional subtitle.
 */
public class SettingsItem {

    private final String title;
    private final String subtitle;
    private final boolean mainCategory;

    public SettingsItem(String title, String subtitle, boolean mainCategory) {
        this.title = title;
        this.subtitle = subtitle;
        this.mainCategory = mainCategory;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isMainCategory() {
        return mainCategory;
    }
}
