package io.realm;

import java.io.File;

/**
 * Stand-in for Realm's RealmConfiguration written for this project: the file (default.realm in the
 * directory given to Realm.init), its schema version and migration.
 */
public class RealmConfiguration {

    final String path;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        // Always default.realm here; unlike Realm's builder, this one has no name or directory
        // option to change the file.
        path = new File(Realm.getDirectory(), "default.realm").getPath();
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {

        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
