/*
 * Read-only content provider over the legacy SQLite database. onCreate opens the database through
 * MigrationDbHelper and keeps it for every query. query maps the URI to a code with
 * MigrationUris.uriMatcher, picks the table or join for that code, and for single-row URIs adds an
 * _id filter from the last path segment; an unknown URI throws IllegalArgumentException and an
 * SQLiteException yields a null cursor. insert, delete and update change nothing, and getType
 * returns null.
 */
package pl.wp.programtv.data.db.migration;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MigrationContentProvider extends ContentProvider {

    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        dbHelper = new MigrationDbHelper(getContext());
        database = dbHelper.getWritableDatabase();
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Synchronized, so queries on the one shared database run one at a time. selection,
     * selectionArgs and sortOrder pass through unchanged, and SQLiteQueryBuilder ANDs the
     * selection with any _id filter added below.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String
            sortOrder) {

        Cursor cursor;
        int match = MigrationUris.uriMatcher.match(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (match) {
            case MigrationUris.ALARMS:
                // Left outer joins keep alarms whose programme or station row is missing; their
                // programme and station columns come back null.
                queryBuilder.setTables("alarms   left outer  join programs ON (programs._id=programId ) left outer join " +
                        "stations on( stations._id=  stationId )");
                break;
            case MigrationUris.ALARM_ID:
                // Unlike the ALARMS list, programs is inner-joined here, so an alarm without a
                // programme row is not found by id.
                queryBuilder.setTables("alarms join programs ON (programs._id=programId ) left outer join stations " +
                        "on( stations._id=  stationId )");
                // appendWhereEscapeString quotes the segment as an SQL string literal: alarms/7
                // gives alarms._id='7', and a quote inside the segment is escaped rather than
                // ending the literal.
                queryBuilder.appendWhere("alarms._id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.SUBCATEGORIES:
                queryBuilder.setTables("subcategories");
                break;
            case MigrationUris.SUBCATEGORY_ID:
                queryBuilder.setTables("subcategories");
                // Same single-row pattern as ALARM_ID, here on subcategories; every *_ID case
                // below follows it.
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.PLATFORMS:
                queryBuilder.setTables("platforms");
                break;
            case MigrationUris.PLATFORM_ID:
                queryBuilder.setTables("platforms");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.DATA_HASHES:
                queryBuilder.setTables("data_hash");
                break;
            case MigrationUris.DATA_HASH_ID:
                queryBuilder.setTables("data_hash");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.PROGRAMS:
                queryBuilder.setTables("programs");
                break;
            case MigrationUris.PROGRAM_ID:
                queryBuilder.setTables("programs");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.RECOMMENDED_PROGRAMS:
                queryBuilder.setTables("recommended_programs");
                break;
            case MigrationUris.RECOMMENDED_PROGRAM_ID:
                queryBuilder.setTables("recommended_programs");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.PROGRAMS_AND_SERIES_REPET:
                queryBuilder.setTables("program_series_and_repetitions");
                break;
            case MigrationUris.PROGRAM_AND_SERIES_REPET_ID:
                queryBuilder.setTables("program_series_and_repetitions");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.STATIONS:
                queryBuilder.setTables("stations");
                break;
            case MigrationUris.STATION_ID:
                queryBuilder.setTables("stations");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.CATEGORIES:
                queryBuilder.setTables("categories");
                break;
            case MigrationUris.CATEGORY_ID:
                queryBuilder.setTables("categories");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.SERIES_JOIN_PROGRAMS:
                // Series rows are joined to programmes on series_id; the station comes from
                // seriesstationId and is null when no stations row matches.
                queryBuilder.setTables("program_series_and_repetitions JOIN programs on ( series_id = programId ) left " +
                        "outer join stations on( stations._id=  seriesstationId )");
                break;
            case MigrationUris.RECOMMENDED_JOIN_PROGRAMS:
                // Inner join on recommended_programs.programId and RecommendedProgramId, so only
                // recommendations with a matching programme row are returned.
                queryBuilder.setTables("recommended_programs  JOIN programs ON ( recommended_programs.programId= " +
                        "RecommendedProgramId ) left outer join stations on( stations._id=  stationId )");
                break;
            case MigrationUris.PROGRAMS_JOIN_ALARMS:
                // stations is listed with a comma, a cross join, so the caller's selection has to
                // relate stations to programs or every programme row repeats once per station.
                queryBuilder.setTables("stations , programs LEFT OUTER JOIN alarms ON (programs._id=programId )");
                break;
            case MigrationUris.STATIONS_TO_PLATFORMS:
                queryBuilder.setTables("stations_to_platform");
                break;
            case MigrationUris.STATIONS_TO_PLATFORM_ID:
                queryBuilder.setTables("stations_to_platform");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.PROGRAMS_RECOMMENDED_HASH:
                queryBuilder.setTables("programs_recommended_hash");
                break;
            case MigrationUris.PROGRAMS_RECOMMENDED_HASH_ID:
                queryBuilder.setTables("programs_recommended_hash");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.DAY_LISTING_HASH:
                queryBuilder.setTables("day_listing_hash");
                break;
            case MigrationUris.DAY_LISTING_HASH_ID:
                queryBuilder.setTables("day_listing_hash");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case MigrationUris.PLATFORMS_JOIN_STATIONS:
                // Inner join: only mappings whose station_id has a stations row are returned.
                queryBuilder.setTables("stations_to_platform INNER  JOIN stations ON (stations._id=station_id )");
                break;
            case MigrationUris.FAVORITES_LISTING:
                // Cross joins stations_to_platform, stations and programs, so as with
                // PROGRAMS_JOIN_ALARMS the selection has to link them.
                queryBuilder.setTables("stations_to_platform, stations, programs LEFT OUTER JOIN alarms ON ( " +
                        "programs._id=programId) ");
                break;
            case MigrationUris.FAVORITES_TIMELINE_LISTING:
                queryBuilder.setTables("stations, programs LEFT OUTER JOIN alarms ON ( programs._id=programId) ");
                break;
            case MigrationUris.SERIES_REPETITIONS_HASH:
                queryBuilder.setTables("series_repetitions_hash");
                break;
            case MigrationUris.SERIES_REPETITIONS_HASH_ID:
                queryBuilder.setTables("series_repetitions_hash");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            default:
                // Also reached for UriMatcher.NO_MATCH, the result for any URI the matcher does
                // not know.
                throw new IllegalArgumentException("Unknown URI");
        }

        try {
            // groupBy and having are null; a null projection selects every column.
            cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            // The failure is only logged; LegacyMigrator skips a step whose cursor is null.
            e.printStackTrace();
            cursor = null;
        }

        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
