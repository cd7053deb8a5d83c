/*
 * Callback that receives one wrapped web-service response of type T.
 */
package pl.wp.programtv.data.ws.callback;

import pl.wp.programtv.data.ws.responses.IWsResponse;

public interface ResponseCallback<T> {
    void onResponse(IWsResponse<T> response);
}
