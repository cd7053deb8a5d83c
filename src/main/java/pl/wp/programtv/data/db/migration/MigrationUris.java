package pl.wp.programtv.data.db.migration;

import android.content.UriMatcher;
import android.net.Uri;

public class MigrationUris {

    /**
     * Static fields are set in declaration order, so baseUri has to stay above the Uri fields
     * built from it, or they would read null.
     */
    private final static Uri baseUri = Uri.parse("content://pl.wp.programtv.old.contentprovider");

    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Codes returned by uriMatcher. All 32 are distinct, which the switch in
     * MigrationContentProvider.query needs, since duplicate case labels do not compile.
     */
    static final int ALARMS = 10;
    static final int ALARM_ID = 20;

    static final int SUBCATEGORIES = 30;
    static final int SUBCATEGORY_ID = 40;

    static final int PLATFORMS = 50;
    static final int PLATFORM_ID = 60;

    static final int DATA_HASHES = 70;
    static final int DATA_HASH_ID = 80;

    static final int PROGRAMS = 90;
    static final int PROGRAM_ID = 100;

    static final int RECOMMENDED_PROGRAMS = 110;
    static final int RECOMMENDED_PROGRAM_ID = 120;

    static final int PROGRAMS_AND_SERIES_REPET = 150;
    static final int PROGRAM_AND_SERIES_REPET_ID = 160;

    static final int STATIONS = 170;
    static final int STATION_ID = 180;

    static final int CATEGORIES = 190;
    static final int CATEGORY_ID = 200;

    static final int SERIES_JOIN_PROGRAMS = 210;
    static final int RECOMMENDED_JOIN_PROGRAMS = 220;
    static final int PROGRAMS_JOIN_ALARMS = 230;
    static final int PLATFORMS_JOIN_STATIONS = 300;

    static final int STATIONS_TO_PLATFORMS = 240;

    static final int STATIONS_TO_PLATFORM_ID = 250;

    static final int PROGRAMS_RECOMMENDED_HASH = 260;
    static final int PROGRAMS_RECOMMENDED_HASH_ID = 270;
    static final int DAY_LISTING_HASH = 280;
    static final int DAY_LISTING_HASH_ID = 290;
    static final int SERIES_REPETITIONS_HASH = 330;
    static final int SERIES_REPETITIONS_HASH_ID = 340;
    static final int FAVORITES_LISTING = 310;
    /**
     * Single-segment URIs for the join views; each path matches one addURI entry in
     * buildUriMatcher.
     */
    public static final Uri seriesJoinProgramsUri = baseUri.buildUpon().appendPath("series_join_programs").build();
    public static final Uri recommendedJoinProgramsUri = baseUri.buildUpon().appendPath("recommended_join_programs").build();
    public static final Uri programsJoinAlarmsUri = baseUri.buildUpon().appendPath("programs_join_alarms").build();
    public static final Uri platformsJoinStationsUri = baseUri.buildUpon().appendPath("platforms_join_stations").build();

    public static final Uri favoritesListingUri = baseUri.buildUpon().appendPath("favorites_listing").build();
    public static final Uri favoritesTimelineListingUri = baseUri.buildUpon().appendPath("favorites_timeline_listing").build();
    static final int FAVORITES_TIMELINE_LISTING = 320;

    /**
     * Holders for the two URIs LegacyMigrator queries; each builds its URI from baseUri when the
     * holder class is first used.
     */
    public static class AlarmsUri {
        public static final Uri uri = MigrationUris.baseUri.buildUpon().appendPath("alarms").build();
    }

    public static class StationsUri {
        public static final Uri uri = MigrationUris.baseUri.buildUpon().appendPath("stations").build();
    }

    private static UriMatcher buildUriMatcher() {

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Has to equal baseUri's authority, or URIs built from baseUri would not match and query
        // would throw.
        final String authority = "pl.wp.programtv.old.contentprovider";

        matcher.addURI(authority, "series_join_programs", SERIES_JOIN_PROGRAMS);
        matcher.addURI(authority, "platforms_join_stations", PLATFORMS_JOIN_STATIONS);
        matcher.addURI(authority, "recommended_join_programs", RECOMMENDED_JOIN_PROGRAMS);
        matcher.addURI(authority, "programs_join_alarms", PROGRAMS_JOIN_ALARMS);
        matcher.addURI(authority, "favorites_listing", FAVORITES_LISTING);
        matcher.addURI(authority, "favorites_timeline_listing", FAVORITES_TIMELINE_LISTING);

        matcher.addURI(authority, "alarms", ALARMS);
        // '*' matches any single path segment, so alarms/abc also matches and reaches the _id
        // filter as text; a path with more segments matches nothing.
        matcher.addURI(authority, "alarms/*", ALARM_ID);

        matcher.addURI(authority, "categories", CATEGORIES);
        matcher.addURI(authority, "categories/*", CATEGORY_ID);

        matcher.addURI(authority, "subcategories", SUBCATEGORIES);
        matcher.addURI(authority, "subcategories/*", SUBCATEGORY_ID);

        matcher.addURI(authority, "platforms", PLATFORMS);
        matcher.addURI(authority, "platforms/*", PLATFORM_ID);

        matcher.addURI(authority, "data_hash", DATA_HASHES);
        matcher.addURI(authority, "data_hash/*", DATA_HASH_ID);

        matcher.addURI(authority, "programs", PROGRAMS);
        matcher.addURI(authority, "programs/*", PROGRAM_ID);

        matcher.addURI(authority, "recommended_programs", RECOMMENDED_PROGRAMS);
        matcher.addURI(authority, "recommended_programs/*", RECOMMENDED_PROGRAM_ID);

        matcher.addURI(authority, "programs_recommended_hash", PROGRAMS_RECOMMENDED_HASH);
        matcher.addURI(authority, "programs_recommended_hash/*", PROGRAMS_RECOMMENDED_HASH_ID);

        matcher.addURI(authority, "day_listing_hash", DAY_LISTING_HASH);
        matcher.addURI(authority, "day_listing_hash/*", DAY_LISTING_HASH_ID);

        matcher.addURI(authority, "program_series_and_repetitions", PROGRAMS_AND_SERIES_REPET);
        matcher.addURI(authority, "program_series_and_repetitions/*", PROGRAM_AND_SERIES_REPET_ID);

        matcher.addURI(authority, "series_repetitions_hash", SERIES_REPETITIONS_HASH);
        matcher.addURI(authority, "series_repetitions_hash/*", SERIES_REPETITIONS_HASH_ID);

        matcher.addURI(authority, "stations", STATIONS);
        matcher.addURI(authority, "stations/*", STATION_ID);

        matcher.addURI(authority, "stations_to_platform", STATIONS_TO_PLATFORMS);
        matcher.addURI(authority, "stations_to_platform/*", STATIONS_TO_PLATFORM_ID);


        return matcher;
    }
}
