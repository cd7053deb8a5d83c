/*
 * Realm-stored subcategory decoded from JSON by field and keyed by its name, so saving one with an
 * existing name updates that row instead of adding a second one.
 */
package pl.wp.programtv.data.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Subcategory extends RealmObject {

    @PrimaryKey
    private String name;

    public String getName() {
        return name;
    }
}
