package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's RealmSchema written for this project: the fields known for each class name.
 */
public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /**
     * Unknown names get a new empty schema here; Realm returns null.
     */
    public synchronized RealmObjectSchema get(String className) {
        RealmObjectSchema objectSchema = classes.get(className);
        if (objectSchema == null) {
            objectSchema = new RealmObjectSchema();
            classes.put(className, objectSchema);
        }
        return objectSchema;
    }
}
