/*
 * Single-method callback that receives a finished result as an untyped Object.
 */
package app.adconfig;

public interface SuccessCallback {
    void onSuccess(Object data);
}
