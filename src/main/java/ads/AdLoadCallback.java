package ads;

/** Told when an ad has loaded or failed to load. */
public interface AdLoadCallback<T> {

    void onSuccess(T result);

    void onFailed(int code, String message);
}
