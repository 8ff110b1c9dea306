/*
 * Gives scribejava one shared API object whose createService wraps ServiceBuilder's configured
 * values in an NUS_oauth20Service. The endpoint URLs come from an anonymous DefaultApi20 held in a
 * static field, and each service that is built gets that same object.
 */
package com.evterix.nusphr2a.instantAppOverview.oauth2;

import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.github.scribejava.core.builder.api.BaseApi;
import com.github.scribejava.core.builder.api.DefaultApi20;
import com.github.scribejava.core.httpclient.HttpClient;
import com.github.scribejava.core.httpclient.HttpClientConfig;

import java.io.OutputStream;

/**
 * The university's OAuth2 sign-in, for ServiceBuilder.build. Its endpoints lie on the app's base
 * URL, read when a URL is built, so UserProfile.setBaseUrl points sign-in at the same server.
 */
public class NUS_oauth2 implements BaseApi<NUS_oauth20Service> {

    private static final NUS_oauth2 INSTANCE = new NUS_oauth2();

    /**
     * createService hands this object to the service as its api, so every token and authorization
     * URL the service forms comes from these two overrides.
     */
    private static final DefaultApi20 ENDPOINTS = new DefaultApi20() {
        @Override
        public String getAccessTokenEndpoint() {
            return UserProfile.getBaseUrl() + "/oauth2/token";
        }

        @Override
        protected String getAuthorizationBaseUrl() {
            return UserProfile.getBaseUrl() + "/oauth2/authorize";
        }
    };

    /**
     * Protected, so callers outside the package or a subclass go through instance() for the single
     * shared object.
     */
    protected NUS_oauth2() {
    }

    public static NUS_oauth2 instance() {
        return INSTANCE;
    }

    @Override
    public NUS_oauth20Service createService(String apiKey, String apiSecret, String callback, String scope,
                                            OutputStream debugStream, String state, String responseType,
                                            String userAgent, HttpClientConfig httpClientConfig, HttpClient httpClient) {
        // debugStream is accepted and not passed on; the other nine arguments go to the service in
        // its constructor's order, after ENDPOINTS.
        return new NUS_oauth20Service(ENDPOINTS, apiKey, apiSecret, callback, scope, state, responseType,
                userAgent, httpClientConfig, httpClient);
    }
}
