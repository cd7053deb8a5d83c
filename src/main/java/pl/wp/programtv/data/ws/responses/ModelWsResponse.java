package pl.wp.programtv.data.ws.responses;

import pl.wp.programtv.data.model.IModelObject;

import retrofit2.Response;

/**
 * Klasa umożliwiająca normalizacje obiektu modelu oraz binding danych
 *
 * @param <T> produkt żądania
 */
public class ModelWsResponse<T extends IModelObject> extends WsResponse<T> implements IWsResponse<T> {

    /**
     * Konstruktor klasy umożliwiający komunikację z Web Service.
     * W razie braku błędu spróbuje sparsować body żądania; niepoprawna treść daje status 3.
     *
     * @param response surowa odpowiedź retrofit
     */
    public ModelWsResponse(Response<T> response) {
        super(response);
    }

    /**
     * Tworzy {@link IWsResponse} zawierające wyjątek sieciowy
     *
     * @param error wyjątek, data source dla błędów networking
     */
    public ModelWsResponse(Throwable error) {
        super(error);
    }

    @Override
    protected int parseResponse(Response response) {
        int dataStatus = 0;
        // A body that fails isContentValid() is rejected like a missing one. The stored data is
        // what bind() returns, not the raw body.
        if (response.body() != null && ((IModelObject) response.body()).isContentValid()) {
            data = (T) ((IModelObject) response.body()).bind();
        } else {
            dataStatus = 3;
        }
        return dataStatus;
    }
}
