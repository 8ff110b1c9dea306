package com.evterix.nusphr2a.instantAppOverview.Services;

import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;

public class RetrofitApiUtils {

    /**
     * Read once when the class initializes. Later changes to the base URL in UserProfile are not
     * picked up.
     */
    private static final String BASE_URL = UserProfile.getBaseUrl();
    private static final String IPURL = "https://api.ipify.org";


    // To get the base API Interface for OKHTTP client
    public static RetrofitApiInterface getRetrofitInterface()
    {
        // Every call builds a new OkHttp client and Retrofit instance.
        return new RetrofitClient().getClient(BASE_URL).create(RetrofitApiInterface.class);
    }

    // To get the base interface with JWTCode added into it as well.
    public static RetrofitApiInterface getRetrofitInterfaceWithJwt(String JWTCode)
    {
        RetrofitClient retrofitClient = new RetrofitClient();
        // Set before getClient, because the interceptor reads this token from the client on each
        // request.
        retrofitClient.setJWTCode(JWTCode);
        return retrofitClient.getClient(BASE_URL).create(RetrofitApiInterface.class);
    }

    public static RetrofitApiInterface getRetrofitInterfaceForIP()
    {
        // Uses a separate client class, pointed at the public ipify service rather than the base
        // URL.
        return new PublicRetrofitClient().getClient(IPURL).create(RetrofitApiInterface.class);
    }


    // This is to remove the API interface
    public static RetrofitApiInterface removeRetrofitInterface()
    {
        // Reset the Retrofit object before creating the interface
        new RetrofitClient().resetClient();
        return getRetrofitInterface();
    }
}
