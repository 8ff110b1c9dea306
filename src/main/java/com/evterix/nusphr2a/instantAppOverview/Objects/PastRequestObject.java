/*
 * Serializable summary of a past request with a plain getter and setter per field. requestId and
 * requestNumber are longs; the reaction type, status, researcher, and end date and time are
 * Strings.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import java.io.Serializable;

public class PastRequestObject implements Serializable {
    private long requestId;
    private String typeOfReaction;
    private String status;
    private String researcher;

    public String getResearcher() {
        return researcher;
    }

    public void setResearcher(String researcher) {
        this.researcher = researcher;
    }

    /**
     * The end date and time is a String here, not the Timestamp used in AllRequests, so any
     * formatting or parsing happens outside this class.
     */
    public String getRequestEndDateAndTime() {
        return requestEndDateAndTime;
    }

    public void setRequestEndDateAndTime(String requestEndDateAndTime) {
        this.requestEndDateAndTime = requestEndDateAndTime;
    }

    private String requestEndDateAndTime;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getTypeOfReaction() {
        return typeOfReaction;
    }

    public void setTypeOfReaction(String typeOfReaction) {
        this.typeOfReaction = typeOfReaction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getRequestNumber() {
        return requestNumber;
    }

    public void setRequestNumber(long requestNumber) {
        this.requestNumber = requestNumber;
    }

    /**
     * requestNumber is separate from requestId, and both default to 0 when never set.
     */
    private long requestNumber;

}
