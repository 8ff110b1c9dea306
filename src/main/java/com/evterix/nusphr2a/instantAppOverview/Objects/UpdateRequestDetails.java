/*
 * Carries a request id, a new status, the PI's comment, an approval start time as a long, and an
 * IP address, all set once by the constructor, with no accessors.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

public class UpdateRequestDetails {
    private long requestId;
    private long status;
    private String commentFromPI;
    /**
     * This is a plain long, unlike the Timestamp in AllRequests, and the constructor stores it
     * unchanged.
     */
    private long approvalStartDateAndTime;
    private String ipAddress;
    public UpdateRequestDetails (long requestId, long status, String commentFromPI,
                                 long approvalStartDateAndTime, String ipAddress){
        this.requestId = requestId;
        this.status = status;
        this.commentFromPI = commentFromPI;
        this.approvalStartDateAndTime = approvalStartDateAndTime;
        this.ipAddress = ipAddress;
    }
}
