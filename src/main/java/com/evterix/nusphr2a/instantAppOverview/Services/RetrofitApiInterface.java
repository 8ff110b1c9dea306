package com.evterix.nusphr2a.instantAppOverview.Services;

import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.NewRequestObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.NewUserInformationObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.StringPOJO;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateNotificationObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateRequestDetails;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateResponse;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserInformation;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserSettings;
import com.evterix.nusphr2a.instantAppOverview.Objects.photoObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app server's calls. Paths are relative to the base URL; the bearer token is added by
 * RetrofitClient.
 */
public interface RetrofitApiInterface {

    // 201 with the user's information; the stored push token is replaced by the one sent
    @POST("api/login")
    Call<UserInformation> login(@Body NewUserInformationObject newUserInformationObject);

    // The unread notifications for the role sent
    @POST("api/notifications")
    Call<ListsObject> getNotifications(@Body Role role);

    // The requests of the role sent: a researcher's own, or those addressed to a PI
    @POST("api/requests")
    Call<ListsObject> getSubmittedRequests(@Body Role role);

    // The path of the user's photo, in the response field
    @GET("api/profilePhoto")
    Call<UpdateResponse> getProfilePhoto();

    @POST("api/settings")
    Call<UpdateResponse> updateSettings(@Body UserSettings userSettings);

    @POST("api/requests/status")
    Call<UpdateResponse> updateRequestStatus(@Body UpdateRequestDetails updateRequestDetails);

    @POST("api/notifications/read")
    Call<UpdateResponse> updateReadStatus(@Body UpdateNotificationObject updateNotificationObject);

    @POST("api/profilePhoto")
    Call<UpdateResponse> updateProfilePhoto(@Body photoObject photoObject);

    @POST("api/logout")
    Call<UpdateResponse> logoutUser(@Body StringPOJO stringPOJO);

    // 201 with the refreshed user's information; 403 when sent to oneself
    @POST("api/requests/new")
    Call<UserInformation> submitNewRequest(@Body NewRequestObject newRequestObject);
}
