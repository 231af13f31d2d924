package callback;

/** Answer to one runtime permission request (PermissionUtils.requestPermission). */
public interface PermissionCallback {

    void onSuccess(Object result);

    void onFailed(int code, String message);
}
