package exceptions;

/** A request to the app's web API that the server refused (an answer other than 2xx); thrown by network.RequestSender. */
public class ApiException2 extends Exception {
    private final int statusCode;

    public ApiException2(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
