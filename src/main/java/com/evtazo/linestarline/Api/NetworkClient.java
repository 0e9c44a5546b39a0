/*
 * Builds one Retrofit client on the first request and hands out ApiInterface proxies from it.
 * Every screen enqueues its calls through getmInstance().getApi(). Gson parses the answers, and
 * the callbacks are posted to the main looper, so they may touch views. The base URL is read only
 * once, in the constructor, so changing Variables.BaseUrl later does not affect this instance.
 */
package com.evtazo.linestarline.Api;

import android.os.Handler;
import android.os.Looper;

import com.evtazo.linestarline.SpecialClesses.Variables;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app, built on Variables.BaseUrl when it is first used.
 */
public class NetworkClient {

    private static NetworkClient mInstance;
    private Retrofit retrofit;

    private NetworkClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Variables.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, as Retrofit gives them on a device; it picks that
                // default by the VM's name, which a JVM host does not share.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * Synchronized so that two threads making the first call cannot build two clients.
     */
    public static synchronized NetworkClient getmInstance() {
        if (mInstance == null) {
            mInstance = new NetworkClient();
        }
        return mInstance;
    }

    /**
     * Each call makes a new proxy over the same Retrofit, so every proxy shares its converter and
     * callback executor.
     */
    public ApiInterface getApi() {
        return retrofit.create(ApiInterface.class);
    }
}
