/*
 * Builds Retrofit service proxies that all share one OkHttp client with 15-second connect and read
 * timeouts. Each create() call makes a fresh Retrofit instance for the given base URL, with Gson
 * for bodies and RxJava 2 Observables for results.
 */
package com.cysano.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services (Gson bodies, RxJava 2 calls) over one OkHttp client, for the account server
 * (ApiUtils.baseUrl) and WeChat's sns API.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Shared by every service created here, so the timeouts apply to the account server and the
     * sns API alike.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Retrofit requires baseUrl to end in '/', and the service's relative paths are resolved
     * against it.
     */
    public <T> T create(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
