/*
 * Contract for a data source that offers a web service, a database handle of type T, and close.
 */
package pl.wp.programtv.data;

import pl.wp.programtv.data.ws.WebService;

public interface DataSource<T> {

    void close();

    WebService getWebService();

    T getDatabase();
}
