/*
 * Subclass that adds no behaviour, giving NUS_oauth2 a concrete service type to return;
 * OAuth20Service handles every call.
 */
package com.evterix.nusphr2a.instantAppOverview.oauth2;

import com.github.scribejava.core.builder.api.DefaultApi20;
import com.github.scribejava.core.httpclient.HttpClient;
import com.github.scribejava.core.httpclient.HttpClientConfig;
import com.github.scribejava.core.oauth.OAuth20Service;

/**
 * The OAuth2 service that NUS_oauth2 builds: getAuthorizationUrl and getAccessToken as scribejava
 * does them.
 */
public class NUS_oauth20Service extends OAuth20Service {

    /**
     * Package-private, so only code in this package, such as NUS_oauth2.createService, can
     * construct it; the arguments reach OAuth20Service unchanged.
     */
    NUS_oauth20Service(DefaultApi20 api, String apiKey, String apiSecret, String callback, String scope,
                       String state, String responseType, String userAgent,
                       HttpClientConfig httpClientConfig, HttpClient httpClient) {
        super(api, apiKey, apiSecret, callback, scope, state, responseType, userAgent, httpClientConfig, httpClient);
    }
}
