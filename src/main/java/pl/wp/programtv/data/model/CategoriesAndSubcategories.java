/*
 * Jackson fills categories straight from the private field, because fields of any visibility are
 * detected, and it skips unknown keys.
 */
package pl.wp.programtv.data.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The category catalogue, each category with its subcategories.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesAndSubcategories implements IModelObject {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Nothing is derived here, so bind returns the object as it was parsed.
     */
    @Override
    public IModelObject bind() {
        return this;
    }

    /**
     * A missing or empty list makes the catalogue unusable.
     */
    @Override
    public boolean isContentValid() {
        return categories != null && !categories.isEmpty();
    }
}
