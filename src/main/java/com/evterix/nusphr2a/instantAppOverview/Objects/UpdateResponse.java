/*
 * Holds one string read from the JSON key response, which @SerializedName maps onto the
 * capitalized field Response.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {
    @SerializedName("response")
    private String Response;

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }
}
