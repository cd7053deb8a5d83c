package pl.wp.programtv.data.db;

/**
 * Holds the one DbDataProvider; it is created when the class loads, which also configures Realm,
 * and created again by init.
 */
public class DbHolder {

    private static DbDataProvider dbProvider = new DbDataProvider();

    public static DbDataProvider getDbProvider() {
        return dbProvider;
    }

    /**
     * Configures Realm again with the current app context, through a new provider.
     */
    public static void init() {
        dbProvider = new DbDataProvider();
    }

}
