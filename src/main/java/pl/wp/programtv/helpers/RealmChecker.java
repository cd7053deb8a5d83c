/*
 * Reports whether the default Realm can be opened by opening an instance and closing it at once. A
 * NullPointerException or a needed migration yields false.
 */
package pl.wp.programtv.helpers;

import io.realm.Realm;
import io.realm.exceptions.RealmMigrationNeededException;

public class RealmChecker {

    public static boolean isRealmAvailable() {
        boolean isAvailable;

        try {
            Realm.getDefaultInstance().close();

            isAvailable = true;
        } catch (NullPointerException | RealmMigrationNeededException e) {
            isAvailable = false;
        }

        return isAvailable;
    }
}
