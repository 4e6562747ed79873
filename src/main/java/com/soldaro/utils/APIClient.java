package com.soldaro.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for APIInterface. BASE_URL is read on every call, so a client made
 * after the setting changed talks to the new server.
 */
public class APIClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constants1.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
