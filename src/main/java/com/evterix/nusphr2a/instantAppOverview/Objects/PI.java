/*
 * Describes a PI read from JSON. Gson's @SerializedName maps the keys nusnetId, userId,
 * displayName, profilePhoto and outOfOffice onto fields with different Java names, so renaming one
 * of these fields leaves its JSON key unchanged but editing an annotation changes it. position and
 * requestDisplay have no annotation, so their keys are their field names. toString returns the
 * name, with a suffix added when the PI is out of office.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class PI {
    @SerializedName("nusnetId")
    private String NUSSID;
    @SerializedName("userId")
    private long PIId;
    @SerializedName("displayName")
    private String PIName;
    @SerializedName("profilePhoto")
    private String imageURL;
    private String position;
    @SerializedName("outOfOffice")
    private boolean outOfOffice;
    private String requestDisplay;

    public String getRequestDisplay() {
        return requestDisplay;
    }

    public void setRequestDisplay(String requestDisplay) {
        this.requestDisplay = requestDisplay;
    }

    public boolean isOutOfOffice() {
        return outOfOffice;
    }

    public void setOutOfOffice(boolean outOfOffice) {
        this.outOfOffice = outOfOffice;
    }

    public String getNUSSID() {
        return NUSSID;
    }

    public void setNUSSID(String nussid) {
        NUSSID = nussid;
    }

    public long getPIId() {
        return PIId;
    }

    public void setPIId(long id) {
        PIId = id;
    }

    public String getPIName() {
        return PIName;
    }

    public void setPIName(String name) {
        PIName = name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Example: with the name PI One and outOfOffice true, the result is "PI One  - Out of Office",
     * with two spaces before the dash; with outOfOffice false it is just "PI One".
     */
    @NonNull
    @Override
    public String toString() {
        if(isOutOfOffice()){
            return getPIName() + "  - Out of Office";
        }
        return getPIName();
    }
}
