package pl.wp.programtv.data.ws.responses;

import pl.wp.programtv.data.exceptions.NetworkingError;

import retrofit2.Response;

public abstract class WsResponse<T> implements IWsResponse<T> {

    private Response<T> response;
    private Throwable error;
    private int status;
    protected T data;

    /**
     * Konstruktor klasy umożliwiający komunikację z Web Serwisem, gdzie:
     * retrofit obsługuje połączenie sieciowe i zwraca surową odpowiedź {@link Response}
     * WsResponse normalizuje odpowiedź do zdefiniowanych statusów; w razie błędu
     * {@link #getData()} rzuca {@link NetworkingError} z referencją do tej odpowiedzi,
     * która umożliwia m. in. pobranie kodu HTTP dzięki metodzie {@link #getHttpCode()}
     *
     * @param response surowa odpowiedź retrofit
     */
    public WsResponse(Response<T> response) {
        this.response = response;
        if (response.isSuccessful()) {
            // Subclasses decide on a 2xx response whether the body is usable. They return 0 or 3
            // and fill data.
            status = parseResponse(response);
        } else {
            status = 2; // błąd web service
        }
    }

    /**
     * Tworzy {@link IWsResponse} zawierające wyjątek sieciowy
     *
     * @param error wyjątek, data source dla błędów networking
     */
    public WsResponse(Throwable error) {
        this.error = error;
        // No Response exists here, so getHttpCode() returns -1.
        this.status = 1; // błąd sieci
    }

    /**
     * {@inheritDoc}
     *
     * @see Response#code()
     */
    @Override
    public int getHttpCode() {

        // -1 means no HTTP exchange happened, which is the network error path.
        int responseCode = -1;
        if (response != null) {
            responseCode = response.code();
        }

        return responseCode;
    }

    /**
     * Zwraca kod HTTP odpowiedzi z sieci, a gdy jej brak - {@link #getHttpCode()}
     */
    public int getNetworkHttpCode() {
        // The network response is null when the reply came from cache. In that case this falls
        // back to the overall code.
        return response != null && response.raw() != null && response.raw().networkResponse() != null
                ? response.raw().networkResponse().code()
                : getHttpCode();
    }

    /**
     * {@inheritDoc}
     * Zwracane są produkty odpowiedzi tylko wtedy, gdy status = 0 = Ok.<br>
     * W przeciwnym razie rzucany jest wyjątek
     *
     * @return produkty odpowiedzi danego typu, w razie sukcesu
     */
    @Override
    public T getData() {
        if (status != 0) {
            // The error is null unless the status is 1. The exception carries this response so
            // callers can read the status and code.
            throw new NetworkingError(error, this);
        }

        return data;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public Throwable getError() {
        return error;
    }

    /**
     * @return true jeżeli zawiera produkty odpowiedzi w formie T
     */
    @Override
    public boolean isSuccessful() {
        return status == 0;
    }

    /**
     * Called from the superclass constructor before subclass fields are initialised.
     * Implementations must use only the argument and data.
     */
    protected abstract int parseResponse(Response response);

}
