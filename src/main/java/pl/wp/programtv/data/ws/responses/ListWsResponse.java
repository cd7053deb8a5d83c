package pl.wp.programtv.data.ws.responses;

import java.util.List;

import pl.wp.programtv.data.model.IModelObject;
import pl.wp.programtv.data.ws.formatting.ProgramListUtils;

import retrofit2.Response;

/**
 * Klasa umożliwiająca normalizacje do listy oraz binding danych
 *
 * @param <T> produkt żądania
 */
public class ListWsResponse<T extends IModelObject> extends WsResponse<List<T>> implements IWsResponse<List<T>> {

    /**
     * Konstruktor klasy umożliwiający komunikację z Web Service.
     * W razie braku błędu spróbuje sparsować body żądania; pusta lista daje status 3.
     *
     * @param response surowa odpowiedź retrofit
     */
    public ListWsResponse(Response<List<T>> response) {
        super(response);
    }

    /**
     * Tworzy {@link IWsResponse} zawierające wyjątek sieciowy
     *
     * @param error wyjątek, data source dla błędów networking
     */
    public ListWsResponse(Throwable error) {
        super(error);
    }

    @Override
    protected int parseResponse(Response response) {
        int dataStatus = 0;
        // The list is normalized before binding, so bind() runs on the normalized rows. An empty
        // result after normalization counts as failure.
        data = ProgramListUtils.normalize((List<T>) response.body());
        for (T row : data) {
            ((IModelObject) row).bind();
        }

        // An empty list is a status 3 failure, so getData() throws instead of returning an empty
        // list.
        if (data.isEmpty()) {
            dataStatus = 3; // pusta odpowiedź
        }
        return dataStatus;
    }
}
