/*
 * Creates the Retrofit client for the app API endpoint once, when the class loads, and returns
 * that one shared instance from get, post and put alike.
 */
package com.dorraro.video.gondivideos.webcalls;

import java.io.IOException;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public final class SimpleService {

    private static Urls.APIService SIMPLE_SERVICE;

    static {
        try {
            // Urls.BASE_URL is read only during this setup, so later changes to that field do not
            // reach the client until main is called again.
            main();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Urls.APIService get() {
        return SIMPLE_SERVICE;
    }

    public static Urls.APIService post() {
        return SIMPLE_SERVICE;
    }

    public static Urls.APIService put() {
        return SIMPLE_SERVICE;
    }


    public static void main(String... args) throws IOException {

        // The interceptor adds nothing to outgoing requests, and FULL logging records the headers
        // and bodies of each call.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {

            }
        };

        // REST adapter pointing to the app API endpoint.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Urls.BASE_URL)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        SIMPLE_SERVICE = restAdapter.create(Urls.APIService.class);

    }

}
