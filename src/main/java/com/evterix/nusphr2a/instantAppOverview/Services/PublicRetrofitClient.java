package com.evterix.nusphr2a.instantAppOverview.Services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit for services other than the app server: no bearer token is sent.
 */
class PublicRetrofitClient {

    Retrofit getClient(String baseUrl)
    {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
