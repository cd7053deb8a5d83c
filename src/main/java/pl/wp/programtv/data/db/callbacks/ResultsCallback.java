package pl.wp.programtv.data.db.callbacks;

import io.realm.ac;
import io.realm.ae;

/**
 * Receives the results of one asynchronous Realm query.
 */
public interface ResultsCallback<K extends ac> {

    void onResults(ae<K> r);

}
