package pl.wp.programtv.data.ws.responses;

import retrofit2.Response;

/**
 * Klasa umożliwiająca normalizacje pojedynczego obiektu bez binding danych
 *
 * @param <T> produkt żądania
 */
public class ObjectWsResponse<T> extends WsResponse<T> implements IWsResponse<T> {

    /**
     * Konstruktor klasy umożliwiający komunikację z Web Serwisem.
     * W razie braku błędu spróbuje sparsować body żądania; brak body daje status 3.
     *
     * @param response surowa odpowiedź retrofit
     */
    public ObjectWsResponse(Response<T> response) {
        super(response);
    }

    /**
     * Tworzy {@link IWsResponse} zawierające wyjątek sieciowy
     *
     * @param error wyjątek, data source dla błędów networking
     */
    public ObjectWsResponse(Throwable error) {
        super(error);
    }

    @Override
    protected int parseResponse(Response response) {
        int dataStatus = 0;
        // A 2xx reply without a body, such as 204, becomes status 3.
        if (response.body() != null) {
            data = (T) response.body();
        } else {
            dataStatus = 3; // pusta odpowiedź
        }
        return dataStatus;
    }
}
