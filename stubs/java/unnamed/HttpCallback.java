package unnamed;

/**
 * Stand-in for RxEasyHttp's CallBack: the reply arrives on the main thread.
 */
public abstract class HttpCallback<T> {
    public abstract void onError(ApiError e);

    public abstract void onSuccess(T t);
}
