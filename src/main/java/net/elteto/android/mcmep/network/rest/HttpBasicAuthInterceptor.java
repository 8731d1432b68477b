/*
 * Adds authentication headers to each outgoing request before sending it: a fixed HTTP Basic
 * credential always, and a "token" header with the session token from AppManager when one is set.
 * AppRestClient_ installs it, so every API call passes through it.
 */
package net.elteto.android.mcmep.network.rest;

import android.text.TextUtils;

import java.io.IOException;

import net.elteto.android.mcmep.manager.AppManager;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean
public class HttpBasicAuthInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {

        // setBasicAuth replaces any Authorization header with "Basic " plus the Base64 of
        // user:password.
        request.getHeaders().setBasicAuth("SERVICE_USER_PLACEHOLDER", "SERVICE_PASSWORD_PLACEHOLDER");

        // A null or empty token leaves the "token" header out.
        if (!TextUtils.isEmpty(AppManager.getInstance().getToken())) {
            request.getHeaders().add("token", AppManager.getInstance().getToken());
        }

        // The request is only sent by this call; its response is returned unchanged.
        return execution.execute(request, body);
    }
}
