/*
 * Adds headers to every request that passes through this OkHttp interceptor: a Basic Authorization
 * header, a fixed X-API-KEY and an Accept of application/json. The request then goes on down the
 * chain. The credential string is built once in the constructor and reused for every request.
 */
package com.soldaro.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {

    private String credentials;

    public BasicAuthInterceptor(String user, String password) {
        credentials = Credentials.basic(user, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any existing value of the same name, so an Authorization value set per
        // call is overwritten here.
        Request authenticatedRequest = request.newBuilder()
                .header("Authorization", credentials)
                .header("X-API-KEY", "YOUR_X_API_KEY")
                .header("Accept", "application/json")
                .build();
        Log.v(Constants1.TAG,"INTERCEPT*********************");
        return chain.proceed(authenticatedRequest);
    }

}
