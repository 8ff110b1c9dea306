/*
 * Serializable record of one notification: a profile photo string, researcher name, status text,
 * end Timestamp, a dateago string and a notification id, each with a plain getter and setter.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import java.io.Serializable;
import java.sql.Timestamp;

public class NotificationObject implements Serializable {
    private String profilePhoto;
    private String researcher;
    private String status;
    private Timestamp endDateAndTime;
    /**
     * dateago is a String, so any relative-time wording is produced before it is set; this class
     * never derives it from endDateAndTime.
     */
    private String dateago;

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getResearcher() {
        return researcher;
    }

    public void setResearcher(String researcher) {
        this.researcher = researcher;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Timestamp getEndDateAndTime() {
        return endDateAndTime;
    }

    public void setEndDateAndTime(Timestamp endDateAndTime) {
        this.endDateAndTime = endDateAndTime;
    }

    public String getDateago() {
        return dateago;
    }

    public void setDateago(String dateago) {
        this.dateago = dateago;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * notificationId is a primitive long, so it reads 0 when never set, while the String and
     * Timestamp fields read null.
     */
    private long notificationId;

}
