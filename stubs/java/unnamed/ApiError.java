package unnamed;

/**
 * Stand-in for RxEasyHttp's ApiException.
 */
public class ApiError extends Exception {
    public ApiError(String message, Throwable cause) {
        super(message, cause);
    }
}
