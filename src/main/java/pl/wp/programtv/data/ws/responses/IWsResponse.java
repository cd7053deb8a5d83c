package pl.wp.programtv.data.ws.responses;

/**
 * Interfejs odpowiedzi Web Service,
 * gdzie {@link retrofit2.Response} zapewnia podstawową obsługę komunikacji sieciowej,
 * a IWsResponse odpowiada za dalsze parsowanie produktów odpowiedzi
 * i normalizację do {@link pl.wp.programtv.data.exceptions.NetworkingError} lub T
 *
 * @param <T> Typ obiektu produktu żądania.
 */
public interface IWsResponse<T> {

    /**
     * Zwraca HTTP Response Code serwera
     *
     * @return HTTP Response Code serwera
     */
    int getHttpCode();

    /**
     * Zwraca sparsowane produkty odpowiedzi.
     * Metoda rzuca wyjątek {@link pl.wp.programtv.data.exceptions.NetworkingError} jeżeli produkty odpowiedzi nie są dostępne (status != 0).
     * <br>
     * <b>UWAGA!</b> Zalecane zawsze używać najpierw {@link #isSuccessful()},
     * a następnie {@link #getData()} w instrukcji warunkowej.
     * <br>
     * <pre>
     * IWsResponse<T> response;
     * if (response.isSuccessful()) {
     * //operate on data, no need for exception handling
     * T result = response.getData();
     * } else {
     * //handle exception
     * }
     * </pre>
     * @return sparsowane produkty odpowiedzi
     * @throws pl.wp.programtv.data.exceptions.NetworkingError rzucany jeżeli produkty odpowiedzi nie są dostępne (status != 0)
     */
    T getData();

    /**
     * 0 ok, 1 network error, 2 non-2xx HTTP, 3 empty or invalid body.
     */
    int getStatus();

    /**
     * Set only for network failures. It stays null for HTTP or body errors.
     */
    Throwable getError();

    /**
     * True exactly when getStatus() is 0, so getData() will not throw.
     */
    boolean isSuccessful();
}
