/*
 * Receives the results of an async Realm query once they have loaded.
 */
package pl.wp.programtv.data.db.callbacks;

import io.realm.RealmObject;
import io.realm.RealmResults;

public interface ResultsCallback<K extends RealmObject> {

    void onResults(RealmResults<K> r);

}
