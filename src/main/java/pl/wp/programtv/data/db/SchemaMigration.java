package pl.wp.programtv.data.db;

import io.realm.RealmObjectSchema;
import io.realm.aa;
import io.realm.f;

/**
 * Realm migration shared through one instance; only the step from version 0 is defined.
 */
final class SchemaMigration implements aa {

    private final static SchemaMigration instance = new SchemaMigration();

    private SchemaMigration() {

    }

    public static aa getInstance() {
        return instance;
    }

    @Override
    public void a(f realm, long oldVersion, long newVersion) {

        // schema version 0 -> 1: adds Station.position
        if (oldVersion == 0) {
            RealmObjectSchema stationSchema = realm.l().a("Station");
            // The field is only added when missing, so running on a store that has it does not
            // fail.
            if (!stationSchema.a("position")) {
                stationSchema.a("position", int.class);
            }
            // Raising oldVersion lets a later step for version 1 follow in the same call.
            oldVersion++;

        }

    }

}
