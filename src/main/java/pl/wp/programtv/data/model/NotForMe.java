/*
 * Stores not-for-me titles, keyed by title, and copies each mark onto the stored programmes as
 * userRating, so listings can read the rating from the programme itself. Both methods write, so
 * they must run inside a Realm write transaction.
 */
package pl.wp.programtv.data.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A programme title marked not for me; every programme with the title gets userRating -1.
 */
public class NotForMe extends RealmObject {

    @PrimaryKey
    private String title;

    /**
     * Marks the programme's title; runs inside a write transaction. Returns null when the
     * programme is not stored.
     */
    public static NotForMe create(int programId, Realm realm) {
        Program program = realm.where(Program.class).equalTo("id", programId).findFirst();
        if (program == null) {
            return null;
        }
        // An existing mark is reused, because a second createObject with the same primary key
        // would fail.
        NotForMe mark = realm.where(NotForMe.class).equalTo("title", program.getTitle()).findFirst();
        if (mark == null) {
            mark = realm.createObject(NotForMe.class, program.getTitle());
        }
        // Every stored airing with the title is rated -1, including any rated 1 before, which is
        // overwritten.
        for (Program titled : realm.where(Program.class).equalTo("title", program.getTitle()).findAll()) {
            titled.setUserRating(-1);
        }
        return mark;
    }

    /**
     * Removes the mark of the title; runs inside a write transaction.
     */
    public static void delete(String programTitle, Realm realm) {
        realm.where(NotForMe.class).equalTo("title", programTitle).findAll().deleteAllFromRealm();
        // Only airings rated -1 are reset, so a favourite rating of 1 on the same title stays.
        for (Program titled : realm.where(Program.class).equalTo("title", programTitle).equalTo("userRating", -1).findAll()) {
            titled.setUserRating(0);
        }
    }
}
