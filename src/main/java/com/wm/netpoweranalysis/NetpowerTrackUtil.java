/*
 * Posts analytics payloads over HTTP and reports the outcome through Callback. upload calls doPost
 * with a timeout of 10, which getClient applies in seconds. doPost gzips the JSON with
 * Utils.compressForGzip, sends it as multipart form field body and runs the call synchronously, so
 * callers must be off the Android main thread. The OkHttp client is kept in a static field and
 * shared by all calls, while doUpload posts plain JSON through HttpURLConnection.
 */
package com.wm.netpoweranalysis;

import android.util.Log;

import com.wm.netpoweranalysis.utils.Utils;

import com.velrania.pay.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class NetpowerTrackUtil {

    private static final String POST = "POST";
    private static final String GET = "GET";

    private static final String TAG = "NetpowerTrackUtil";

    /**
     * Created by the first doPost with that call's timeout; later calls reuse it, so their timeout
     * argument has no effect.
     */
    public static OkHttpClient client;

    public void upload(String url, int requestId, String requestContent, Callback callback) {
        doPost(url, 10, requestId, requestContent, callback);
    }

    /**
     * Timeouts here go to HttpURLConnection, which takes milliseconds. For POST, the JSON is
     * written as UTF-8 before the response is read.
     */
    private void doUpload(String url, int requestTimeout, String method, int requestId, String requestContent, Callback callback) {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            URL mUrl = new URL(url);

            LogUtil.log(TAG, url);

            connection = (HttpURLConnection) mUrl.openConnection();
            connection.setConnectTimeout(requestTimeout);
            connection.setReadTimeout(requestTimeout);
            connection.setRequestMethod(method);
            if (POST.equals(method)) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.addRequestProperty("Content-Type", "application/json;charset=utf-8");
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
                LogUtil.log(TAG, requestContent);
                writer.write(requestContent);
                writer.close();
            }
            // getInputStream throws for status codes of 400 and above, so those reach the catch
            // and report the exception message; the else branch below sees only other non-200
            // codes.
            InputStream in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            if (connection.getResponseCode() == 200) {
                if (callback != null) {
                    callback.onSuccess(requestId, requestContent, sb.toString());
                }
            } else {
                if (callback != null) {
                    callback.onError(requestId, sb.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(requestId, e.getMessage());
            }
            e.printStackTrace();
        } finally {
            // Runs on every path, so the reader and the connection are released after success,
            // error status or exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds a multipart form with one part named body, with file name test, holding the gzipped
     * json, and executes it on the calling thread. Success means a 2xx code, and onSuccess
     * receives the original json and the Response's toString text, not the body. An IOException
     * goes to onError with its message, and callback may be null.
     */
    public static void doPost(String url, int timeout, int requestId, String json, final Callback callback) {
        if (client == null) {
            client = getClient(timeout);
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("body", "test", RequestBody.create(MediaType.parse("multipart/form-data"), Utils.compressForGzip(json)))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            Log.w(TAG, "doPost: " + response.code());
            if (response.isSuccessful()) {

                if (callback != null) {
                    callback.onSuccess(requestId, json, response.toString());
                }
            } else {
                if (callback != null) {
                    callback.onError(requestId, response.toString());
                }
            }
            response.close();
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(requestId, e.getMessage());
            }
        }
    }

    /**
     * Applies the same timeout, in seconds, to connect, read and write, and turns off OkHttp's
     * automatic retry on connection failure, so a failed attempt goes straight to onError.
     */
    private static OkHttpClient getClient(int requestTimeout) {
        return new OkHttpClient.Builder()
                .connectTimeout(requestTimeout, TimeUnit.SECONDS)
                .readTimeout(requestTimeout, TimeUnit.SECONDS)
                .writeTimeout(requestTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }

    /**
     * onSuccess and onError carry the requestId the caller passed in, so one callback can tell
     * requests apart.
     */
    public interface Callback {
        void onStart();

        void onSuccess(int requestId, String requestContent, String responseContent);

        void onError(int requestId, String errorMessage);
    }

}
