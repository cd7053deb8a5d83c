package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's RealmObjectSchema written for this project: field names and types of one
 * class.
 */
public class RealmObjectSchema {

    private final Map<String, Class<?>> fields = new HashMap<>();

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    /**
     * A repeated name replaces the type here; Realm throws.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.put(fieldName, fieldType);
        return this;
    }
}
