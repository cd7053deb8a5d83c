/*
 * Realm migration used by DbDataProvider's configuration: upgrading from schema version 0 adds an
 * int position field to Station. The hasField check lets the step run on a file whose Station
 * already has that field.
 */
package pl.wp.programtv.data.db;

import io.realm.RealmObjectSchema;
import io.realm.RealmMigration;
import io.realm.DynamicRealm;

final class SchemaMigration implements RealmMigration {

    private final static SchemaMigration instance = new SchemaMigration();

    private SchemaMigration() {

    }

    public static RealmMigration getInstance() {
        return instance;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // schema version 0 -> 1: adds Station.position
        if (oldVersion == 0) {
            RealmObjectSchema stationSchema = realm.getSchema().get("Station");
            if (!stationSchema.hasField("position")) {
                stationSchema.addField("position", int.class);
            }
            oldVersion++;

        }

    }

}
