package pl.wp.programtv.data.db;

/**
 * Holds the one DbDataProvider; it is created when the class loads, which also configures Realm.
 */
public class DbHolder {

    private static final DbDataProvider dbProvider = new DbDataProvider();

    public static DbDataProvider getDbProvider() {
        return dbProvider;
    }

}
