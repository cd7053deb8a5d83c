/*
 * A SQLiteOpenHelper fixed at version 1 whose create, upgrade and downgrade hooks do nothing, so
 * opening it yields whatever the existing file holds.
 */
package pl.wp.programtv.data.db.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SQLite database of the app's previous version for MigrationContentProvider. It creates
 * no tables: without that database every query fails and the provider returns no cursor.
 */
class MigrationDbHelper extends SQLiteOpenHelper {

    /**
     * The name of the database file in the app's database directory.
     */
    private static final String DATABASE_NAME = "programtv.db";

    /**
     * A null cursor factory gives the default cursors, and 1 is the version the helper expects.
     */
    MigrationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Left empty on purpose: a fresh file gets no schema, so queries on it fail and nothing is
     * migrated.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Left empty, so an older file is opened unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The previous version's database may have a higher version; it is read as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
