/*
 * Builds a Retrofit instance for a base URL on each getClient call. Each instance is backed by a
 * new OkHttp client that logs basic request lines and adds a bearer Authorization header. The
 * header token comes from the RetrofitClient that built it. The built instance overwrites a static
 * field shared by all RetrofitClient objects, and resetClient clears that field; getClient never
 * reads it back.
 */
package com.evterix.nusphr2a.instantAppOverview.Services;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitClient {
    /**
     * Holds the last instance built by any RetrofitClient; getClient rebuilds rather than reusing
     * it.
     */
    private static Retrofit retrofit;
    /**
     * Set per object; stays null unless setJWTCode is called before requests go out.
     */
    private String JWTCode;

    void setJWTCode(String code)
    {
        this.JWTCode = code;
    }

    private String getJWTCode()
    {
        return this.JWTCode;
    }

    Retrofit getClient(String baseUrl)
    {
        // Only logs whether a token is set; the client is built the same way in both cases.
        if(getJWTCode() != null)
        {
            // The token itself is not logged
            Log.d("getclienttesting:  ", "JWTCode is set");
        }
        else
        {
            Log.d("getclienttesting:  ", "JWTCode is expired");
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Only the request line and the response code: bodies carry tokens and personal data.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Adds the bearer token to every request
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // The token is read when each request is sent, not when the client is built; add
                // keeps any Authorization header already on the request, and with no token the
                // text "Bearer null" is sent.
                Headers headers = request.headers().newBuilder()
                        .add("Authorization", "Bearer " + getJWTCode()).build();

                request = request.newBuilder().headers(headers).build();
                return chain.proceed(request);
            }
        };

        // Application interceptors run in the order added, so logging sees each request before the
        // header interceptor changes it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).addInterceptor(headerInterceptor).build();

        // Lenient parsing lets Gson accept JSON that is not strict, such as unquoted names.
        Gson gson = new GsonBuilder().setLenient().create();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retrofit;
    }

    Retrofit resetClient()
    {
        // The shared instance is cleared, so this method always returns null.
        retrofit = null;
        return retrofit;
    }
}
