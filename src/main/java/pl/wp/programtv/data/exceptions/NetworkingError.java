/*
 * An unchecked error whose message carries the response status and which keeps the underlying
 * cause.
 */
package pl.wp.programtv.data.exceptions;

import pl.wp.programtv.data.ws.responses.IWsResponse;

/**
 * Thrown when a web service response without data is asked for its data.
 */
public class NetworkingError extends RuntimeException {

    /**
     * response must not be null, because its status is read to build the message.
     */
    public NetworkingError(Throwable cause, IWsResponse<?> response) {
        super("No data in the web service response, status " + response.getStatus(), cause);
    }
}
