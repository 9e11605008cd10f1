package app.base.error;

/**
 * The error handed to the request callbacks: a message, or the exception it came from.
 */
public class RequestError extends Exception {

    public RequestError() {
        super();
    }

    public RequestError(String message) {
        super(message);
    }

    public RequestError(Throwable cause) {
        super(cause);
    }
}
