/*
 * Mutable record for one request: the reaction parameters kept as long values, three boolean
 * checks, the researcher's remarks, the approving PI's long value, a numeric status, the PI's
 * comment, and four Timestamp fields for request and approval start and end. It also carries a
 * display name, a profile photo string and a notification id. Each field is private, with a plain
 * getter and setter that store values as given and do no validation, so the String and Timestamp
 * fields can hold null. Implementing Serializable lets an instance be passed whole through Java
 * serialization.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Java serialization writes every non-transient field, including the Timestamp and String values.
 * Adding a field whose type is not Serializable would make serializing an instance with that field
 * set throw NotSerializableException.
 */
public class AllRequests implements Serializable {

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getTypeOfReaction() {
        return typeOfReaction;
    }

    public void setTypeOfReaction(long typeOfReaction) {
        this.typeOfReaction = typeOfReaction;
    }

    public long getReactionTime() {
        return reactionTime;
    }

    public void setReactionTime(long reactionTime) {
        this.reactionTime = reactionTime;
    }

    public long getTemperatureRange() {
        return temperatureRange;
    }

    public void setTemperatureRange(long temperatureRange) {
        this.temperatureRange = temperatureRange;
    }

    public long getTotalSolvent() {
        return totalSolvent;
    }

    public void setTotalSolvent(long totalSolvent) {
        this.totalSolvent = totalSolvent;
    }

    public long getPressure() {
        return pressure;
    }

    public void setPressure(long pressure) {
        this.pressure = pressure;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public long getOutsideOfficeHours() {
        return outsideOfficeHours;
    }

    public void setOutsideOfficeHours(long outsideOfficeHours) {
        this.outsideOfficeHours = outsideOfficeHours;
    }

    public boolean isFirstTimeConductingFlag() {
        return firstTimeConductingFlag;
    }

    public void setFirstTimeConductingFlag(boolean firstTimeConductingFlag) {
        this.firstTimeConductingFlag = firstTimeConductingFlag;
    }

    public boolean isReadSDSflag() {
        return readSDSflag;
    }

    public void setReadSDSflag(boolean readSDSflag) {
        this.readSDSflag = readSDSflag;
    }

    public boolean isEndorsedByPIflag() {
        return endorsedByPIflag;
    }

    public void setEndorsedByPIflag(boolean endorsedByPIflag) {
        this.endorsedByPIflag = endorsedByPIflag;
    }

    public String getRemarksFromResearcher() {
        return remarksFromResearcher;
    }

    public void setRemarksFromResearcher(String remarksFromResearcher) {
        this.remarksFromResearcher = remarksFromResearcher;
    }

    public long getResearcher() {
        return researcher;
    }

    public void setResearcher(long researcher) {
        this.researcher = researcher;
    }

    /**
     * The reaction parameters from requestId through outsideOfficeHours are raw long values with
     * no range check. DetailOfReaction holds the same parameters as IdAndName and ReactionType
     * objects.
     */
    private long requestId;
    private long typeOfReaction;
    private long reactionTime;
    private long temperatureRange;
    private long totalSolvent;
    private long pressure;
    private long quantity;
    private long outsideOfficeHours;
    /**
     * Primitive flags default to false, so a flag whose setter was never called cannot be told
     * apart from an explicit false.
     */
    private boolean firstTimeConductingFlag;
    private boolean readSDSflag;
    private boolean endorsedByPIflag;
    private String remarksFromResearcher;
    private long researcher;
    private long approvingPI;
    /**
     * status is a long here, but DetailOfReaction, NotificationObject and PastRequestObject keep
     * status as a String, so moving a status between these types needs a conversion.
     */
    private long  status;
    private String commentFromPI;
    /**
     * These Timestamp fields start as null. Their getters return the stored reference itself, so a
     * caller that mutates a returned Timestamp changes this object's value.
     */
    private Timestamp requestStartDateAndTime;
    private Timestamp requestEndDateAndTime;
    private Timestamp approvalStartDateAndTime;
    private Timestamp approvalEndDateAndTime;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    private String displayName;

    public long getApprovingPI() {
        return approvingPI;
    }

    public void setApprovingPI(long approvingPI) {
        this.approvingPI = approvingPI;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getCommentFromPI() {
        return commentFromPI;
    }

    public void setCommentFromPI(String commentFromPI) {
        this.commentFromPI = commentFromPI;
    }

    public Timestamp getRequestStartDateAndTime() {
        return requestStartDateAndTime;
    }

    public void setRequestStartDateAndTime(Timestamp requestStartDateAndTime) {
        this.requestStartDateAndTime = requestStartDateAndTime;
    }

    public Timestamp getRequestEndDateAndTime() {
        return requestEndDateAndTime;
    }

    public void setRequestEndDateAndTime(Timestamp requestEndDateAndTime) {
        this.requestEndDateAndTime = requestEndDateAndTime;
    }

    public Timestamp getApprovalStartDateAndTime() {
        return approvalStartDateAndTime;
    }

    public void setApprovalStartDateAndTime(Timestamp approvalStartDateAndTime) {
        this.approvalStartDateAndTime = approvalStartDateAndTime;
    }

    public Timestamp getApprovalEndDateAndTime() {
        return approvalEndDateAndTime;
    }

    public void setApprovalEndDateAndTime(Timestamp approvalEndDateAndTime) {
        this.approvalEndDateAndTime = approvalEndDateAndTime;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    private String profilePhoto;

    public long getnotificationId() {
        return notificationId;
    }

    public void setnotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * notificationId is a primitive long and reads 0 when it has never been set.
     */
    private long notificationId;
}
